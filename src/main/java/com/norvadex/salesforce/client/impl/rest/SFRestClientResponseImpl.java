/*
 * Wraps an Apache HttpResponse, mapping its status code once at construction and decoding the body
 * on demand. getResponseText reads the entity stream to its end in the charset named by
 * Content-Type. When no charset is named, it falls back to HTTP's default content charset,
 * ISO-8859-1.
 */
package com.norvadex.salesforce.client.impl.rest;

import com.google.common.io.CountingInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.ContentType;
import org.apache.http.protocol.HTTP;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SFRestClientResponseImpl implements SFRestClientResponse {
    private final SFHttpStatus myStatus;
    private final HttpResponse myResponse;

    public SFRestClientResponseImpl(@NotNull HttpResponse response) {
        myResponse = response;
        myStatus = fromStatusLine(response.getStatusLine());
    }

    @Override
    @Nullable
    public String getResponseText() throws IOException {
        final HttpEntity httpEntity = myResponse.getEntity();
        InputStream content = httpEntity == null ? null : httpEntity.getContent();
        if (content == null) return null;

        final CountingInputStream is = new CountingInputStream(content);
        ContentType contentType = ContentType.getOrDefault(httpEntity);
        Charset charset = contentType.getCharset();
        if (charset == null) {
            charset = HTTP.DEF_CONTENT_CHARSET;
        }
        final InputStreamReader reader = new InputStreamReader(is, charset);
        char[] b = new char[4096];
        StringBuffer buf = new StringBuffer();
        int len = 0;
        // Reads chunks of up to 4096 chars until read returns -1 at end of stream.
        while((len = reader.read(b)) != -1) {
            buf.append(new String(b, 0, len));
        }
        return buf.toString();
    }

    @Override
    @NotNull
    public SFHttpStatus getStatus() {
        return myStatus;
    }

    @NotNull
    private static SFHttpStatus fromStatusLine(@Nullable StatusLine statusLine) {
        if (statusLine == null) return SFHttpStatus.UNKNOWN;

        final int statusCode = statusLine.getStatusCode();
        if (statusCode == HttpStatus.SC_OK)
            return SFHttpStatus.OK;
        else if (statusCode == HttpStatus.SC_NOT_FOUND)
            return SFHttpStatus.NOT_FOUND;
        else if (statusCode == HttpStatus.SC_BAD_REQUEST)
            return SFHttpStatus.BAD_REQUEST;
        else
            return SFHttpStatus.UNKNOWN;
    }
}
