// Stand-in for IntelliJ Platform's StringStubIndexExtension (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public abstract class StringStubIndexExtension<Psi extends PsiElement> {

  @NotNull
  public abstract StubIndexKey<String, Psi> getKey();

  public int getVersion() {
    return 0;
  }

  public Collection<Psi> get(@NotNull String key, @NotNull Project project, @NotNull GlobalSearchScope scope) {
    return StubIndex.getInstance().get(getKey(), key, project, scope);
  }
}
