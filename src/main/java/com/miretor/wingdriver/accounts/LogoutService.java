/*
 * Contract for two logout variants, a normal one and a silent one, each taking a callback.
 */
package com.miretor.wingdriver.accounts;

public interface LogoutService {
    void logout(final Runnable finalize);

    void logoutSilent(final Runnable executable);
}
