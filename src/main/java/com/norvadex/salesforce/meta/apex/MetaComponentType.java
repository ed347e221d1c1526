/*
 * Groups metadata components under a type entity, with their scopes, a nullable namespace string,
 * display text and a ComponentUseScope. Every list and the use scope are declared non-null.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaComponentType extends MetaEntity {

  @NotNull List<MetaComponent> getComponents();
  @NotNull List<MetaComponentScope> getScopes();
  @Nullable String getNamespace();
  @NotNull String getPresentableText();
  @NotNull ComponentUseScope getUseScope();
}
