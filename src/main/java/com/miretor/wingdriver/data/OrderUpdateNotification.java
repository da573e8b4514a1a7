/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.miretor.wingdriver.data;

public class OrderUpdateNotification {
}
