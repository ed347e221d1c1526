/*
 * Shared base for fixes that create a missing member for an unresolved reference. The constructor
 * does all the analysis up front: it resolves the qualifier, picks the type that receives the
 * member, keeps it behind a smart pointer, and decides whether the member is public and static,
 * which subclasses read through the getters.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.util.ApexPsiSwitch;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexClassInitializer;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class ApexCreateMemberQuickFixBase extends LocalQuickFixOnPsiElement {
  private SmartPsiElementPointer<ApexPsiTypeDeclaration> myTargetTypePointer;
  private boolean myMemberShouldBePublic = false;
  private boolean myMemberShouldBeStatic = false;

  protected ApexCreateMemberQuickFixBase(@NotNull ApexPsiReference unresolvedRef) {
    super(unresolvedRef);
    // The left reference is the qualifier, as x in x.foo; if it is itself a reference it is
    // replaced by its resolve result, so an unresolvable qualifier leaves parent null and the
    // usage is treated as unqualified.
    PsiElement parent = unresolvedRef.findLeftReference();
    if (parent instanceof ApexPsiReference) {
      parent = ((ApexPsiReference)parent).resolve();
    }

    // Qualified usages target the qualifier's type; unqualified ones target the type that encloses
    // the reference.
    final ApexPsiTypeDeclaration target = parent != null ? findTargetType(parent)
                                 : PsiTreeUtil.getParentOfType(unresolvedRef, ApexPsiTypeDeclaration.class);

    if (target != null) {
      final PsiFile file = target.getContainingFile();
      // Without a containing file no pointer is made, and getTargetType then returns null.
      if (file != null) {
        myTargetTypePointer = SmartPointerManager.getInstance(unresolvedRef.getProject()).createSmartPsiElementPointer(target, file);
      }
    }

    initModifierListSettings(unresolvedRef, parent);
  }

  private void initModifierListSettings(@NotNull ApexPsiReference unresolvedRef, @Nullable PsiElement parent) {
    // For Foo.bar() with Foo resolving to a class, the member is public and static; for x.bar()
    // with x a variable, public and not static; for a bare bar() inside a static method or static
    // initializer, not public but static.
    myMemberShouldBePublic = parent != null;

    final ApexClassInitializer classInitializer = PsiTreeUtil.getParentOfType(unresolvedRef, ApexClassInitializer.class);
    final boolean inStaticBlock = classInitializer != null && classInitializer.isStatic();

    final ApexMethodDeclaration method = PsiTreeUtil.getParentOfType(unresolvedRef, ApexMethodDeclaration.class);
    final boolean inStaticMethod = method != null && method.hasModifier("static");

    // a qualifier that is a class means static access; otherwise follow the enclosing context
    myMemberShouldBeStatic = parent != null ? parent instanceof ApexClassDeclaration : (inStaticBlock || inStaticMethod);
  }

  @Nullable
  private static ApexPsiTypeDeclaration findTargetType(@NotNull final PsiElement leftElement) {
    // Type inference comes first; when it yields a type, the adapter's result is returned as it
    // is, even null, and the switch below is not tried.
    final MetaApexType type = ApexTypeInferenceProvider.getInstance().getTypeInference(leftElement).getInferredType();
    if (type != null) {
      return ApexPsiMetaAdapterManager.getInstance(leftElement.getProject()).adoptType(type);
    }

    // Fallback by element kind: a variable declarator takes the type of its enclosing typed
    // element, a typed element its own type, and a class declaration itself when it is an
    // ApexClassDeclaration.
    return new ApexPsiSwitch<ApexPsiTypeDeclaration>() {
      @Nullable
      @Override
      protected ApexPsiTypeDeclaration caseVariableDeclarator(ApexPsiVariableDeclarator variableDeclarator) {
        final ApexPsiTypedElement owner = PsiTreeUtil.getParentOfType(variableDeclarator, ApexPsiTypedElement.class);
        return owner != null ? owner.getTypeClass() : null;
      }

      @Nullable
      @Override
      protected ApexPsiTypeDeclaration caseTypedElement(ApexPsiTypedElement typedElement) {
        return typedElement.getTypeClass();
      }

      @Nullable
      @Override
      protected ApexClassDeclaration caseClassDeclaration(ApexPsiClassDeclaration classDeclaration) {
        return ObjectUtils.tryCast(classDeclaration, ApexClassDeclaration.class);
      }
    }.switchElement(leftElement);
  }

  @Nullable
  protected ApexPsiTypeDeclaration getTargetType() {
    return myTargetTypePointer != null ? myTargetTypePointer.getElement() : null;
  }

  protected boolean memberShouldBePublic() {
    return myMemberShouldBePublic;
  }

  protected boolean memberShouldBeStatic() {
    return myMemberShouldBeStatic;
  }
}
