// Stand-in for IntelliJ Platform's Content (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.content;

import com.intellij.openapi.util.UserDataHolderBase;
import javax.swing.JComponent;

/**
 * Keeps a component and display name; focus and dispose settings are ignored, unlike IntelliJ,
 * which applies them.
 */
public class Content extends UserDataHolderBase {
    private final JComponent myComponent;
    private final String myDisplayName;
    private boolean myCloseable = true;

    Content(JComponent component, String displayName) {
        myComponent = component;
        myDisplayName = displayName;
    }

    public JComponent getComponent() {
        return myComponent;
    }

    public String getDisplayName() {
        return myDisplayName;
    }

    public void setCloseable(boolean closeable) {
        myCloseable = closeable;
    }

    public void setPreferredFocusableComponent(JComponent component) {
    }

    public void setShouldDisposeContent(boolean value) {
    }
}
