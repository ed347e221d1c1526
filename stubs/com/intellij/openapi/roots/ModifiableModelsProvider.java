// Stand-in for IntelliJ Platform's ModifiableModelsProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

/** Hands out the modifiable models of the project's modules. */
public interface ModifiableModelsProvider {
}
