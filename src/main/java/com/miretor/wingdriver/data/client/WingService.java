package com.miretor.wingdriver.data.client;

import com.miretor.wingdriver.UrlProvider;
import com.miretor.wingdriver.utility.Constants;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwt;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureException;
import io.jsonwebtoken.impl.DefaultJwtParser;

import java.util.Date;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Base for API clients: builds requests against the current base URL and reads token expiry.
 */
public abstract class WingService implements Constants {
    protected static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    protected static final MediaType IMAGE_FILE = MediaType.parse("image/jpeg");
    protected static final MediaType AUDIO_FILE = MediaType.parse("audio/amr");
    protected static final MediaType OCTET_STREAM = MediaType.parse("application/octect-stream");

    protected OkHttpClient httpClient;

    public WingService(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Read on every request, so a base URL change takes effect on the next request built.
     */
    private String getBaseUrl() {
        return UrlProvider.getInstance().getUrl();
    }

    /**
     * Retrieve the expiration date stored in a token.
     *
     * @param token String - the token to read the expiration from.
     * @return (Date) the expiration date of the token or null if none found.
     */
    public Date getTokenExpirationDate(String token) {
        // Returns null when the claims can't be decoded, letting callers treat that the same as a
        // token without expiry.
        Claims claims = decodeTokenClaims(token);
        if (claims != null) {
            return claims.getExpiration();
        }
        return null;
    }

    /**
     * Decode the token claims to retrieve data about the authenticated session.
     *
     * @param token String - the token to decode.
     * @return (Claims) the claims stored in the token or null if none found.
     */
    private Claims decodeTokenClaims(String token) {

        // Split the token and drop its signature part, since the signing key
        // isn't available here.
        String[] splitToken = token.split("\\.");

        // Keeps header and payload with an empty signature, so "a.b.c" becomes "a.b."; a token
        // with fewer than two dots throws ArrayIndexOutOfBoundsException.
        String tokenWithoutSignature = splitToken[0] + "." + splitToken[1] + ".";

        // Create a new JwtParser instance and parse the token without a signing key
        // and extract the claims therein to get the expiration
        DefaultJwtParser defaultJwtParser = new DefaultJwtParser();
        try {
            Jwt untrusted = defaultJwtParser.parse(tokenWithoutSignature);
            // Assumes a claims body; a plain-text payload would fail this cast with
            // ClassCastException, which is not caught here.
            Claims claims = (Claims) untrusted.getBody();
            return claims;
        } catch (ExpiredJwtException e) {
            e.printStackTrace();
        } catch (MalformedJwtException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Create an instance of PageIterator which can be used to page an endpoint that returns
     * data in a paginated form.
     *
     * @return PageIterator
     */
    protected <V> PageIterator<V> createPageIterator() {
        return new PageIterator<>();
    }

    protected OkHttpClient getHttpClient() {
        return httpClient;
    }

    protected Request.Builder getRequestBuilder(String baseUrlSnippet) {
        return getRequestBuilder(baseUrlSnippet, null);
    }

    /**
     * Adds query parameters but no extra headers.
     */
    protected Request.Builder getRequestBuilder(String baseUrlSnippet, Map<String, Object> queryParams) {
        return getRequestBuilder(baseUrlSnippet, queryParams, null);
    }

    protected Request.Builder getRequestBuilder(String baseUrlSnippet, Map<String, Object> queryParams, Map<String, String> headers) {
        String url = getBaseUrl() + baseUrlSnippet;

        // The base URL joined with the snippet must parse as an HTTP(S) URL, or the parse returns
        // null and newBuilder throws.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();

        // add query parameters
        if (queryParams != null) {
            for (String key : queryParams.keySet()) {
                // Values are stringified, so a null value is sent as the text "null".
                httpBuilder.addQueryParameter(key, String.valueOf(queryParams.get(key)));
            }
        }

        // add request headers
        Request.Builder requestBuilder = new Request.Builder().url(httpBuilder.build());

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces any earlier value for the same name instead of adding a second
                // one.
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        return requestBuilder;
    }
}
