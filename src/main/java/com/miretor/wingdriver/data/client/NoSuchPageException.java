package com.miretor.wingdriver.data.client;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Unchecked wrapper for an IOException raised while fetching a page, so it can leave an Iterator;
 * the pager unwraps it with getCause.
 */
public class NoSuchPageException extends NoSuchElementException {

    private static final long serialVersionUID = 6795637952359586293L;

    private final IOException cause;

    public NoSuchPageException(IOException cause) {
        this.cause = cause;
    }

    @Override
    public synchronized IOException getCause() {
        return cause;
    }
}
