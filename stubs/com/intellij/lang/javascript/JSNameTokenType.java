// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILeafElementType;
import org.jetbrains.annotations.NotNull;

/** A token whose leaf is a name or a string, so references made on it get their range from {@link Manipulator}. */
public class JSNameTokenType extends IElementType implements ILeafElementType {
  public JSNameTokenType(@NotNull String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public ASTNode createLeafNode(@NotNull CharSequence text) {
    return new Leaf(this, text);
  }

  public static class Leaf extends LeafPsiElement {
    Leaf(@NotNull IElementType type, @NotNull CharSequence text) {
      super(type, text);
    }

    /** The references the registered reference providers give the token. */
    @NotNull
    @Override
    public com.intellij.psi.PsiReference[] getReferences() {
      return com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }

    @Override
    public com.intellij.psi.PsiReference getReference() {
      com.intellij.psi.PsiReference[] references = getReferences();
      return references.length > 0 ? references[0] : null;
    }
  }

  /** The text of a name, or of a string without its quotes; the host registers it for {@link Leaf}. */
  public static class Manipulator extends AbstractElementManipulator<Leaf> {
    @Override
    public Leaf handleContentChange(@NotNull Leaf element, @NotNull TextRange range, String newContent) {
      return (Leaf) ((LeafElement) element).replaceWithText(range.replace(element.getText(), newContent)).getPsi();
    }

    @NotNull
    @Override
    public TextRange getRangeInElement(@NotNull Leaf element) {
      String text = element.getText();
      boolean quoted = element.getElementType() == JSTokenTypes.STRING_LITERAL && text.length() >= 2;
      return quoted ? new TextRange(1, text.length() - 1) : TextRange.from(0, text.length());
    }
  }
}
