// Stand-in for the core's Module, first on the class path: the core's members, plus getProject, which the core's
// interface lacks.
package com.intellij.openapi.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.extensions.AreaInstance;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

public interface Module extends Disposable, ComponentManager, AreaInstance {
    Module[] EMPTY_ARRAY = new Module[0];

    @NotNull
    String getName();

    @NotNull
    Project getProject();

    @NotNull
    GlobalSearchScope getModuleScope();

    @NotNull
    GlobalSearchScope getModuleWithLibrariesScope();

    @NotNull
    GlobalSearchScope getModuleWithDependenciesScope();

    @NotNull
    GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests);

    @NotNull
    GlobalSearchScope getModuleWithDependentsScope();

    @NotNull
    GlobalSearchScope getModuleTestsWithDependentsScope();

    @NotNull
    GlobalSearchScope getModuleRuntimeScope(boolean includeTests);
}
