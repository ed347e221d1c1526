/*
 * Widens a block element so that one node type can hold a statement or a class-body member, from
 * control flow and DML statements to nested type, method and property declarations. Each getter
 * returns its child of that kind, or null when the node holds none. A caller learns which
 * construct is present by seeing which getters return non-null.
 */
package com.norvadex.gen.apex.psi;

import org.jetbrains.annotations.Nullable;

public interface ApexBlockOrClassBodyElement extends ApexBlockElement {

  /**
   * Redeclared from ApexBlockElement with the same signature and nullability, so one
   * implementation satisfies both interfaces.
   */
  @Nullable
  ApexBlock getBlock();

  @Nullable
  ApexBreakStatement getBreakStatement();

  @Nullable
  ApexClassDeclaration getClassDeclaration();

  @Nullable
  ApexContinueStatement getContinueStatement();

  @Nullable
  ApexDmlStatement getDmlStatement();

  @Nullable
  ApexDoWhileStatement getDoWhileStatement();

  @Nullable
  ApexEnumDeclaration getEnumDeclaration();

  @Nullable
  ApexExpressionStatement getExpressionStatement();

  @Nullable
  ApexForStatement getForStatement();

  @Nullable
  ApexIfStatement getIfStatement();

  @Nullable
  ApexInterfaceDeclaration getInterfaceDeclaration();

  @Nullable
  ApexLocalVariable getLocalVariable();

  @Nullable
  ApexMethodDeclaration getMethodDeclaration();

  @Nullable
  ApexMisplacedModifiers getMisplacedModifiers();

  @Nullable
  ApexMisplacedReference getMisplacedReference();

  @Nullable
  ApexMisplacedType getMisplacedType();

  @Nullable
  ApexPropertyDeclaration getPropertyDeclaration();

  @Nullable
  ApexReturnStatement getReturnStatement();

  @Nullable
  ApexSystemRunAsStatement getSystemRunAsStatement();

  @Nullable
  ApexThrowStatement getThrowStatement();

  @Nullable
  ApexTryStatement getTryStatement();

  @Nullable
  ApexWhileStatement getWhileStatement();

}
