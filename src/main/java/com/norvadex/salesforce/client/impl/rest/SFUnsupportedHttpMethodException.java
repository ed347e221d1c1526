/*
 * Signals a request method the client cannot build; I/O handlers catch it as IOException.
 */
package com.norvadex.salesforce.client.impl.rest;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class SFUnsupportedHttpMethodException extends IOException {

    public SFUnsupportedHttpMethodException(@NotNull String s) {
        super(s);
    }

}
