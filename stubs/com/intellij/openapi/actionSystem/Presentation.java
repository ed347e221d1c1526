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

    public boolean isVisible() {
        return myVisible;
    }

    public void setEnabledAndVisible(boolean enabled) {
        myEnabled = enabled;
        myVisible = enabled;
    }
}
