/*
 * Enumerates four java.lang.Object method names; each constant stores the exact method name string
 * that getName returns.
 */
package com.norvadex.salesforce.client.apex;

/**
 * Java Lang Object-methods in enum form
 */
public enum ObjectMethod {
    EQUALS("equals"),
    HASH_CODE("hashCode"),
    TO_STRING("toString"),
    CLONE("clone");

    private final String myName;

    ObjectMethod(final String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }
}
