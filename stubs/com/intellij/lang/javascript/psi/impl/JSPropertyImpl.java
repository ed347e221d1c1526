// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

public class JSPropertyImpl extends JSElementImpl implements JSProperty {
  private static final TokenSet NAMES = TokenSet.create(JSTokenTypes.IDENTIFIER, JSTokenTypes.STRING_LITERAL, JSTokenTypes.NUMERIC_LITERAL);

  public JSPropertyImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public PsiElement getNameIdentifier() {
    ASTNode first = getNode().getFirstChildNode();
    return first != null && NAMES.contains(first.getElementType()) ? first.getPsi() : null;
  }

  /** The name without the quotes of a string key. */
  @Override
  public String getName() {
    PsiElement name = getNameIdentifier();
    return name == null ? null : StringUtil.unquoteString(name.getText());
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // Renaming a property always throws here, while the JavaScript plug-in renames the key in
    // place.
    throw new IncorrectOperationException("renaming JavaScript properties is not supported here");
  }

  @Override
  public JSExpression getValue() {
    return findChildByClass(JSExpression.class);
  }

  /** The first reference the reference providers give the name token. */
  @Override
  public com.intellij.psi.PsiReference getPropertyNameReference() {
    PsiElement name = getNameIdentifier();
    com.intellij.psi.PsiReference[] references = name == null ? com.intellij.psi.PsiReference.EMPTY_ARRAY
        : com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry.getReferencesFromProviders(name);
    return references.length > 0 ? references[0] : null;
  }

  @Override
  public void accept(@NotNull com.intellij.psi.PsiElementVisitor visitor) {
    if (visitor instanceof com.intellij.lang.javascript.psi.JSElementVisitor) ((com.intellij.lang.javascript.psi.JSElementVisitor) visitor).visitJSProperty(this);
    else super.accept(visitor);
  }

  @Override
  public int getTextOffset() {
    PsiElement name = getNameIdentifier();
    return name != null ? name.getTextRange().getStartOffset() : super.getTextOffset();
  }
}
