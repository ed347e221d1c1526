// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

/** A name, or a qualified name "a.b"; only function parameters are resolved here. */
public class JSReferenceExpressionImpl extends JSElementImpl implements JSReferenceExpression {
  public JSReferenceExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public JSExpression getQualifier() {
    return getNode().findChildByType(JSTokenTypes.DOT) != null ? findChildByClass(JSExpression.class) : null;
  }

  @Override
  public PsiElement getReferenceNameElement() {
    ASTNode name = null;
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == JSTokenTypes.IDENTIFIER) name = child;
    }
    return name != null ? name.getPsi() : null;
  }

  @Override
  public String getReferenceName() {
    PsiElement name = getReferenceNameElement();
    return name != null ? name.getText() : null;
  }

  @NotNull
  @Override
  public PsiElement getElement() {
    return this;
  }

  @NotNull
  @Override
  public TextRange getRangeInElement() {
    PsiElement name = getReferenceNameElement();
    return name != null ? name.getTextRange().shiftLeft(getTextRange().getStartOffset()) : TextRange.from(0, getTextLength());
  }

  /** An unqualified name resolves to a variable declared before it in an enclosing block, or to a parameter of an enclosing function. */
  @Override
  public PsiElement resolve() {
    String name = getReferenceName();
    if (getQualifier() != null || name == null) return null;
    for (PsiElement scope = this; scope != null && !(scope instanceof com.intellij.psi.PsiFile); scope = scope.getParent()) {
      for (PsiElement previous = scope.getPrevSibling(); previous != null; previous = previous.getPrevSibling()) {
        for (PsiElement child : previous.getNode().getElementType() == com.intellij.lang.javascript.JSElementTypes.VAR_STATEMENT ? previous.getChildren() : PsiElement.EMPTY_ARRAY) {
          if (child instanceof com.intellij.lang.javascript.psi.JSVariable && name.equals(((com.intellij.lang.javascript.psi.JSVariable) child).getName())) return child;
        }
      }
      if (!(scope instanceof com.intellij.lang.javascript.psi.JSFunctionExpression)) continue;
      for (com.intellij.lang.javascript.psi.JSParameter parameter : ((com.intellij.lang.javascript.psi.JSFunctionExpression) scope).getParameters()) {
        if (name.equals(parameter.getName())) return parameter;
      }
    }
    return null;
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    PsiElement resolved = resolve();
    return resolved == null ? ResolveResult.EMPTY_ARRAY : new ResolveResult[]{new com.intellij.psi.PsiElementResolveResult(resolved)};
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return getText();
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    throw new IncorrectOperationException("renaming JavaScript names is not supported here");
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("binding JavaScript names is not supported here");
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    return false;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }

  @Override
  public boolean isSoft() {
    return true;
  }
}
