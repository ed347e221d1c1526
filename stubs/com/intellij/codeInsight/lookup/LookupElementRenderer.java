// Stand-in for IntelliJ Platform's LookupElementRenderer (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.lookup;

public abstract class LookupElementRenderer<T extends LookupElement> {
  public abstract void renderElement(T element, LookupElementPresentation presentation);
}
