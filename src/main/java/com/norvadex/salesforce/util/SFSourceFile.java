package com.norvadex.salesforce.util;

/**
 * Immutable pair of a source file name and its body text, both set once in the constructor.
 */
public class SFSourceFile {
    private final String myName;
    private final String myBody;

    public SFSourceFile(String name, String body) {
        myName = name;
        myBody = body;
    }

    public String getName() {
        return myName;
    }

    public String getBody() {
        return myBody;
    }
}
