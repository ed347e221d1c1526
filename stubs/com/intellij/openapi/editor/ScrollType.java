// Stand-in for IntelliJ Platform's ScrollType (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

public enum ScrollType {
  RELATIVE
}
