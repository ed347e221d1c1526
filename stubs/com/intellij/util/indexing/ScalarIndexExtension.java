// Stand-in for IntelliJ Platform's ScalarIndexExtension (not in the core jar): only the members this plug-in calls.
package com.intellij.util.indexing;

import com.intellij.util.io.DataExternalizer;

import java.io.DataInput;
import java.io.DataOutput;

import org.jetbrains.annotations.NotNull;

public abstract class ScalarIndexExtension<K> extends FileBasedIndexExtension<K, Void> {
  @NotNull
  @Override
  public final DataExternalizer<Void> getValueExternalizer() {
    return new DataExternalizer<Void>() {
      @Override
      public void save(@NotNull DataOutput out, Void value) {
      }

      @Override
      public Void read(@NotNull DataInput in) {
        return null;
      }
    };
  }
}
