package com.miretor.wingdriver.utility;

import java.util.List;

/**
 * One page of a list from the server with the total count. Pages are numbered from 0, and last
 * is the number of the last page.
 */
public class Pageable<T> {

    /**
     * Page size the order lists are requested with.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Public fields; getLast reads the same value.
     */
    public int totalCount;
    public int last;
    private List<T> items;

    /**
     * Number of the last page for total items, e.g. 45 gives 2 (pages 0, 1, 2); 0 items give -1.
     */
    public static int calculatePages(int total) {
        // Divided as double so a partial page counts: 40 items give 1, 41 give 2.
        return (int) Math.ceil(total / (double) PAGE_SIZE) - 1;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getLast() {
        return last;
    }
}
