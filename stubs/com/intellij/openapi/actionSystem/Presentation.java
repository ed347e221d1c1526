// Stand-in for IntelliJ Platform's Presentation (not in the core jar): only the members this plug-in calls; how an action shows.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public final class Presentation {
    private String myText;
    private Icon myIcon;
    private boolean myEnabled = true;
    private boolean myVisible = true;

    public String getText() {
        return myText;
    }

    /**
     * Stores the text exactly as given, unlike the platform's setter, which takes a mnemonic
     * marker out of the text and tells property listeners of the change.
     */
    public void setText(String text) {
        myText = text;
    }

    public Icon getIcon() {
        return myIcon;
    }

    public void setIcon(Icon icon) {
        myIcon = icon;
    }

    public boolean isEnabled() {
        return myEnabled;
    }

    public boolean isEnabledAndVisible() {
        return myEnabled && myVisible;
    }

    public boolean isVisible() {
        return myVisible;
    }

    public void setEnabled(boolean enabled) {
        myEnabled = enabled;
    }

    public void setVisible(boolean visible) {
        myVisible = visible;
    }

    private String myDescription;

    public String getDescription() {
        return myDescription;
    }

    public void setDescription(String description) {
        myDescription = description;
    }

    public void setEnabledAndVisible(boolean enabled) {
        myEnabled = enabled;
        myVisible = enabled;
    }

    private final java.util.Map<String, Object> myClientProperties = new java.util.HashMap<>();

    public Object getClientProperty(String key) {
        return myClientProperties.get(key);
    }

    public void putClientProperty(String key, Object value) {
        myClientProperties.put(key, value);
    }
}
