package com.miretor.wingdriver;

/**
 * Static holder for the API base URL source; App sets it in onCreate, and until then getInstance
 * returns null.
 */
public class UrlProvider {

    /**
     * One value for the whole process; each call to setUrlProviderInstance replaces the previous
     * one.
     */
    private static UrlProviderInterface urlProviderInterface;

    public static void setUrlProviderInstance(UrlProviderInterface urlProviderInterface) {
        UrlProvider.urlProviderInterface = urlProviderInterface;
    }

    public static UrlProviderInterface getInstance() {
        return urlProviderInterface;
    }
}
