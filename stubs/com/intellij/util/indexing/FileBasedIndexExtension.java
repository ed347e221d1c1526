// Stand-in for IntelliJ Platform's FileBasedIndexExtension (not in the core jar): only the members this plug-in calls.
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * Stub indexes live in memory, so version, key descriptor and value externalizer go unused, unlike
 * IntelliJ's persisted indexes.
 */
public abstract class FileBasedIndexExtension<K, V> {
  public static final ExtensionPointName<FileBasedIndexExtension<?, ?>> EXTENSION_POINT_NAME =
      ExtensionPointName.create("com.intellij.fileBasedIndex");

  @NotNull
  public abstract ID<K, V> getName();

  @NotNull
  public abstract DataIndexer<K, V, FileContent> getIndexer();

  @NotNull
  public abstract KeyDescriptor<K> getKeyDescriptor();

  @NotNull
  public abstract DataExternalizer<V> getValueExternalizer();

  public abstract int getVersion();

  @NotNull
  public abstract FileBasedIndex.InputFilter getInputFilter();

  public abstract boolean dependsOnFileContent();
}
