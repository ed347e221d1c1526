/*
 * Coarse HTTP outcomes; any status without its own constant becomes UNKNOWN.
 */
package com.norvadex.salesforce.client.impl.rest;

public enum SFHttpStatus {
    OK,
    NOT_FOUND,
    BAD_REQUEST,
    UNKNOWN
}
