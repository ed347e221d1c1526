// Stand-in for IntelliJ Platform's ErrorViewStructure (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.errorTreeView;

import java.util.ArrayList;
import java.util.List;

public class ErrorViewStructure {
    private final List<String> myMessages = new ArrayList<>();

    void add(String message) {
        myMessages.add(message);
    }

    public void clear() {
        myMessages.clear();
    }

    public List<String> getMessages() {
        return myMessages;
    }
}
