/*
 * Reports "already defined" errors for Apex declarations that repeat a name or signature within
 * one scope, using a PSI visitor that runs one check for each visited declaration kind. Fields,
 * properties, enum literals, parameters, locals and inner types are compared by name. Methods and
 * constructors are compared by signature, after both sides are adapted to meta method objects.
 * Every check goes through checkElementNotDuplicated, which walks a per-scope set of elements
 * already seen and reports both the new duplicate and, once only, the earlier declaration it
 * clashes with. Nested scopes get copies of the enclosing sets, so inner names see outer ones but
 * never leak back out.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.Processor;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.codeInsight.util.ApexHighlightNamesUtil;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.psi.impl.util.ApexPsiSwitch;
import com.norvadex.apex.psi.owner.ApexNameIdentifierOwner;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockAndClassBodyCombination;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexBlockOrClassBodyElement;
import com.norvadex.gen.apex.psi.ApexCatchBlock;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexClassInitializer;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexDoWhileStatement;
import com.norvadex.gen.apex.psi.ApexElseStatement;
import com.norvadex.gen.apex.psi.ApexEnumDeclaration;
import com.norvadex.gen.apex.psi.ApexFinallyBlock;
import com.norvadex.gen.apex.psi.ApexForInit;
import com.norvadex.gen.apex.psi.ApexForStatement;
import com.norvadex.gen.apex.psi.ApexForeachForControl;
import com.norvadex.gen.apex.psi.ApexGetOrSetStatement;
import com.norvadex.gen.apex.psi.ApexIfStatement;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexLocalVariableDeclarator;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexNormalForControl;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;
import com.norvadex.gen.apex.psi.ApexSystemRunAsStatement;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;
import com.norvadex.gen.apex.psi.ApexTryStatement;
import com.norvadex.gen.apex.psi.ApexWhileStatement;
import com.norvadex.salesforce.impl.meta.CompatibleForOverridingHelper;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethodBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Scope is modelled by two sets passed down the calls. checked holds the elements seen so far.
 * checkedAndAnnotated holds those already marked, so an earlier declaration is reported at most
 * once however many copies follow it.
 */
public class ApexAlreadyDefinedMembersAnnotator extends ApexAnnotatingVisitor {
  @Override
  public void visitClassDeclaration(@NotNull ApexClassDeclaration declaration) {
    super.visitClassDeclaration(declaration);
    checkInnerTypesNotDuplicated(declaration);
    checkClassMethodsNotDuplicated(declaration);
    checkConstructorsNotDuplicated(declaration);
    // A class inside a trigger returns here after its type, method and constructor checks, so this
    // visit does not check its fields, properties or initializer blocks.
    if (isInsideTrigger(declaration)) {
      return;
    }
    checkClassVarsNotDuplicated(declaration);
    checkBlocks(declaration);
  }

  private static boolean isInsideTrigger(@NotNull ApexClassDeclaration declaration) {
    // True when the class reports itself as inner but getOuterClass yields null;
    // visitClassDeclaration treats that combination as a class inside a trigger.
    return declaration.isInner() && declaration.getOuterClass() == null;
  }

  @Override
  public void visitBlockAndClassBodyCombination(@NotNull ApexBlockAndClassBodyCombination block) {
    super.visitBlockAndClassBodyCombination(block);
    // All body elements share one scope, so a name declared anywhere in the list clashes with the
    // same name elsewhere in that list.
    checkBlockOrClassBodyElementList(block.getBlockOrClassBodyElementList());
  }

  @Override
  public void visitTriggerDeclaration(@NotNull ApexTriggerDeclaration trigger) {
    super.visitTriggerDeclaration(trigger);
    checkBlockOrClassBodyElementList(trigger.getBlockOrClassBodyElementList());
  }

  @Override
  public void visitInterfaceDeclaration(@NotNull ApexInterfaceDeclaration declaration) {
    super.visitInterfaceDeclaration(declaration);
    checkInterfaceMethodsNotDuplicated(declaration);
  }

