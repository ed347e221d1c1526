/*
 * Read side of a REST call: a coarse status, plus body text that is null when absent.
 */
package com.norvadex.salesforce.client.impl.rest;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SFRestClientResponse {
    @NotNull
    SFHttpStatus getStatus();

    @Nullable
    String getResponseText() throws IOException;
}
