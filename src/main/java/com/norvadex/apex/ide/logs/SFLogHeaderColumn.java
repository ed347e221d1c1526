/*
 * Fixed set of log-list header columns, each with a display name, a displayed mnemonic character
 * and the matching key code. SIZE uses lowercase 'z' with VK_Z, because 'S' is already taken by
 * STATUS.
 */
package com.norvadex.apex.ide.logs;

import java.awt.event.KeyEvent;

import org.jetbrains.annotations.NotNull;

public enum SFLogHeaderColumn {
    USER("User", 'U', KeyEvent.VK_U),
    APPLICATION("Application", 'A', KeyEvent.VK_A),
    OPERATION("Operation", 'O', KeyEvent.VK_O),
    TIME("Time", 'T', KeyEvent.VK_T),
    STATUS("Status", 'S', KeyEvent.VK_S),
    /**
     * Declaration order is the order that values() returns.
     */
    SIZE("Size", 'z', KeyEvent.VK_Z);

    private final String myColumnName;
    private final char myDisplayedMnemonic;
    private final int myKeyEvent;

    SFLogHeaderColumn(String columnName, char mnemonic, int keyEvent) {
        myColumnName = columnName;
        myDisplayedMnemonic = mnemonic;
        myKeyEvent = keyEvent;
    }

    @NotNull
    public String getName() {
        return myColumnName;
    }

    public char getDisplayedMnemonic() {
        return myDisplayedMnemonic;
    }

    public int getKeyEvent() {
        return myKeyEvent;
    }
}
