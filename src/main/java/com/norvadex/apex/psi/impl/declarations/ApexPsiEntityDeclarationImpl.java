/*
 * Base for Apex declarations with modifiers and annotations, answering those queries from the stub
 * when one is loaded and from the AST modifier list otherwise. Subclasses supply getModifierList,
 * may report unwritten modifiers by overriding hasImplicitModifier, and must override setName for
 * rename to work.
 */
package com.norvadex.apex.psi.impl.declarations;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.ApexPsiModifierList;
import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;
import com.norvadex.apex.stubs.ApexStubBasedPsiElementBase;
import com.norvadex.apex.stubs.impl.ApexEntityStub;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiEntityDeclarationImpl<T extends ApexEntityStub<?>> extends ApexStubBasedPsiElementBase<T> implements ApexPsiEntityDeclaration {

  public ApexPsiEntityDeclarationImpl(@NotNull final ASTNode astNode) {
    super(astNode);
  }

  public ApexPsiEntityDeclarationImpl(@NotNull final T stub, @NotNull final IStubElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  public PsiElement setName(@NonNls @NotNull final String name) throws IncorrectOperationException {
    // Throws rather than returning null, so rename fails for any declaration kind whose subclass
    // does not override this.
    throw new UnsupportedOperationException("For support rename action override this method in inheritors");
  }

  @Nullable
  @Override
  public String getModifierListPresentableText() {
    ApexPsiModifierList modifierList = getModifierList();
    // Gives the modifier list's source text as written, or null when the declaration has none.
    return modifierList != null ? modifierList.getText() : null;
  }

  @Override
  public boolean hasModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull final String modifierName) {
    T stub = getStub();
    // With a stub, the answer is its stored modifiers plus implicit ones, and the AST modifier
    // list is never consulted.
    if (stub != null) {
      return stub.hasModifier(modifierName) || hasImplicitModifier(modifierName);
    }
    if (hasImplicitModifier(modifierName)) {
      return true;

    }

    ApexPsiModifierList modifierList = getModifierList();
    return modifierList != null && modifierList.hasModifier(modifierName);
  }

  /**
   * Hook for modifiers a declaration has without writing them; the default reports none.
   */
  protected boolean hasImplicitModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull final String modifierName) {
    return false;
  }

  @Override
  public boolean hasImplicitAccessModifier() {
    ApexPsiModifierList modifierList = getModifierList();
    // True only when a modifier list exists and holds no access modifier; a missing list gives
    // false.
    return modifierList != null && !ContainerUtil.exists(modifierList.getExistentModifiers(), ApexElementTypeSets.ACCESS_MODIFIERS::contains);
  }

  @Override
  public boolean hasAnnotation(@Nullable final String annotationName) {
    if (annotationName == null) return false;

    T stub = getStub();
    // As with modifiers, a loaded stub answers alone, with no fallback to the AST.
    if (stub != null) {
      return stub.hasAnnotation(annotationName);
    }

    ApexPsiModifierList modifierList = getModifierList();
    if (modifierList != null) {
      return modifierList.hasAnnotation(annotationName);
    }
    
    return false;
  }

  @Nullable
  public abstract ApexPsiModifierList getModifierList();
}
