// Stand-in for IntelliJ Platform's LowPriorityAction (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.intention;

/** Marks an intention that is listed after the others. */
public interface LowPriorityAction {
}
