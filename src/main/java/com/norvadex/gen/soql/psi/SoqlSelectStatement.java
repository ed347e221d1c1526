/*
 * Select-statement PSI node that takes on the SoqlPsiSelectStatement contract and exposes its
 * fields, function aliases, sobject-or-field aliases and TYPEOF statements as lists that may be
 * empty but are never null.
 */
package com.norvadex.gen.soql.psi;

import com.norvadex.soql.psi.SoqlPsiSelectStatement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SoqlSelectStatement extends SoqlPsiSelectStatement {

  @NotNull
  List<SoqlField> getFieldList();

  @NotNull
  List<SoqlFunctionAlias> getFunctionAliasList();

  @NotNull
  List<SoqlSobjectOrFieldAlias> getSobjectOrFieldAliasList();

  @NotNull
  List<SoqlTypeOfStatement> getTypeOfStatementList();

}
