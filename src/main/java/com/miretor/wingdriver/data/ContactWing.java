/*
 * Mutable holder of three strings, each null until its setter runs; the no-argument constructor
 * and one setter per field let it be filled field by field.
 */
package com.miretor.wingdriver.data;

/**
 * Contact details of the courier company, as returned by the contact-us endpoint.
 */
public class ContactWing {

    private String phoneNumber;
    private String email;
    private String address;

    public ContactWing() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
