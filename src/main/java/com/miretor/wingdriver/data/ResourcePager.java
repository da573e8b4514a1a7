/*
 * Gathers items fetched page by page into a map keyed by getId, so a repeated id replaces the
 * earlier item but keeps its first insertion position. Subclasses supply the per-page iterator and
 * the key. next fetches the current page, moves the page counter on and works out hasMore from the
 * server total. clear resets the counters, empties the map and sets hasMore to true so paging can
 * start over.
 */
package com.miretor.wingdriver.data;

import android.os.Bundle;

import com.miretor.wingdriver.data.client.NoSuchPageException;
import com.miretor.wingdriver.data.client.PageIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ResourcePager<E> {

	protected final Map<Object, E> resources = new LinkedHashMap<Object, E>();

	protected int total;

	protected boolean hasMore;

	protected int count = 0;

	protected int page = 0;

	public ResourcePager() {

	}

	public ResourcePager<E> reset() {
		return clear();
	}

	public ResourcePager<E> clear() {
		page = 0;
		count = 0;
		total = 0;
		resources.clear();
		hasMore = true;
		return this;
	}

	public int size() {
		return resources.size();
	}

	public int getTotal() {
		return total;
	}

	public List<E> getResources() {
		return new ArrayList<E>(resources.values());
	}

	/**
	 * The page number is incremented before the items are read, so a failed read still moves on to
	 * the next page. A null iterator is reported as an IOException about the network.
	 */
	public boolean next(Bundle args) throws Exception {
		PageIterator<E> iterator = createIterator(page, args);

		if (iterator == null)
			throw new IOException("Network not available");
		page++;

		total = iterator.getTotal();

		E resource;
		try {
			for (Iterator<E> it = iterator.getItems().iterator(); it.hasNext();) {
				resource = it.next();
				resources.put(getId(resource), resource);
			}
		} catch (NoSuchPageException e) {
			hasMore = false;
			// Marks that no pages remain, then rethrows the underlying cause instead of the
			// wrapper.
			throw e.getCause();
		}

		hasMore = total > size();

		return hasMore;
	}

	protected E register(E resource) {
		return resource;
	}

	protected abstract Object getId(E resource);

	public boolean hasMore() {
		return hasMore;
	}

	public abstract PageIterator<E> createIterator(int page, Bundle args) throws Exception;
}
