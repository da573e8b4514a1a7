/*
 * Lists the supported authentication methods; email is the only one.
 */
package com.miretor.wingdriver.accounts;

public enum AuthType {EMAIL}
