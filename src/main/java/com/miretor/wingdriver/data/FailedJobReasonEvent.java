/*
 * Event payload carrying job status entries, an optional signature, a failure flag and whether the
 * event came from the completed page. The list starts empty, but the boxed Boolean flags start
 * null, so callers must set them before unboxing.
 */
package com.miretor.wingdriver.data;

import java.util.ArrayList;

public class FailedJobReasonEvent {

    /**
     * Starts as an empty list; setLists may replace it, including with null.
     */
    ArrayList<OrderJobStatusDTO> lists;
    OrderSignatureDTO signatureDTO;
    Boolean hasFailed;
    Boolean isFromCompletedPage;

    public FailedJobReasonEvent() {
        lists = new ArrayList<>();
    }

    public ArrayList<OrderJobStatusDTO> getLists() {
        return lists;
    }

    public void setLists(ArrayList<OrderJobStatusDTO> lists) {
        this.lists = lists;
    }

    public OrderSignatureDTO getSignatureDTO() {
        return signatureDTO;
    }

    public void setSignatureDTO(OrderSignatureDTO signatureDTO) {
        this.signatureDTO = signatureDTO;
    }

    public Boolean getHasFailed() {
        return hasFailed;
    }

    public void setHasFailed(Boolean hasFailed) {
        this.hasFailed = hasFailed;
    }

    public Boolean isFromCompletedPage() {
        return isFromCompletedPage;
    }

    public void setFromCompletedPage(Boolean fromCompletedPage) {
        isFromCompletedPage = fromCompletedPage;
    }
}
