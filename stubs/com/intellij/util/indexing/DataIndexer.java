// Stand-in for IntelliJ Platform's DataIndexer (not in the core jar): only the members this plug-in calls.
package com.intellij.util.indexing;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface DataIndexer<Key, Value, Data> {
  @NotNull
  Map<Key, Value> map(@NotNull Data inputData);
}
