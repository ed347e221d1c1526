// Stand-in for IntelliJ Platform's XmlPatterns (not in the core jar): only the members this plug-in calls.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;

public class XmlPatterns {
    public static XmlTagPattern.Capture xmlTag() {
        return new XmlTagPattern.Capture();
    }

    public static XmlAttributePattern xmlAttribute(@NotNull String name) {
        return new XmlAttributePattern().withName(name);
    }
}
