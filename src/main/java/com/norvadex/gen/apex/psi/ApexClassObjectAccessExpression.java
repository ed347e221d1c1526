/*
 * Expression node with two nullable children, a qualified-ref-dot-class node and a void-dot-class
 * node.
 */
package com.norvadex.gen.apex.psi;

import org.jetbrains.annotations.Nullable;

public interface ApexClassObjectAccessExpression extends ApexExpression {

  @Nullable
  ApexQualifiedRefDotClass getQualifiedRefDotClass();

  @Nullable
  ApexVoidDotClass getVoidDotClass();

}
