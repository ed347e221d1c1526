// Stand-in for IntelliJ Platform's StructureViewBuilder (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
