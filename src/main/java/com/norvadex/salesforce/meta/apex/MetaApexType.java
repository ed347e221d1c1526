/*
 * Common contract for Apex types in the metadata model. It adds a nullable outer class and
 * namespace, a namespace qualification setting, a qualified name and a managed flag to what
 * MetaEntity and MetaApexAssignableFrom provide.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaApexType extends MetaEntity, MetaApexAssignableFrom {
  @Nullable MetaApexClass getOuterClass();
  @Nullable MetaApexNamespace getNamespace();
  @NotNull MetaApexNamespaceQualification getNamespaceQualification();
  @NotNull String getQualifiedName();
  boolean isManaged();
}
