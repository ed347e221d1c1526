// Stand-in for IntelliJ Platform's PackageDependenciesNode (not in the core jar): only the members this plug-in calls.
package com.intellij.packageDependencies.ui;

public class PackageDependenciesNode {
}