  @Override
  public void visitPropertyDeclaration(@NotNull ApexPropertyDeclaration property) {
    super.visitPropertyDeclaration(property);
    // Each get or set accessor body is its own scope starting empty, so both accessors may declare
    // the same local; an accessor without a block is skipped.
    for (ApexGetOrSetStatement next : property.getPropertyBody().getGetOrSetStatementList()) {
      ApexBlock block = next.getBlock();
      if (block != null) {
        checkBlock(block, new HashSet<PsiNamedElement>());
      }
    }
  }

  @Override
  public void visitMethodDeclaration(@NotNull ApexMethodDeclaration method) {
    super.visitMethodDeclaration(method);
    // A top-level visit starts with no outer names; methods nested inside blocks are also reached
    // through the switch, with the enclosing names.
    checkMethodParametersAndBody(method, new HashSet<PsiNamedElement>());
  }

  @Override
  public void visitEnumDeclaration(@NotNull ApexEnumDeclaration declaration) {
    super.visitEnumDeclaration(declaration);
    Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
    Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
    // Enum literals are compared by name in declaration order, so each later copy of a literal is
    // reported, and so is the first one.
    checkEnumLiteralsNotDuplicated(declaration, checked, checkedAndAnnotated);
  }

  private void checkBlockOrClassBodyElementList(List<ApexBlockOrClassBodyElement> elements) {
    // One switch and one pair of sets serve every element, so local declarations accumulate across
    // the whole list. Method declarations are gathered on the side and then compared by signature
    // as a group, apart from the name checks.
    List<ApexPsiMethodDeclaration> methods = new ArrayList<ApexPsiMethodDeclaration>();
    Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
    Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
    ApexBlockElementAnnotatorSwitch blockSwitch = new ApexBlockElementAnnotatorSwitch(checked, checkedAndAnnotated);
    for (ApexBlockOrClassBodyElement next : elements) {
      for (PsiElement nextElement : next.getChildren()) {
        blockSwitch.switchElement(nextElement);
        // The cast below assumes isMethodDeclaration only accepts ApexPsiMethodDeclaration
        // instances.
        if (isMethodDeclaration(nextElement)) {
          methods.add((ApexPsiMethodDeclaration) nextElement);
        }
      }
    }
    checkMethodsNotDuplicated(methods);
  }

  private void checkEnumLiteralsNotDuplicated(ApexEnumDeclaration declaration,
                                              Set<PsiNamedElement> checked,
                                              Set<PsiNamedElement> checkedAndAnnotated) {
    for (ApexPsiEnumLiteral enumLiteral : declaration.getEnumLiteralList()) {
      checkNotDuplicatedByName(enumLiteral, checked, checkedAndAnnotated);
    }
  }

  private void checkMethodParametersAndBody(ApexMethodDeclaration method, Set<PsiNamedElement> visitedInOuterScope) {
    // Parameters and body locals share one scope seeded with the enclosing names, so a parameter
    // that repeats an enclosing name is reported. Because checkedAndAnnotated is seeded with the
    // same outer names, only the inner redeclaration is marked, never the outer element.
    Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
    checked.addAll(visitedInOuterScope);
    Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
    checkedAndAnnotated.addAll(visitedInOuterScope);
    checkParameters(method, checked, checkedAndAnnotated);
    ApexBlock block = method.getBlock();
    if (block != null) {
      // Passing checked alone is enough: checkBlock seeds both of its sets from it, parameters
      // included, so a local that repeats a parameter marks only the local.
      checkBlock(block, checked);
    }
  }

  @Override
  public void visitInterfaceMethodDeclaration(@NotNull ApexInterfaceMethodDeclaration method) {
    super.visitInterfaceMethodDeclaration(method);
    // Interface methods have no body here, so only their parameter names are compared.
    Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
    Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
    checkParameters(method, checked, checkedAndAnnotated);
  }

  @Override
  public void visitConstructorDeclaration(@NotNull ApexConstructorDeclaration constructor) {
    super.visitConstructorDeclaration(constructor);
    Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
    Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
    checkParameters(constructor, checked, checkedAndAnnotated);
    // checkBlock returns at once for a null block, so no guard is needed at this call.
    checkBlock(constructor.getBlock(), checked);
  }

