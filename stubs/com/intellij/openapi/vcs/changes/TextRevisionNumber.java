// Stand-in for IntelliJ Platform's TextRevisionNumber (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.history.VcsRevisionNumber;
import org.jetbrains.annotations.NotNull;

public class TextRevisionNumber implements VcsRevisionNumber {
    private final String myText;

    public TextRevisionNumber(@NotNull String text) {
        myText = text;
    }

    @Override
    public String asString() {
        return myText;
    }

    @Override
    public int compareTo(VcsRevisionNumber o) {
        return myText.compareTo(o.asString());
    }
}
