/*
 * Mutable account record, made either empty and filled through setters or from a response object
 * through the JSON constructor. That constructor fills only the identity and contact fields, so
 * password, sessionId, bonus and pushStatus keep their defaults until set afterwards. None of the
 * fields is transient, so all of them go along when the object is serialized.
 */
package com.miretor.wingdriver.data;

import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Account fields shared by every user of the API; Driver adds the driver profile. Passed between
 * screens as a Serializable extra.
 */
public class User implements Serializable {

    private Integer id;
    private String login;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String password;
    private String sessionId;
    private BigDecimal bonus;
    /**
     * Primitive, unlike the other fields, so it reads false until set and can never be null.
     */
    private boolean pushStatus;

    public User() {
    }

    /**
     * Reads the user object of an API response; absent or null keys leave a field null.
     */
    public User(JSONObject j) {
        if (!j.isNull("id")) {
            // isNull is true for a missing key as well as for a JSON null, so optInt runs only on
            // a present value; a value that cannot be read as a number, such as "abc", gives 0
            // rather than null.
            id = j.optInt("id");
        }
        if (!j.isNull("login")) {
            // optString turns a value that is not a string into text, so a numeric login 42 is
            // stored as "42".
            login = j.optString("login");
        }
        if (!j.isNull("first_name")) {
            firstName = j.optString("first_name");
        }
        if (!j.isNull("last_name")) {
            lastName = j.optString("last_name");
        }
        if (!j.isNull("email")) {
            email = j.optString("email");
        }
        if (!j.isNull("phone")) {
            // Email and phone are copied as sent, without checks on their format.
            phone = j.optString("phone");
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public BigDecimal getBonus() {
        return bonus;
    }

    public void setBonus(BigDecimal bonus) {
        this.bonus = bonus;
    }

    public boolean isPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(boolean pushStatus) {
        this.pushStatus = pushStatus;
    }
}