  private void checkParameters(ApexPsiMethodBaseDeclaration method, Set<PsiNamedElement> checked, Set<PsiNamedElement> checkedAndAnnotated) {
    // Parameters are compared in declaration order; with (Integer a, String a), the second a is
    // reported and so is the first.
    for (ApexPsiParameter next : method.getFormalParameters()) {
      checkNotDuplicatedByName(next, checked, checkedAndAnnotated);
    }
  }

  private void checkBlocks(ApexClassDeclaration owner) {
    checkBlocks(owner, new HashSet<PsiNamedElement>());
  }

  private void checkBlocks(ApexClassDeclaration owner, Set<PsiNamedElement> visitedInOuterScope) {
    // Each class initializer block is a separate scope seeded with visitedInOuterScope, so two
    // initializers may declare the same local.
    for (ApexClassInitializer next : owner.getClassInitializerList()) {
      checkBlock(next.getBlock(), visitedInOuterScope);
    }
  }

  private void checkBlock(ApexBlock block, Set<PsiNamedElement> visitedInOuterScope) {
    if (block == null) {
      return;
    }
    // Both sets start as copies of the outer names. Names declared in this block are visible to
    // its nested statements through the switch but are dropped when the block ends, so sibling
    // blocks may reuse a local name.
    Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
    checked.addAll(visitedInOuterScope);
    Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
    checkedAndAnnotated.addAll(visitedInOuterScope);
    for (ApexBlockElement next : block.getBlockElementList()) {
      checkBlockElement(next, checked, checkedAndAnnotated);
    }
  }

  private void checkBlockElement(ApexBlockElement element, Set<PsiNamedElement> checked, Set<PsiNamedElement> checkedAndAnnotated) {
    if (element == null) {
      return;
    }
    // A new switch per element still writes into the caller's sets, not copies, so declarations it
    // records stay visible to the next element of the same block.
    ApexBlockElementAnnotatorSwitch blockSwitch = new ApexBlockElementAnnotatorSwitch(checked, checkedAndAnnotated);
    for (PsiElement next : element.getChildren()) {
      blockSwitch.switchElement(next);
    }
  }

  /**
   * Used for statement bodies of if, else, while, do and for, which may be a single statement
   * rather than a braced block and still need their own scope.
   */
  private void checkBlockElementNewScope(ApexBlockElement element, Set<PsiNamedElement> visitedInOuterScope) {
    Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
    checked.addAll(visitedInOuterScope);
    Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
    checkedAndAnnotated.addAll(visitedInOuterScope);
    checkBlockElement(element, checked, checkedAndAnnotated);
  }

  private void checkClassVarsNotDuplicated(ApexPsiClassDeclaration owner) {
    checkClassVarsNotDuplicated(owner, new HashSet<PsiNamedElement>());
  }

  private void checkClassVarsNotDuplicated(ApexPsiClassDeclaration owner, Set<PsiNamedElement> visitedInOuterScope) {
    // Fields and properties share one name space, so a field x and a property x in the same class
    // clash. Declarators of one field statement, as in Integer a, a;, are compared separately.
    Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
    checked.addAll(visitedInOuterScope);
    Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
    checkedAndAnnotated.addAll(visitedInOuterScope);
    for (ApexPsiFieldDeclaration nextField : owner.getOwnFields()) {
      for (ApexPsiFieldDeclarator next : nextField.getAllDeclarators()) {
        checkNotDuplicatedByName(next, checked, checkedAndAnnotated);
      }
    }
    // Properties are checked after all fields, so when a property clashes with a field, the
    // property is the later element reported as duplicate.
    for (ApexPsiPropertyDeclaration next : owner.getOwnProperties()) {
      checkNotDuplicatedByName(next, checked, checkedAndAnnotated);
    }
  }

  public void checkNotDuplicatedByName(final PsiNamedElement element, Set<PsiNamedElement> checked, Set<PsiNamedElement> checkedAndAnnotated) {
    // The comparator is asked about each element already in checked and answers whether it has the
    // same name as element.
    checkElementNotDuplicated(element, checked, checkedAndAnnotated, new Processor<PsiNamedElement>() {
      @Override
      public boolean process(PsiNamedElement alreadyChecked) {
        return nameEquals(element, alreadyChecked);
      }
    });
  }

