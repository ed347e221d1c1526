// Stand-in for IntelliJ Platform's PatternUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.util;

public class PatternUtil {
    /** Matches no text. */
    public static final java.util.regex.Pattern NOTHING = java.util.regex.Pattern.compile("(a\\A)");
}
