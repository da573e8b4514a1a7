package com.miretor.wingdriver.data;

import java.io.Serializable;

/**
 * One order of a job with the status it is to get and whether its barcode was scanned; passed
 * between the job screens and sent in the job update.
 */
public class OrderJobStatusDTO implements Serializable {

    private Long orderId;
    private String orderNumber;
    private OrderStatus status;
    /**
     * Passed between screens as Serializable, so any field added here must be Serializable too.
     * scanned stays false until setScanned(true).
     */
    private boolean scanned;

    public OrderJobStatusDTO() {
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }
}
