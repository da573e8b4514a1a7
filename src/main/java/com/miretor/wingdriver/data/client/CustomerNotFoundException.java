/*
 * IOException subtype carrying a User given at construction, which catch blocks can read back
 * through getUser.
 */
package com.miretor.wingdriver.data.client;

import com.miretor.wingdriver.data.User;

import java.io.IOException;

public class CustomerNotFoundException extends IOException {

    private static final long serialVersionUID = 1197051396535284852L;
    private User user = null;

    public CustomerNotFoundException(User user) {
        super();
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
