// Stand-in for IntelliJ Platform's HierarchyBrowser (not in the core jar): the browser a hierarchy provider creates.
package com.intellij.ide.hierarchy;

public interface HierarchyBrowser {
}
