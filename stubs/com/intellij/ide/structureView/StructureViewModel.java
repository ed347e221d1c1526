// Stand-in for IntelliJ Platform's StructureViewModel (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.structureView;

import org.jetbrains.annotations.NotNull;

public interface StructureViewModel {
  @NotNull
  StructureViewTreeElement getRoot();
}
