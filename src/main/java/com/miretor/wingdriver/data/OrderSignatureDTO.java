package com.miretor.wingdriver.data;

import java.io.Serializable;

/**
 * Signature collected for a whole job: who signed, the uploaded signature and photo (url and
 * attachment id) and the signature type ("sender_signature" or "delivery_signature").
 */
public class OrderSignatureDTO implements Serializable {

    /**
     * Gson writes these field names as the JSON keys, so renaming one changes the request. Each
     * upload carries both its url and its attachment id, set separately.
     */
    private Long orderId;
    private String name;
    private String phone;
    private String photo;
    private Long photoId;
    private String signature;
    private Long signatureId;
    private String type;

    public OrderSignatureDTO() {
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSignatureId(Long signatureId) {
        this.signatureId = signatureId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
