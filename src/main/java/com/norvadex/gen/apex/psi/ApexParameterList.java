/*
 * Stub-based parameter list node whose parameters come back as one list, which may be empty.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.ApexPsiParameterList;
import com.norvadex.apex.stubs.impl.ApexParameterListStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexParameterList extends ApexPsiParameterList, StubBasedPsiElement<ApexParameterListStub> {

  @NotNull
  List<ApexParameter> getParameterList();

}
