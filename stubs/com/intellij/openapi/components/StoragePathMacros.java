// Stand-in for IntelliJ Platform's StoragePathMacros (not in the core jar).
package com.intellij.openapi.components;

public final class StoragePathMacros {
    public static final String APP_CONFIG = "$APP_CONFIG$";
    public static final String PROJECT_FILE = "$PROJECT_FILE$";
    public static final String PROJECT_CONFIG_DIR = "$PROJECT_CONFIG_DIR$";
    public static final String WORKSPACE_FILE = "$WORKSPACE_FILE$";
    public static final String MODULE_FILE = "$MODULE_FILE$";

    private StoragePathMacros() {
    }
}
