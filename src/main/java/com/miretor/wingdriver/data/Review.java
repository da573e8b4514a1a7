package com.miretor.wingdriver.data;

/**
 * A driver's review of an order: a star rating and a comment; a review without an id is new.
 */
public class Review {

    /**
     * A null id marks a new review. With no setters or constructor, these fields are set only by
     * deserialization.
     */
    private Long id;
    private Long orderId;
    private Integer star;
    private String comment;

    public Long getId() {
        return id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Integer getStar() {
        return star;
    }

    public String getComment() {
        return comment;
    }
}
