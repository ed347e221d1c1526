// Stand-in for IntelliJ Platform's CustomShortcutSet (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

public class CustomShortcutSet implements ShortcutSet {
    private final Integer[] myKeyCodes;

    public CustomShortcutSet(Integer[] keyCodes) {
        myKeyCodes = keyCodes;
    }

    public Integer[] getKeyCodes() {
        return myKeyCodes;
    }
}
