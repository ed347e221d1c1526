// Stand-in for IntelliJ Platform's PlatformDataKeys (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

import java.awt.Component;

public class PlatformDataKeys extends CommonDataKeys {
    public static final DataKey<Component> CONTEXT_COMPONENT = DataKey.create("contextComponent");
}
