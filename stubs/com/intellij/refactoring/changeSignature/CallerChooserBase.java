// Stand-in for IntelliJ Platform's CallerChooserBase (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.changeSignature;

public abstract class CallerChooserBase<M> {
}
