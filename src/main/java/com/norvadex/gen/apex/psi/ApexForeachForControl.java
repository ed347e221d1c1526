/*
 * Foreach control node, also an ApexPsiForEachForControl, with a loop parameter declared non-null.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiForEachForControl;

import org.jetbrains.annotations.NotNull;

public interface ApexForeachForControl extends ApexPsiForEachForControl {

  @NotNull
  ApexParameter getParameter();

}
