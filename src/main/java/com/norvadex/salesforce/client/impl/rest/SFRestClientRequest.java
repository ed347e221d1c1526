/*
 * Holds what one HTTP call needs: the method, a base URL and path, optional body text, and ordered
 * header and parameter lists. Callers fill the lists with addHeader and addParameter before
 * submission. The client reads the URL, method, headers and text, and takes the parameters either
 * as an encoded string or as raw pairs. The getters return the lists themselves, so edits made
 * through them and through the add methods land in the same list.
 */
package com.norvadex.salesforce.client.impl.rest;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFRestClientRequest {

    private final SFHTTPMethod myHttpMethod;

    private final String myUrlBase;
    private final String myUrlPath;

    @Nullable
    private final String myTextToSend;

    private final List<KeyValuePair> myHeaders;
    private final List<KeyValuePair> myParameters;

    /**
     * Builds a request with no body text.
     */
    public SFRestClientRequest(@NotNull SFHTTPMethod httpMethod, @NotNull String baseUrl,
                               @NotNull String path) {
        this(httpMethod, baseUrl, path, null);
    }

    public SFRestClientRequest(@NotNull SFHTTPMethod httpMethod, @NotNull String baseUrl,
                               @NotNull String path, @Nullable final String textToSend) {
        myHttpMethod = httpMethod;
        myUrlBase = baseUrl;
        myUrlPath = path;
        myTextToSend = textToSend;

        // The lists keep insertion order and allow duplicate keys.
        myHeaders =  new ArrayList<KeyValuePair>();
        myParameters =  new ArrayList<KeyValuePair>();
    }

    @NotNull
    public SFHTTPMethod getHttpMethod() {
        return myHttpMethod;
    }

    @NotNull
    public List<KeyValuePair> getHeaders() {
        return myHeaders;
    }

    @NotNull
    public List<KeyValuePair> getParameters() {
        return myParameters;
    }

    /**
     * Combines base and path through SFUriPathManager.safeAppendPath; parameters are never part of
     * this value.
     */
    public String getURL() {
        return SFUriPathManager.safeAppendPath(myUrlBase, myUrlPath);
    }

    /**
     * Each key and value is form-encoded in UTF-8 and the pairs are joined with '&'. For example,
     * key 'q' with value 'a b&c' gives 'q=a+b%26c'. An empty list gives an empty string.
     */
    public String buildParametersString() {
        return StringUtil.join(myParameters, new Function<KeyValuePair, String>() {
            public String fun(final KeyValuePair kvp) {
                try {
                    return URLEncoder.encode(kvp.getKey(), "UTF-8") + "=" + URLEncoder.encode(kvp.getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every JVM must support, so this branch is not expected to
                    // run.
                    return "";
                }
            }
        }, "&");
    }

    @Nullable
    public String getTextToSend() {
        return myTextToSend;
    }

    @NotNull
    public String getHeaderValueOrDefault(@NotNull String header, @NotNull String defaultValue) {
        for (KeyValuePair kvp : getHeaders()) {
            if (header.equals(kvp.getKey())) {
                return kvp.getValue();
            }
        }

        return defaultValue;
    }

    public void addHeader(final String key, final String value) {
        myHeaders.add(KeyValuePair.create(key, value));
    }

    public void addParameter(final String key, final String value) {
        myParameters.add(KeyValuePair.create(key, value));
    }

    /**
     * Pair used for both headers and parameters. Equality and hash cover both key and value, and
     * both fields are dereferenced there, so neither may be null.
     */
    public static class KeyValuePair {

        private String myKey;
        private String myValue;

        public KeyValuePair(@NotNull String key, @NotNull String value) {
            myKey = key;
            myValue = value;
        }

        public String getKey() {
            return myKey;
        }

        public String getValue() {
            return myValue;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            KeyValuePair that = (KeyValuePair) o;

            if (!myKey.equals(that.myKey)) return false;
            if (!myValue.equals(that.myValue)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = myKey.hashCode();
            result = 31 * result + myValue.hashCode();
            return result;
        }

        public static KeyValuePair create(@NotNull String key, @NotNull String value) {
            return new KeyValuePair(key, value);
        }
    }

}
