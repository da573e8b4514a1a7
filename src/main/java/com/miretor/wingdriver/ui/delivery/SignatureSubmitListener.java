/*
 * Callback that receives an order and a required flag when a signature is submitted.
 */
package com.miretor.wingdriver.ui.delivery;

import com.miretor.wingdriver.db.model.OrderItem;

public interface SignatureSubmitListener {

    void onSubmitSignature(OrderItem order, boolean required);

}
