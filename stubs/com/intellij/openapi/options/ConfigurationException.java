// Stand-in for IntelliJ Platform's ConfigurationException (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
    private final String myTitle;

    public ConfigurationException(String message) {
        this(message, "Cannot Save Settings");
    }

    public ConfigurationException(String message, String title) {
        super(message);
        myTitle = title;
    }

    public String getTitle() {
        return myTitle;
    }
}
