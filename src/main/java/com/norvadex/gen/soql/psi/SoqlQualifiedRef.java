/*
 * Qualified SOQL reference built on SoqlPsiQualifiedRef, exposing its component references as a
 * non-null list.
 */
package com.norvadex.gen.soql.psi;

import com.norvadex.soql.psi.SoqlPsiQualifiedRef;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SoqlQualifiedRef extends SoqlPsiQualifiedRef {

  @NotNull
  List<SoqlReference> getReferenceList();

}
