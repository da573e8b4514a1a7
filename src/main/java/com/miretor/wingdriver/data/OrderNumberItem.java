/*
 * Mutable pair of an order number and a nullable updated flag, exposed as public fields.
 */
package com.miretor.wingdriver.data;

public class OrderNumberItem {
    public String number;
    public Boolean updated;
}
