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

  /**
   * An unqualified name resolves to a variable declared before it in an enclosing block, or to a parameter of an enclosing
   * function; a qualified one to the member of that name the predefined libraries hold for the qualifier.
   */
  @Override
  public PsiElement resolve() {
    // Only earlier var statements in enclosing blocks, parameters of enclosing function
    // expressions and predefined-library members are found here. The JavaScript plug-in resolves
    // through its full scope and type analysis, including let, const, function declarations and
    // other files.
    String name = getReferenceName();
    if (name == null) return null;
    if (getQualifier() != null) {
      for (PsiElement member : com.intellij.lang.javascript.index.JSPredefinedLibraryIndex.getMembers(getProject(), getQualifier().getText())) {
        if (member instanceof com.intellij.psi.PsiNamedElement && name.equals(((com.intellij.psi.PsiNamedElement) member).getName())
            || member instanceof com.intellij.lang.javascript.psi.JSDefinitionExpression && name.equals(((com.intellij.lang.javascript.psi.JSDefinitionExpression) member).getName())) return member;
      }
      return null;
    }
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
    // Renaming throws here, while the JavaScript plug-in rewrites the name token so the reference
    // follows a renamed target.
    throw new IncorrectOperationException("renaming JavaScript names is not supported here");
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // Binding throws here, while the JavaScript plug-in rewrites the reference to point at the
    // given element.
    throw new IncorrectOperationException("binding JavaScript names is not supported here");
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    // Always false here, so nothing that checks isReferenceTo counts this reference as pointing at
    // any element, including find usages. The JavaScript plug-in compares the element with what
    // the reference resolves to.
    return false;
  }

  /** The reference itself, then those the registered providers give. */
  @NotNull
  @Override
  public com.intellij.psi.PsiReference[] getReferences() {
    return ArrayUtil.prepend(this, super.getReferences());
  }

  /** After a qualifier: the members of that namespace the predefined libraries hold, with their parameters and types. */
  @NotNull
  @Override
  public Object[] getVariants() {
    JSExpression qualifier = getQualifier();
    if (qualifier == null) return ArrayUtil.EMPTY_OBJECT_ARRAY;
    java.util.List<Object> variants = new java.util.ArrayList<>();
    for (PsiElement member : com.intellij.lang.javascript.index.JSPredefinedLibraryIndex.getMembers(getProject(), qualifier.getText())) {
      if (member instanceof com.intellij.lang.javascript.psi.stubs.JSImplicitElement) {
        com.intellij.lang.javascript.psi.stubs.JSImplicitElement element = (com.intellij.lang.javascript.psi.stubs.JSImplicitElement) member;
        boolean function = element.getType() == com.intellij.lang.javascript.psi.stubs.JSImplicitElement.Type.Function;
        variants.add(com.intellij.codeInsight.lookup.LookupElementBuilder.create(element, element.getName())
            .withTailText(function ? "(" + String.join(", ", element.getParameterNames()) + ")" : null).withTypeText(element.getTypeString()));
      } else {
        com.intellij.lang.javascript.psi.JSDefinitionExpression definition = (com.intellij.lang.javascript.psi.JSDefinitionExpression) member;
        if (definition.getName() != null) variants.add(com.intellij.codeInsight.lookup.LookupElementBuilder.create(definition, definition.getName()));
      }
    }
    return variants.toArray();
  }

  @Override
  public boolean isSoft() {
    return true;
  }
}
