// Stand-in for IntelliJ Platform's CompletionType (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion;

public enum CompletionType {
  BASIC, SMART, CLASS_NAME
}
