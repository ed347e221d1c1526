// Stand-in for IntelliJ Platform's IdFilter (not in the core jar): only the members this plug-in calls.
package com.intellij.util.indexing;

public abstract class IdFilter {
  public abstract boolean containsFileId(int id);
}
