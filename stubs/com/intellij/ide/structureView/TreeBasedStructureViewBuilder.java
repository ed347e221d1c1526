// Stand-in for IntelliJ Platform's TreeBasedStructureViewBuilder (not in the core jar): only the members this plug-in overrides.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TreeBasedStructureViewBuilder implements StructureViewBuilder {
  @NotNull
  public abstract StructureViewModel createStructureViewModel(@Nullable Editor editor);
}
