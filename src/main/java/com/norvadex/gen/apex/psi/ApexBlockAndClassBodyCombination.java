/*
 * Block node that keeps the inherited block-element list and also yields elements allowed in
 * either a block or a class body.
 */
package com.norvadex.gen.apex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexBlockAndClassBodyCombination extends ApexBlock {

  @NotNull
  List<ApexBlockOrClassBodyElement> getBlockOrClassBodyElementList();

}
