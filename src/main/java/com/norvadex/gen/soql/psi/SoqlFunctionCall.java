/*
 * Function call node that combines a required qualified reference and a required argument list.
 */
package com.norvadex.gen.soql.psi;

import com.norvadex.soql.psi.SoqlPsiFunctionCall;

import org.jetbrains.annotations.NotNull;

public interface SoqlFunctionCall extends SoqlPsiFunctionCall {

  @NotNull
  SoqlArguments getArguments();

  @NotNull
  SoqlQualifiedRef getQualifiedRef();

}