  public void checkNotDuplicatedBySignature(final ApexPsiMethodBaseDeclaration method, Set<ApexPsiMethodBaseDeclaration> checked, Set<ApexPsiMethodBaseDeclaration> checkedAndAnnotated) {
    // Each comparison adapts both declarations to meta methods again and passes them to
    // CompatibleForOverridingHelper.haveSameSignature, whose answer alone decides the clash.
    checkElementNotDuplicated(method, checked, checkedAndAnnotated, new Processor<ApexPsiMethodBaseDeclaration>() {
      @Override
      public boolean process(ApexPsiMethodBaseDeclaration checkedMethod) {
        MetaApexMethodBase method1 = adaptPsiMethodBaseToMeta(method);
        MetaApexMethodBase method2 = adaptPsiMethodBaseToMeta(checkedMethod);
        return CompatibleForOverridingHelper.haveSameSignature(method1, method2);
      }
    });
  }

  private static MetaApexMethodBase adaptPsiMethodBaseToMeta(ApexPsiMethodBaseDeclaration method) {
    // Only method and constructor declarations are adapted here; any other kind maps to null, and
    // that null is what the signature comparison receives.
    ApexPsiMetaAdapterManager adapterManager = getPsiMetaAdapter(method);

    if (method instanceof ApexPsiMethodDeclaration) {
      return adapterManager.adoptMethod((ApexPsiMethodDeclaration) method);
    } else if (method instanceof ApexPsiConstructorDeclaration) {
      return adapterManager.adoptConstructor((ApexPsiConstructorDeclaration)method);
    } else {
      return null;
    }
  }

  private void checkInnerTypesNotDuplicated(ApexPsiClassDeclaration owner) {
    Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
    Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
    for (ApexPsiTypeDeclaration next : owner.getInnerDeclaredTypes()) {
      // An inner type named like its outer class is reported at once and is not added to checked,
      // so it is never compared with its sibling types.
      if (nameEquals(next, owner)) {
        // inner class name matches the name of Outer class
        createElementDuplicatedAnnotation(next);
      } else {
        checkNotDuplicatedByName(next, checked, checkedAndAnnotated);
      }
    }
  }

  private void checkClassMethodsNotDuplicated(ApexPsiClassDeclaration owner) {
    checkMethodsNotDuplicated(owner.getOwnMethods());
  }

  private void checkInterfaceMethodsNotDuplicated(ApexPsiInterfaceDeclaration owner) {
    checkMethodsNotDuplicated(owner.getDeclaredMethods());
  }

  private void checkConstructorsNotDuplicated(ApexClassDeclaration owner) {
    Set<ApexPsiMethodBaseDeclaration> checked = new HashSet<ApexPsiMethodBaseDeclaration>();
    Set<ApexPsiMethodBaseDeclaration> checkedAndAnnotated = new HashSet<ApexPsiMethodBaseDeclaration>();
    // Only constructors whose name equals the class name take part; any other is neither reported
    // nor recorded, so it cannot clash with the rest.
    for (ApexPsiConstructorDeclaration next : owner.getConstructors()) {
      if (nameEquals(next, owner)) {
        checkNotDuplicatedBySignature(next, checked, checkedAndAnnotated);
      }
    }
  }

  private void checkMethodsNotDuplicated(List<? extends ApexPsiMethodDeclaration> methods) {
    Set<ApexPsiMethodBaseDeclaration> checked = new HashSet<ApexPsiMethodBaseDeclaration>();
    Set<ApexPsiMethodBaseDeclaration> checkedAndAnnotated = new HashSet<ApexPsiMethodBaseDeclaration>();
    // Methods are compared by signature only, so overloads whose signatures differ are all kept.
    for (ApexPsiMethodBaseDeclaration next : methods) {
      checkNotDuplicatedBySignature(next, checked, checkedAndAnnotated);
    }
  }

  private <T extends PsiNamedElement> void checkElementNotDuplicated(T element, Set<T> checked, Set<T> checkedAndAnnotated, Processor<T> comparator) {
    // The scan stops at the first match. Example: with three declarations of a in a row, the first
    // goes into checked. The second is reported together with the first, whose add to
    // checkedAndAnnotated returns true. The third matches the first again and is reported alone,
    // because that add now returns false.
    for (T next : checked) {
      if (comparator.process(next)) {
        // element with the same signature was already checked => duplicated element
        createElementDuplicatedAnnotation(element);
        if (checkedAndAnnotated.add(next)) {
          // Annotation for element 'next' was not yet created, so create it
          createElementDuplicatedAnnotation(next);
        }
        return;
      }
    }
    // A duplicate never reaches this line, so only an element without a match becomes a reference
    // for later comparisons.
    checked.add(element);
  }

