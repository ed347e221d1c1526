// Stand-in for IntelliJ Platform's CustomShortcutSet (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

public class CustomShortcutSet implements ShortcutSet {
    private final Integer[] myKeyCodes;

    public CustomShortcutSet(Integer[] keyCodes) {
        myKeyCodes = keyCodes;
    }

    public CustomShortcutSet(int keyCode, int otherKeyCode) {
        this(new Integer[]{keyCode, otherKeyCode});
    }

    public CustomShortcutSet(javax.swing.KeyStroke keyStroke) {
        // Keeps the key code only; IntelliJ also keeps the modifiers.
        this(new Integer[]{keyStroke.getKeyCode()});
    }

    public Integer[] getKeyCodes() {
        return myKeyCodes;
    }
}
