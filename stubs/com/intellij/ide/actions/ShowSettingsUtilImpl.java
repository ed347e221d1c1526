// Stand-in for IntelliJ Platform's ShowSettingsUtilImpl (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.actions;

import com.intellij.openapi.options.Configurable;

public class ShowSettingsUtilImpl {
    public static String createDimensionKey(Configurable configurable) {
        return "#" + configurable.getDisplayName().replace(' ', '.');
    }
}
