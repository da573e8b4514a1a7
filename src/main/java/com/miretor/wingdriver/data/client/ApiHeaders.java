/*
 * OkHttp interceptor that rebuilds each outgoing request with fixed JSON, app-type, version and
 * device headers, then proceeds with the original method and body. Marketplace headers are added
 * only when the stored preferences hold nonzero values. The bearer token comes from the first
 * account of the app's type in AccountManager. It is left out when there is no account, no cached
 * token, or the URL contains check_version.
 */
package com.miretor.wingdriver.data.client;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.miretor.wingdriver.DeviceIdProvider;
import com.miretor.wingdriver.utility.PreferenceUtils;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiHeaders implements Interceptor {

    private UserAgentProvider userAgentProvider;
    private AccountManager accountManager;

    public ApiHeaders(UserAgentProvider userAgentProvider, AccountManager accountManager) {
        this.userAgentProvider = userAgentProvider;
        this.accountManager = accountManager;

    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Long marketPlaceId = PreferenceUtils.marketPlaceID();

        final Request.Builder builder = original.newBuilder()
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .header("Content-Encoding", "gzip")
                .header("x-app-type", "driver_android")
                .header("x-device-uuid", DeviceIdProvider.getInstance() != null ? DeviceIdProvider.getInstance().getDeviceId() : "")
                .header("x-app-version", "4.0.4")
                .header("x-device-details", URLEncoder.encode(userAgentProvider.get(), "utf-8"));

        // A stored id of 0 means no marketplace, so the header is skipped.
        if (marketPlaceId.longValue() != 0) {
            builder.header("marketplace_id", marketPlaceId.toString());
        }
        if(!"0".equals(PreferenceUtils.marketPlaceIDs())){
            builder.addHeader("marketplace_ids", PreferenceUtils.marketPlaceID().toString());
        }
        String token = getToken();
        if (token != null && !original.url().toString().contains("check_version")) {
            builder.header("Authorization", "Bearer " + token);
        }

        builder.method(original.method(), original.body());
        return chain.proceed(builder.build());
    }

    /**
     * peekAuthToken returns only an already cached token and never prompts, so this gives null
     * when nothing is cached.
     */
    private String getToken() {

        Account[] accounts = accountManager.getAccountsByType("com.miretor.wingdriver");
        if (accounts.length == 0) {
            return null;
        } else {
            return accountManager.peekAuthToken(accounts[0], "com.miretor.wingdriver");
        }
    }
}
