// Stand-in for IntelliJ Platform's Result (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

/** A computed variable value; its text is toString(). */
public interface Result {
}
