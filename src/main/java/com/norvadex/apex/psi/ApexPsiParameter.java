/*
 * A parameter that is both a variable and an entity declaration, whose name may be null.
 */
package com.norvadex.apex.psi;

import com.intellij.util.ArrayFactory;
import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;

import org.jetbrains.annotations.Nullable;

public interface ApexPsiParameter extends ApexPsiVariable, ApexPsiEntityDeclaration {
  String VAR_ARG_MARKER_TEXT = "...";

  ApexPsiParameter[] EMPTY = new ApexPsiParameter[0];
  ArrayFactory<ApexPsiParameter> PARAMETER_ARRAY_FACTORY = new ArrayFactory<ApexPsiParameter>() {
    @Override
    public ApexPsiParameter[] create(int count) {
      // A zero count reuses the shared EMPTY array, so callers get one instance for every empty
      // result.
      return count == 0 ? EMPTY : new ApexPsiParameter[count];
    }
  };

  @Override
  @Nullable
  String getName();

  boolean isVarArg();

}