  private void createElementDuplicatedAnnotation(PsiNamedElement element) {
    // Branches are tried in order and the first matching type wins; an element matching none of
    // them gets no annotation. Types, constructors and methods are marked over their declaration
    // or signature range; other members are marked on their name identifier.
    if (element instanceof ApexPsiTypeDeclarationImpl) {
      TextRange typeRange = ApexHighlightNamesUtil.getTypeDeclarationTextRange((ApexPsiTypeDeclarationImpl) element);
      createErrorAnnotation(typeRange, ApexErrorMessages.getText("ApexMemberDeclarationAnnotator.type.already.defined", element.getName()));
    } else if (element instanceof ApexConstructorDeclaration) {
      ApexConstructorDeclaration constructor = (ApexConstructorDeclaration) element;
      // The message adds the parameter text to the name, so the report tells overloads apart.
      createErrorAnnotation(ApexHighlightNamesUtil.getConstructorSignatureTextRange(constructor),
              ApexErrorMessages.getText("ApexMemberDeclarationAnnotator.member.already.defined",
                      constructor.getName() + constructor.getParametersPresentableText()));
    } else if (element instanceof ApexPsiMethodDeclaration) {
      ApexPsiMethodDeclaration method = (ApexPsiMethodDeclaration) element;
      createErrorAnnotation(ApexHighlightNamesUtil.getMethodSignatureTextRange(method),
              ApexErrorMessages.getText("ApexMemberDeclarationAnnotator.member.already.defined",
                      method.getName() + method.getParametersPresentableText()));
    } else if (element instanceof ApexNameIdentifierOwner) {
      createErrorAnnotation(((ApexNameIdentifierOwner) element).getNameIdentifier(), ApexErrorMessages.getText("ApexMemberDeclarationAnnotator.member.already.defined", element.getName()));
    } else if (element instanceof ApexParameter) {
      createErrorAnnotation(((ApexParameter) element).getNameIdentifier(), ApexErrorMessages.getText("ApexMemberDeclarationAnnotator.member.already.defined", element.getName()));
    }
  }

  /**
   * Each case either records a declaration in the current scope sets or opens a nested scope
   * seeded from them.
   */
  private class ApexBlockElementAnnotatorSwitch extends ApexPsiSwitch.VoidSwitch {
    /**
     * These initial sets are replaced in the constructor by the caller's own sets, which are
     * shared, not copied, so declarations recorded here are seen by the caller.
     */
    Set<PsiNamedElement> myChecked = new HashSet<PsiNamedElement>();
    Set<PsiNamedElement> myCheckedAndAnnotated = new HashSet<PsiNamedElement>();

    public ApexBlockElementAnnotatorSwitch(Set<PsiNamedElement> checked,
                                           Set<PsiNamedElement> checkedAndAnnotated) {
      myChecked = checked;
      myCheckedAndAnnotated = checkedAndAnnotated;
    }

    @Override
    protected void voidCaseLocalVariable(ApexLocalVariable variable) {
      // Each declarator in a statement such as Integer a, b; is recorded separately in the current
      // scope.
      for (ApexLocalVariableDeclarator next : variable.getLocalVariableDeclaratorList()) {
        checkNotDuplicatedByName(next, myChecked, myCheckedAndAnnotated);
      }
    }

    @Override
    protected void voidCasePropertyDeclaration(ApexPsiPropertyDeclaration property) {
      checkNotDuplicatedByName(property, myChecked, myCheckedAndAnnotated);
    }

    @Override
    protected void voidCaseIfStatement(ApexIfStatement ifStatement) {
      // The then and else branches get separate copies of the current names, so both branches may
      // declare the same local, yet neither may repeat an enclosing one.
      checkBlockElementNewScope(ifStatement.getBlockElement(), myChecked);
      ApexElseStatement elseStatement = ifStatement.getElseStatement();
      if (elseStatement != null) {
        checkBlockElementNewScope(elseStatement.getBlockElement(), myChecked);
      }
    }

