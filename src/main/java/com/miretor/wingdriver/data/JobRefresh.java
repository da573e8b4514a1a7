/*
 * Empty marker class; an instance carries no data, only its type.
 */
package com.miretor.wingdriver.data;

public class JobRefresh {
    public JobRefresh() {
    }
}
