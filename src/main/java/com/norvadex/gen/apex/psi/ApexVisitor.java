/*
 * Defines a visitor over the Apex syntax tree with one visit method per node kind, where every
 * method body is a single call to a more general visit method. The calls form a chain: specific
 * node kinds go to visitExpression, visitBlock, visitBlockElement or a visitPsi method for a
 * shared apex.psi type, and each of those goes on to visitPsiElement, which hands off to the
 * inherited visitElement. A subclass overrides only the methods for the node kinds it handles. Any
 * kind it leaves alone falls through the chain, so overriding a general method catches every more
 * specific kind that reaches it. The class holds no fields, so instances need no setup and calls
 * may come in any order.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.apex.psi.ApexPsiClassInitializer;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiForEachForControl;
import com.norvadex.apex.psi.ApexPsiForInitDeclarators;
import com.norvadex.apex.psi.ApexPsiModifierList;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.ApexPsiParameterList;
import com.norvadex.apex.psi.ApexPsiParentClause;
import com.norvadex.apex.psi.ApexPsiQualifiedTypeRef;
import com.norvadex.apex.psi.ApexPsiStringLiteral;
import com.norvadex.apex.psi.ApexPsiType;
import com.norvadex.apex.psi.ApexPsiTypeReference;
import com.norvadex.apex.psi.ApexPsiVariable;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;

import org.jetbrains.annotations.NotNull;

public class ApexVisitor extends PsiElementVisitor {
  public void visitAccessModifier(@NotNull ApexAccessModifier o) {
    visitPsiElement(o);
  }

  /**
   * Binary expression kinds such as this one forward to visitExpression rather than straight to
   * visitPsiElement. One override of visitExpression therefore handles additive, multiplicative,
   * shift, bitwise, logical and the other expression kinds alike.
   */
  public void visitAdditiveExpression(@NotNull ApexAdditiveExpression o) {
    visitExpression(o);
  }

  /**
   * Operator nodes such as this one are not routed through visitExpression; they go directly to
   * visitPsiElement, so an expression-level override never sees them.
   */
  public void visitAlternativeNotEqOp(@NotNull ApexAlternativeNotEqOp o) {
    visitPsiElement(o);
  }

  public void visitAnnotation(@NotNull ApexAnnotation o) {
    visitPsiElement(o);
  }

  public void visitArguments(@NotNull ApexArguments o) {
    visitPsiElement(o);
  }

  public void visitArrayAccessExpression(@NotNull ApexArrayAccessExpression o) {
    visitExpression(o);
  }

  public void visitArrayCreator(@NotNull ApexArrayCreator o) {
    visitPsiElement(o);
  }

  public void visitArrayInitializer(@NotNull ApexArrayInitializer o) {
    visitPsiElement(o);
  }

  public void visitAssignmentExpression(@NotNull ApexAssignmentExpression o) {
    visitExpression(o);
  }

  public void visitAssignmentOperator(@NotNull ApexAssignmentOperator o) {
    visitPsiElement(o);
  }

  public void visitAttribute(@NotNull ApexAttribute o) {
    visitPsiElement(o);
  }

  public void visitAttributeValue(@NotNull ApexAttributeValue o) {
    visitPsiElement(o);
  }

  public void visitBitAndExpression(@NotNull ApexBitAndExpression o) {
    visitExpression(o);
  }

  public void visitBitOrExpression(@NotNull ApexBitOrExpression o) {
    visitExpression(o);
  }

  public void visitBlock(@NotNull ApexBlock o) {
    visitPsiElement(o);
  }

  /**
   * Takes two steps up the chain, first to visitBlock and then to visitPsiElement. An override of
   * visitBlock therefore also receives this combination node, unless
   * visitBlockAndClassBodyCombination is itself overridden without calling super.
   */
  public void visitBlockAndClassBodyCombination(@NotNull ApexBlockAndClassBodyCombination o) {
    visitBlock(o);
  }

  public void visitBlockElement(@NotNull ApexBlockElement o) {
    visitPsiElement(o);
  }

  /**
   * Forwards to visitBlockElement rather than to visitPsiElement, which makes visitBlockElement
   * the shared hook for both element kinds.
   */
  public void visitBlockOrClassBodyElement(@NotNull ApexBlockOrClassBodyElement o) {
    visitBlockElement(o);
  }

  public void visitBooleanLiteral(@NotNull ApexBooleanLiteral o) {
    visitPsiElement(o);
  }

  public void visitBrackets(@NotNull ApexBrackets o) {
    visitPsiElement(o);
  }

  /**
   * Statement kinds such as break, continue, DML, loops, if, try and return have no shared
   * statement hook, and each goes straight to visitPsiElement. Handling every statement therefore
   * means overriding each statement method separately.
   */
  public void visitBreakStatement(@NotNull ApexBreakStatement o) {
    visitPsiElement(o);
  }

  public void visitCallMethodExpression(@NotNull ApexCallMethodExpression o) {
    visitExpression(o);
  }

  public void visitCatchBlock(@NotNull ApexCatchBlock o) {
    visitPsiElement(o);
  }

  public void visitClassCreator(@NotNull ApexClassCreator o) {
    visitPsiElement(o);
  }

  /**
   * The call type-checks only because ApexClassDeclaration is a subtype of
   * ApexPsiClassDeclaration. The same holds for every node method here that forwards to a visitPsi
   * method or to visitExpression.
   */
  public void visitClassDeclaration(@NotNull ApexClassDeclaration o) {
    visitPsiClassDeclaration(o);
  }

  public void visitClassInitializer(@NotNull ApexClassInitializer o) {
    visitPsiClassInitializer(o);
  }

  public void visitClassObjectAccessExpression(@NotNull ApexClassObjectAccessExpression o) {
    visitExpression(o);
  }

  public void visitConditionalExpression(@NotNull ApexConditionalExpression o) {
    visitExpression(o);
  }

  public void visitConstructorDeclaration(@NotNull ApexConstructorDeclaration o) {
    visitPsiConstructorDeclaration(o);
  }

  public void visitContinueStatement(@NotNull ApexContinueStatement o) {
    visitPsiElement(o);
  }

  public void visitDmlKeyword(@NotNull ApexDmlKeyword o) {
    visitPsiElement(o);
  }

  public void visitDmlObject(@NotNull ApexDmlObject o) {
    visitPsiElement(o);
  }

  public void visitDmlStatement(@NotNull ApexDmlStatement o) {
    visitPsiElement(o);
  }

  public void visitDoWhileStatement(@NotNull ApexDoWhileStatement o) {
    visitPsiElement(o);
  }

  public void visitElseStatement(@NotNull ApexElseStatement o) {
    visitPsiElement(o);
  }

  public void visitEmptyPairOfBrackets(@NotNull ApexEmptyPairOfBrackets o) {
    visitPsiElement(o);
  }

  public void visitEntityReference(@NotNull ApexEntityReference o) {
    visitPsiEntityReference(o);
  }

  public void visitEnumDeclaration(@NotNull ApexEnumDeclaration o) {
    visitPsiEnumDeclaration(o);
  }

  public void visitEnumLiteral(@NotNull ApexEnumLiteral o) {
    visitPsiEnumLiteral(o);
  }

  public void visitEqualityExpression(@NotNull ApexEqualityExpression o) {
    visitExpression(o);
  }

  public void visitExactEqualityExpression(@NotNull ApexExactEqualityExpression o) {
    visitExpression(o);
  }

  /**
   * Hub for every expression kind in this class, including SOQL, SOSL, this, super and cast
   * expressions. It adds nothing before passing the node on to visitPsiElement, so overriding it
   * changes how all expression nodes are seen at once.
   */
  public void visitExpression(@NotNull ApexExpression o) {
    visitPsiElement(o);
  }

  public void visitExpressionStatement(@NotNull ApexExpressionStatement o) {
    visitPsiElement(o);
  }

  /**
   * Extends and implements clauses both end in visitPsiParentClause, so handling both kinds of
   * parent clause takes only that one override.
   */
  public void visitExtendsClause(@NotNull ApexExtendsClause o) {
    visitPsiParentClause(o);
  }

  public void visitFieldDeclaration(@NotNull ApexFieldDeclaration o) {
    visitPsiFieldDeclaration(o);
  }

  public void visitFieldDeclarator(@NotNull ApexFieldDeclarator o) {
    visitPsiFieldDeclarator(o);
  }

  public void visitFinallyBlock(@NotNull ApexFinallyBlock o) {
    visitPsiElement(o);
  }

  public void visitForInit(@NotNull ApexForInit o) {
    visitPsiElement(o);
  }

  public void visitForInitDeclarators(@NotNull ApexForInitDeclarators o) {
    visitPsiForInitDeclarators(o);
  }

  public void visitForStatement(@NotNull ApexForStatement o) {
    visitPsiElement(o);
  }

  public void visitForUpdate(@NotNull ApexForUpdate o) {
    visitPsiElement(o);
  }

  /**
   * The node method is spelled visitForeachForControl while its target is
   * visitPsiForEachForControl, so a search for one name will not find the other.
   */
  public void visitForeachForControl(@NotNull ApexForeachForControl o) {
    visitPsiForEachForControl(o);
  }

  public void visitGetOrSetKeyword(@NotNull ApexGetOrSetKeyword o) {
    visitPsiElement(o);
  }

  public void visitGetOrSetStatement(@NotNull ApexGetOrSetStatement o) {
    visitPsiElement(o);
  }

  public void visitIfStatement(@NotNull ApexIfStatement o) {
    visitPsiElement(o);
  }

  public void visitImplementsClause(@NotNull ApexImplementsClause o) {
    visitPsiParentClause(o);
  }

  public void visitInstanceofExpression(@NotNull ApexInstanceofExpression o) {
    visitExpression(o);
  }

  public void visitInterfaceDeclaration(@NotNull ApexInterfaceDeclaration o) {
    visitPsiInterfaceDeclaration(o);
  }

  /**
   * Interface methods and ordinary methods (see visitMethodDeclaration) both end in
   * visitPsiMethodDeclaration, so an override there sees every method declaration wherever it
   * appears.
   */
  public void visitInterfaceMethodDeclaration(@NotNull ApexInterfaceMethodDeclaration o) {
    visitPsiMethodDeclaration(o);
  }

  public void visitLiteralExpression(@NotNull ApexLiteralExpression o) {
    visitExpression(o);
  }

  /**
   * Local variables and their declarators take separate routes, visitPsiVariable and
   * visitPsiVariableDeclarator, and neither route calls the other. Code that needs both must
   * override both.
   */
  public void visitLocalVariable(@NotNull ApexLocalVariable o) {
    visitPsiVariable(o);
  }

  public void visitLocalVariableDeclarator(@NotNull ApexLocalVariableDeclarator o) {
    visitPsiVariableDeclarator(o);
  }

  public void visitLogicalAndExpression(@NotNull ApexLogicalAndExpression o) {
    visitExpression(o);
  }

  public void visitLogicalOrExpression(@NotNull ApexLogicalOrExpression o) {
    visitExpression(o);
  }

  public void visitMapCreator(@NotNull ApexMapCreator o) {
    visitPsiElement(o);
  }

  public void visitMethodDeclaration(@NotNull ApexMethodDeclaration o) {
    visitPsiMethodDeclaration(o);
  }

  /**
   * Misplaced modifier, reference and type nodes are plain elements here and go straight to
   * visitPsiElement. They do not pass through visitPsiModifierList, visitPsiTypeReference or
   * visitPsiType.
   */
  public void visitMisplacedModifiers(@NotNull ApexMisplacedModifiers o) {
    visitPsiElement(o);
  }

  public void visitMisplacedReference(@NotNull ApexMisplacedReference o) {
    visitPsiElement(o);
  }

  public void visitMisplacedType(@NotNull ApexMisplacedType o) {
    visitPsiElement(o);
  }

  public void visitModifierList(@NotNull ApexModifierList o) {
    visitPsiModifierList(o);
  }

  public void visitMultiplicativeExpression(@NotNull ApexMultiplicativeExpression o) {
    visitExpression(o);
  }

  public void visitNewInstanceExpression(@NotNull ApexNewInstanceExpression o) {
    visitExpression(o);
  }

  public void visitNormalForControl(@NotNull ApexNormalForControl o) {
    visitPsiElement(o);
  }

  public void visitNullLiteral(@NotNull ApexNullLiteral o) {
    visitPsiElement(o);
  }

  public void visitOptionalModifier(@NotNull ApexOptionalModifier o) {
    visitPsiElement(o);
  }

  public void visitParameter(@NotNull ApexParameter o) {
    visitPsiParameter(o);
  }

  public void visitParameterList(@NotNull ApexParameterList o) {
    visitPsiParameterList(o);
  }

  public void visitParenthesizedExpression(@NotNull ApexParenthesizedExpression o) {
    visitExpression(o);
  }

  public void visitPostfixExpression(@NotNull ApexPostfixExpression o) {
    visitExpression(o);
  }

  public void visitPrefixExpression(@NotNull ApexPrefixExpression o) {
    visitExpression(o);
  }

  public void visitPrefixOperator(@NotNull ApexPrefixOperator o) {
    visitPsiElement(o);
  }

  public void visitPropertyBody(@NotNull ApexPropertyBody o) {
    visitPsiElement(o);
  }

  public void visitPropertyDeclaration(@NotNull ApexPropertyDeclaration o) {
    visitPsiPropertyDeclaration(o);
  }

  public void visitQualifiedRefDotClass(@NotNull ApexQualifiedRefDotClass o) {
    visitPsiElement(o);
  }

  public void visitQualifiedTypeRef(@NotNull ApexQualifiedTypeRef o) {
    visitPsiQualifiedTypeRef(o);
  }

  public void visitReferenceExpression(@NotNull ApexReferenceExpression o) {
    visitExpression(o);
  }

  public void visitReturnStatement(@NotNull ApexReturnStatement o) {
    visitPsiElement(o);
  }

  public void visitSharingModifier(@NotNull ApexSharingModifier o) {
    visitPsiElement(o);
  }

  public void visitShiftExpression(@NotNull ApexShiftExpression o) {
    visitExpression(o);
  }

  public void visitShiftOperator(@NotNull ApexShiftOperator o) {
    visitPsiElement(o);
  }

  public void visitSoqlExpression(@NotNull ApexSoqlExpression o) {
    visitExpression(o);
  }

  public void visitSoslExpression(@NotNull ApexSoslExpression o) {
    visitExpression(o);
  }

  /**
   * String literals get their own visitPsiStringLiteral step, while boolean and null literals go
   * directly to visitPsiElement. The wrapping literal expression, in visitLiteralExpression, goes
   * through visitExpression instead.
   */
  public void visitStringLiteral(@NotNull ApexStringLiteral o) {
    visitPsiStringLiteral(o);
  }

  public void visitSuperExpression(@NotNull ApexSuperExpression o) {
    visitExpression(o);
  }

  public void visitSystemRunAsStatement(@NotNull ApexSystemRunAsStatement o) {
    visitPsiElement(o);
  }

  /**
   * Conditional and ternary-if nodes both end in visitExpression, so code that treats them alike
   * can override that one method.
   */
  public void visitTernaryIfExpression(@NotNull ApexTernaryIfExpression o) {
    visitExpression(o);
  }

  public void visitTestmethodModifier(@NotNull ApexTestmethodModifier o) {
    visitPsiElement(o);
  }

  public void visitThisExpression(@NotNull ApexThisExpression o) {
    visitExpression(o);
  }

  public void visitThrowStatement(@NotNull ApexThrowStatement o) {
    visitPsiElement(o);
  }

  public void visitTriggerAfterEvent(@NotNull ApexTriggerAfterEvent o) {
    visitPsiElement(o);
  }

  public void visitTriggerBeforeEvent(@NotNull ApexTriggerBeforeEvent o) {
    visitPsiElement(o);
  }

  /**
   * Trigger events and the trigger's sObject are plain elements, and only the declaration itself
   * passes through visitPsiTriggerDeclaration.
   */
  public void visitTriggerDeclaration(@NotNull ApexTriggerDeclaration o) {
    visitPsiTriggerDeclaration(o);
  }

  public void visitTriggerEvents(@NotNull ApexTriggerEvents o) {
    visitPsiElement(o);
  }

  public void visitTriggerSObject(@NotNull ApexTriggerSObject o) {
    visitPsiElement(o);
  }

  public void visitTryStatement(@NotNull ApexTryStatement o) {
    visitPsiElement(o);
  }

  /**
   * Type nodes go to visitPsiType and type references go to visitPsiTypeReference, and neither
   * reaches the other. visitQualifiedTypeRef is separate from both and has its own
   * visitPsiQualifiedTypeRef step.
   */
  public void visitType(@NotNull ApexType o) {
    visitPsiType(o);
  }

  public void visitTypeCastExpression(@NotNull ApexTypeCastExpression o) {
    visitExpression(o);
  }

  public void visitTypeReference(@NotNull ApexTypeReference o) {
    visitPsiTypeReference(o);
  }

  public void visitTypeTemplate(@NotNull ApexTypeTemplate o) {
    visitPsiElement(o);
  }

  public void visitUnaryNotExpression(@NotNull ApexUnaryNotExpression o) {
    visitExpression(o);
  }

  public void visitUnaryNotOperator(@NotNull ApexUnaryNotOperator o) {
    visitPsiElement(o);
  }

  public void visitVoidDotClass(@NotNull ApexVoidDotClass o) {
    visitPsiElement(o);
  }

  public void visitWebserviceModifier(@NotNull ApexWebserviceModifier o) {
    visitPsiElement(o);
  }

  public void visitWhileStatement(@NotNull ApexWhileStatement o) {
    visitPsiElement(o);
  }

  public void visitXorExpression(@NotNull ApexXorExpression o) {
    visitExpression(o);
  }

  /**
   * From here on, each method serves a type from the apex.psi packages rather than a single node
   * kind, and each forwards directly to visitPsiElement. Overriding one of them affects every node
   * method above that calls it.
   */
  public void visitPsiClassDeclaration(@NotNull ApexPsiClassDeclaration o) {
    visitPsiElement(o);
  }

  public void visitPsiClassInitializer(@NotNull ApexPsiClassInitializer o) {
    visitPsiElement(o);
  }

  public void visitPsiConstructorDeclaration(@NotNull ApexPsiConstructorDeclaration o) {
    visitPsiElement(o);
  }

  public void visitPsiEntityReference(@NotNull ApexPsiEntityReference o) {
    visitPsiElement(o);
  }

  public void visitPsiEnumDeclaration(@NotNull ApexPsiEnumDeclaration o) {
    visitPsiElement(o);
  }

  public void visitPsiEnumLiteral(@NotNull ApexPsiEnumLiteral o) {
    visitPsiElement(o);
  }

  public void visitPsiFieldDeclaration(@NotNull ApexPsiFieldDeclaration o) {
    visitPsiElement(o);
  }

  public void visitPsiFieldDeclarator(@NotNull ApexPsiFieldDeclarator o) {
    visitPsiElement(o);
  }

  public void visitPsiForEachForControl(@NotNull ApexPsiForEachForControl o) {
    visitPsiElement(o);
  }

  public void visitPsiForInitDeclarators(@NotNull ApexPsiForInitDeclarators o) {
    visitPsiElement(o);
  }

  public void visitPsiInterfaceDeclaration(@NotNull ApexPsiInterfaceDeclaration o) {
    visitPsiElement(o);
  }

  /**
   * Reached from two node methods, visitInterfaceMethodDeclaration and visitMethodDeclaration. It
   * can also be called directly with any other ApexPsiMethodDeclaration.
   */
  public void visitPsiMethodDeclaration(@NotNull ApexPsiMethodDeclaration o) {
    visitPsiElement(o);
  }

  public void visitPsiModifierList(@NotNull ApexPsiModifierList o) {
    visitPsiElement(o);
  }

  public void visitPsiParameter(@NotNull ApexPsiParameter o) {
    visitPsiElement(o);
  }

  public void visitPsiParameterList(@NotNull ApexPsiParameterList o) {
    visitPsiElement(o);
  }

  /**
   * Shared endpoint for visitExtendsClause and visitImplementsClause.
   */
  public void visitPsiParentClause(@NotNull ApexPsiParentClause o) {
    visitPsiElement(o);
  }

  public void visitPsiPropertyDeclaration(@NotNull ApexPsiPropertyDeclaration o) {
    visitPsiElement(o);
  }

  public void visitPsiQualifiedTypeRef(@NotNull ApexPsiQualifiedTypeRef o) {
    visitPsiElement(o);
  }

  public void visitPsiStringLiteral(@NotNull ApexPsiStringLiteral o) {
    visitPsiElement(o);
  }

  public void visitPsiTriggerDeclaration(@NotNull ApexPsiTriggerDeclaration o) {
    visitPsiElement(o);
  }

  public void visitPsiType(@NotNull ApexPsiType o) {
    visitPsiElement(o);
  }

  public void visitPsiTypeReference(@NotNull ApexPsiTypeReference o) {
    visitPsiElement(o);
  }

  public void visitPsiVariable(@NotNull ApexPsiVariable o) {
    visitPsiElement(o);
  }

  public void visitPsiVariableDeclarator(@NotNull ApexPsiVariableDeclarator o) {
    visitPsiElement(o);
  }

  /**
   * Last step of every chain in this class, passing each element to the inherited visitElement. It
   * takes a plain PsiElement, so it also accepts elements that have no Apex-specific visit method.
   * Overriding it intercepts every node that comes through this class, but an override that does
   * not call super cuts off visitElement.
   */
  public void visitPsiElement(@NotNull PsiElement o) {
    visitElement(o);
  }
}
