// Stand-in for IntelliJ Platform's TreeExpander (not in the core jar): only the members this plug-in calls.
package com.intellij.ide;

public interface TreeExpander {
    void expandAll();

    void collapseAll();
}
