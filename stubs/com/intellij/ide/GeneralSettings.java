// Stand-in for IntelliJ Platform's GeneralSettings (not in the core jar): only the members this plug-in calls.
package com.intellij.ide;

public class GeneralSettings {
    private static final GeneralSettings ourInstance = new GeneralSettings();

    public static GeneralSettings getInstance() {
        return ourInstance;
    }

    public String getBrowserPath() {
        return "";
    }
}
