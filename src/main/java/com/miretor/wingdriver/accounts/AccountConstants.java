package com.miretor.wingdriver.accounts;

/**
 * ACCOUNT_TYPE is also passed as the auth token type by AccountAuthenticator.
 */
public interface AccountConstants {
    /**
     * Account type string.
     */
    String ACCOUNT_TYPE = "com.miretor.wingdriver";

    /**
     * The authority for the sync adapter.
     */
    String ANYMOVE_PROVIDER_AUTHORITY = "com.miretor.wingdriver.sync";

    /**
     * An account name
     */
    String ANYMOVE_ACCOUNT_NAME = "WingDriver";
}
