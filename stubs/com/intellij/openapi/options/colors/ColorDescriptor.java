// Stand-in for IntelliJ Platform's ColorDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.options.colors;

/**
 * A plain colour entry of a colour settings page; this plug-in offers none.
 */
public class ColorDescriptor {
    public static final ColorDescriptor[] EMPTY_ARRAY = new ColorDescriptor[0];
}
