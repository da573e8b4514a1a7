/*
 * Returns the server base URL; App registers one reading the profile preference.
 */
package com.miretor.wingdriver;

public interface UrlProviderInterface {

    String getUrl();
}
