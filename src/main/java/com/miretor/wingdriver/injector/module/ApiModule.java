/*
 * Dagger module that builds one shared OkHttpClient with header and logging interceptors, the API
 * service objects that wrap it, the logout service, and a static Gson. Dagger resolves the
 * user-agent provider first, feeds it to the client, and passes that client to every service. The
 * singleton methods give one instance per component, while the user-agent provider and
 * PublicService are created anew each time they are requested.
 */
package com.miretor.wingdriver.injector.module;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.data.client.ApiHeaders;
import com.miretor.wingdriver.data.client.LoggingInterceptor;
import com.miretor.wingdriver.data.client.LogoutServiceImpl;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RxUserService;
import com.miretor.wingdriver.data.client.UserAgentProvider;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.TimeUtils;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

/**
 * The HTTP client and the API services built on it.
 */
@Module
public class ApiModule {

    /**
     * Reads and writes the server's JSON: snake_case field names (e.g. orderNumber is
     * "order_number") and ISO 8601 dates; it also stores the JSON columns of the local database.
     */
    public static final Gson provideGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat(TimeUtils.SERVER_DATE_FORMAT)
            .create();

    @Provides
    @Singleton
    LogoutService provideLogoutService(Context context, AccountManager accountManager) {
        return new LogoutServiceImpl(context, accountManager);
    }

    /**
     * Unscoped, so a new UserAgentProvider is built each time one is injected.
     */
    @Provides
    UserAgentProvider providesUserAgentProvider(ApplicationInfo appInfo, PackageInfo info,
                                                TelephonyManager telephonyManager, ClassLoader classLoader) {
        return new UserAgentProvider(appInfo, info, telephonyManager, classLoader);
    }

    /**
     * Every request carries the app's headers and bearer token (ApiHeaders).
     */
    @Provides
    @Singleton
    OkHttpClient okHttpClient(Context context, UserAgentProvider userAgentProvider, AccountManager accountManager) {
        // OkHttp runs application interceptors in the order they were added, so LoggingInterceptor
        // sees each request after ApiHeaders has added its headers.
        return new OkHttpClient.Builder()
                .addInterceptor(new ApiHeaders(userAgentProvider, accountManager))
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    @Provides
    @Singleton
    UserService userService(OkHttpClient httpClient) {
        return new UserService(httpClient);
    }

    @Provides
    @Singleton
    RxUserService rxUserService(OkHttpClient httpClient) {
        return new RxUserService(httpClient);
    }

    /**
     * Unscoped: each injection gets a new PublicService, though all of them share the one
     * singleton client.
     */
    @Provides
    PublicService publicService(OkHttpClient httpClient) {
        return new PublicService(httpClient);
    }
}
