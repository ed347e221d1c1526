/*
 * Sends one REST request per call through Apache HttpClient, set up from the IDE's network
 * settings. submitRequest builds a fresh client with its own empty cookie store and turns the
 * request into a GET, PATCH or POST object. It then adds headers, attaches a text body where the
 * method allows one, and wraps the raw response. The body step runs last, so for a POST a text
 * body replaces the form entity built from the parameters. The class has no fields, so nothing is
 * shared between calls.
 */
package com.norvadex.salesforce.client.impl.rest;

import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.net.IdeHttpClientHelpers;
import com.intellij.util.net.ssl.CertificateManager;
import com.norvadex.salesforce.client.impl.rest.SFRestClientRequest.KeyValuePair;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.jetbrains.annotations.NotNull;

public class SFRestClient {

    /**
     * Unsupported methods fail with SFUnsupportedHttpMethodException, an IOException, before any
     * connection is made. Network failures from execute surface as IOException too. The returned
     * response still holds the unread entity.
     */
    @NotNull
    public SFRestClientResponse submitRequest(@NotNull SFRestClientRequest request) throws IOException {
        String url = request.getURL();

        // A new store per call means cookies set by the server are never carried into later
        // requests.
        BasicCookieStore cookieStore = new BasicCookieStore();
        CloseableHttpClient httpClient = createHttpClient(url, cookieStore);

        HttpRequestBase httpMethod = createHttpMethod(url, request);

        addHeaders(httpMethod, request);
        addRequestBodyIfNeed(httpMethod, request);

        HttpResponse response = httpClient.execute(httpMethod);
        return new SFRestClientResponseImpl(response);
    }

    @NotNull
    private static CloseableHttpClient createHttpClient(@NotNull String url, @NotNull BasicCookieStore cookieStore) {
        final HttpClientBuilder builder = HttpClients.custom();

        BasicCredentialsProvider provider = new BasicCredentialsProvider();
        builder.setDefaultCredentialsProvider(provider);


        // TLS uses the SSL context of the IDE's certificate manager, so certificates accepted in
        // the IDE apply here, along with the standard hostname check.
        SSLConnectionSocketFactory sslsf =
                new SSLConnectionSocketFactory(CertificateManager.getInstance().getSslContext(), SSLConnectionSocketFactory.getDefaultHostnameVerifier());

        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("https", sslsf)
                .register("http", new PlainConnectionSocketFactory())
                .build();

        // A basic manager keeps one connection, which is enough because each client serves one
        // request.
        BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager(socketFactoryRegistry);
        builder.setConnectionManager(connectionManager);

        // Added first so that compressed bodies such as gzip or deflate are decoded before the
        // response text is read.
        builder.addInterceptorFirst(new ResponseContentEncoding());
        builder.setDefaultCookieStore(cookieStore);

        try {
            URI uri = new URI(url);
            // User info such as 'user:pw' becomes credentials for any host and realm;
            // UsernamePasswordCredentials splits it at the colon.
            String userInfo = uri.getUserInfo();
            if (userInfo != null && userInfo.length() > 0) {
                provider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(userInfo));
            }

            HttpConfigurable proxyConfigurable = HttpConfigurable.getInstance();
            // Only the IDE's proxy settings are consulted, and only the first proxy returned is
            // used. A direct entry has a null address, so the cast yields null and no proxy is
            // set.
            List<Proxy> proxies = proxyConfigurable.getOnlyBySettingsSelector().select(uri);
            InetSocketAddress address = proxies.size() > 0 ? (InetSocketAddress)proxies.get(0).address() : null;

            if (address != null) {
                builder.setProxy(new HttpHost(address.getHostName(), address.getPort()));
                // Proxy credentials go into the same provider, and only when they are enabled in
                // the IDE settings.
                IdeHttpClientHelpers.ApacheHttpClient4.setProxyCredentialsIfEnabled(provider);
            }
        } catch (URISyntaxException e) {
            // ignore
        }

        // If the URL does not parse, the client is still built, but without URL credentials or a
        // proxy.
        return builder.build();
    }

    @NotNull
    private static HttpRequestBase createHttpMethod(@NotNull String url, @NotNull SFRestClientRequest request) throws SFUnsupportedHttpMethodException {
        SFHTTPMethod method = request.getHttpMethod();

        // Non-POST methods carry the parameters in the query string. The joiner depends on the
        // URL: base '/q?a=1' plus 'b=2' gives '/q?a=1&b=2', while '/q' gives '/q?b=2'.
        if (method != SFHTTPMethod.POST) {
            String parametersString = request.buildParametersString();
            url += url.contains("?") ? "&" : "?";
            url += parametersString;
        }

        if (method == SFHTTPMethod.GET) {
            return new HttpGet(url);
        } else if (method == SFHTTPMethod.PATCH) {
            return new HttpPatch(url);
        } else if (method == SFHTTPMethod.POST) {
            // POST sends the parameters as a form body instead, encoded in the JVM default charset
            // rather than the UTF-8 used for query strings.
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (KeyValuePair kvp : request.getParameters()) {
                nameValuePairs.add(new BasicNameValuePair(kvp.getKey(), kvp.getValue()));
            }
            HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, Charset.defaultCharset());
            httpPost.setEntity(entity);
            return httpPost;
        } else {
            // Any other method value ends the call here.
            throw new SFUnsupportedHttpMethodException("Http Method: '" + method + "' is not supported yet.");
        }
    }

    private static void addHeaders(@NotNull HttpRequestBase method, @NotNull SFRestClientRequest request) {
        // addHeader appends rather than replaces, so repeated keys become repeated headers in list
        // order.
        for (final KeyValuePair kvp : request.getHeaders()) {
            method.addHeader(kvp.getKey(), kvp.getValue());
        }
    }

    private static void addRequestBodyIfNeed(@NotNull HttpRequestBase httpMethod, @NotNull SFRestClientRequest request) {
        // GET encloses no entity, so any text to send is dropped for it; PATCH and POST take a
        // body.
        if (false == httpMethod instanceof HttpEntityEnclosingRequestBase) return;

        HttpEntityEnclosingRequestBase method = (HttpEntityEnclosingRequestBase) httpMethod;

        String textToSend = request.getTextToSend();

        // A null text leaves any existing entity, such as the POST form, in place.
        if (textToSend != null) {
            method.setEntity(new StringEntity(textToSend, ContentType.create(getContentType(request), getEncoding(request))));
        }
    }

    private static String getContentType(@NotNull SFRestClientRequest request) {
        String contentType = request.getHeaderValueOrDefault(HttpHeaders.CONTENT_TYPE, "*/*");
        int paramStart = contentType.indexOf(';');
        return paramStart >= 0 ? contentType.substring(0, paramStart).trim() : contentType;
    }

    private static String getEncoding(@NotNull SFRestClientRequest request) {
        // The first Accept-Charset value, taken whole, serves as the charset name of the outgoing
        // body; without the header, UTF-8 is used.
        return request.getHeaderValueOrDefault(HttpHeaders.ACCEPT_CHARSET, "UTF-8");
    }

}
