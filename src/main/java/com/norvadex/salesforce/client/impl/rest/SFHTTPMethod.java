package com.norvadex.salesforce.client.impl.rest;

/**
 * HTTP methods of REST requests; SFRestClient sends GET, PATCH and POST and refuses the others.
 */
public enum SFHTTPMethod {
    /**
     * Each constant is named exactly as the HTTP method it stands for.
     */
    GET,
    POST,
    PATCH,
    DELETE
}