    @Override
    protected void voidCaseWhileStatement(ApexWhileStatement whileStatement) {
      checkBlockElementNewScope(whileStatement.getBlockElement(), myChecked);
    }

    @Override
    protected void voidCaseDoWhileStatement(ApexDoWhileStatement doWhile) {
      checkBlockElementNewScope(doWhile.getBlockElement(), myChecked);
    }

    @Override
    protected void voidCaseBlock(ApexBlock block) {
      // A nested braced block is a new scope over the current names.
      checkBlock(block, myChecked);
    }

    @Override
    protected void voidCaseForStatement(ApexForStatement forStatement) {
      // Loop variables live in a scope of their own seeded with the current names, and that scope
      // then seeds the body. A body local that repeats the loop variable is reported, while code
      // after the loop may reuse the name.
      Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
      Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
      checked.addAll(myChecked);
      checkedAndAnnotated.addAll(myChecked);
      ApexForeachForControl foreach = forStatement.getForeachForControl();
      if (foreach != null) {
        checkNotDuplicatedByName(foreach.getParameter(), checked, checkedAndAnnotated);
      }
      ApexNormalForControl normalFor = forStatement.getNormalForControl();
      if (normalFor != null) {
        ApexForInit forInit = normalFor.getForInit();
        // A header without declarators, such as for (; i < n; i++), records nothing.
        if (forInit != null && forInit.getForInitDeclarators() != null) {
          for (ApexLocalVariableDeclarator next : forInit.getForInitDeclarators().getLocalVariableDeclaratorList()) {
            checkNotDuplicatedByName(next, checked, checkedAndAnnotated);
          }
        }
      }
      checkBlockElementNewScope(forStatement.getBlockElement(), checked);
    }

    @Override
    protected void voidCaseTryStatement(ApexTryStatement tryStatement) {
      // The try body, each catch block and the finally block are separate scopes over the current
      // names.
      checkBlock(tryStatement.getBlock(), myChecked);
      for (ApexCatchBlock next : tryStatement.getCatchBlockList()) {
        Set<PsiNamedElement> checked = new HashSet<PsiNamedElement>();
        Set<PsiNamedElement> checkedAndAnnotated = new HashSet<PsiNamedElement>();
        checked.addAll(myChecked);
        checkedAndAnnotated.addAll(myChecked);
        // The catch parameter joins a scope private to that catch, so two catch clauses may use
        // the same parameter name, and the catch block sees it.
        checkNotDuplicatedByName(next.getParameter(), checked, checkedAndAnnotated);
        checkBlock(next.getBlock(), checked);
      }
      ApexFinallyBlock finallyBlock = tryStatement.getFinallyBlock();
      if (finallyBlock != null) {
        checkBlock(finallyBlock.getBlock(), myChecked);
      }
    }

    @Override
    protected void voidCaseRunAsStatement(ApexSystemRunAsStatement runAs) {
      checkBlock(runAs.getBlock(), myChecked);
    }

    @Override
    protected void voidCaseMethodDeclaration(ApexPsiMethodDeclaration method) {
      // Only an ApexMethodDeclaration goes on to parameter and body checks; any other method kind
      // is not checked by this case.
      if (method instanceof ApexMethodDeclaration) {
        checkMethodParametersAndBody((ApexMethodDeclaration) method, myChecked);
      }
    }

    @Override
    protected void voidCaseClassDeclaration(ApexPsiClassDeclaration psiDeclaration) {
      // A class declared inside a block checks its fields, properties, initializers and method
      // bodies against the enclosing names as well as its own; its constructor signatures are
      // compared only among themselves.
      checkClassVarsNotDuplicated(psiDeclaration, myChecked);
      if (psiDeclaration instanceof ApexClassDeclaration) {
        ApexClassDeclaration declaration = (ApexClassDeclaration)psiDeclaration;
        checkConstructorsNotDuplicated(declaration);
        checkBlocks(declaration, myChecked);
        for (ApexMethodDeclaration next : declaration.getMethodDeclarationList()) {
          checkMethodParametersAndBody(next, myChecked);
        }
      }
    }
  }
}
