package com.miretor.wingdriver.data;

import java.util.List;

/**
 * Body of the job status update (PUT /api/v1/driver/job/{id}), serialized with Gson: the job's new
 * status, the status of each of its orders and the signature collected for the job.
 */
public class JobUpdateDTO {

    /**
     * Gson writes these field names as the JSON keys, so renaming a field changes the body the
     * server receives.
     */
    private Long id;
    private OrderStatus status;
    private List<OrderJobStatusDTO> orders;
    private OrderSignatureDTO signature;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setOrders(List<OrderJobStatusDTO> orders) {
        this.orders = orders;
    }

    public void setSignature(OrderSignatureDTO signature) {
        this.signature = signature;
    }
}
