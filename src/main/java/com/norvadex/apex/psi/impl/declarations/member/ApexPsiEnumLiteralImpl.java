/*
 * Models one literal of an Apex enum, whose type is its enclosing enum declaration rather than a
 * written type node. An inner MyTypeRef answers type-reference queries by resolving to that owner
 * and reporting its name, with no template and no array. The ordinal, type name and type class all
 * derive from getOwner, and modifiers are fixed: the modifier list is null while hasModifier
 * reports public and static as present.
 */
package com.norvadex.apex.psi.impl.declarations.member;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.ApexPsiModifierList;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiMemberDeclarationImpl;
import com.norvadex.apex.psi.impl.util.ApexItemPresentation;
import com.norvadex.apex.psi.impl.util.ApexRenameHelper;
import com.norvadex.apex.psi.owner.ApexNameIdentifierOwner;
import com.norvadex.apex.stubs.impl.declarations.member.ApexEnumLiteralStub;
import com.norvadex.gen.apex.psi.ApexTypeTemplate;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiEnumLiteralImpl extends ApexPsiMemberDeclarationImpl<ApexEnumLiteralStub> implements ApexPsiEnumLiteral, ApexNameIdentifierOwner {

  private static final Logger LOG = Logger.getInstance(ApexPsiEnumLiteralImpl.class);

  /**
   * One instance is created per literal; it keeps no state and asks the enclosing literal for its
   * owner on every call instead of caching it.
   */
  private final ApexPsiTypeRef myTypeRef = new MyTypeRef();

  /**
   * Serves as the type reference because a literal has no type node of its own to parse; its
   * answers describe the enclosing enum.
   */
  private class MyTypeRef implements ApexPsiTypeRef {
    @Nullable
    @Override
    public ApexPsiTypeDeclaration resolveType() {
      return ApexPsiEnumLiteralImpl.this.getOwner();
    }

    @NotNull
    @Override
    public String getRefTextWithoutTemplateParams() {
      return ApexPsiEnumLiteralImpl.this.getTypeClassName();
    }

    @Nullable
    @Override
    public ApexTypeTemplate getTypeTemplate() {
      return null;
    }

    @Override
    public boolean isArray() {
      return false;
    }
  }

  public ApexPsiEnumLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ApexPsiEnumLiteralImpl(@NotNull ApexEnumLiteralStub stub, @NotNull IStubElementType stubElementType) {
    super(stub, stubElementType);
  }

  @Override
  @Nullable
  public final ApexPsiModifierList getModifierList() {
    // Enum literals do not have modifiers
    return null;
  }

  @Override
  public int getTextOffset() {
    // Points the element's position at the literal's name identifier rather than the start of its
    // node.
    return getNameIdentifier().getTextOffset();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
    return ApexRenameHelper.rename(newName, this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Nullable
  public ApexPsiEnumDeclaration getOwner() {
    // The cast assumes an enum literal's owner is an enum declaration; a null owner passes through
    // unchanged and is handled by the callers below.
    return (ApexPsiEnumDeclaration) super.getOwner();
  }

  @Nullable
  @Override
  public Icon getElementIcon(final int flags) {
    return ApexIconPatcher.getMemberIcon(this, ApexGrammarIcons.Field_logo);
  }

  /**
   * {@inheritDoc}
   */
  @NotNull
  @Override
  public String getName() {
    final ApexEnumLiteralStub stub = getStub();
    // The stub path avoids reading the tree; without a stub the name identifier node must be
    // present.
    return stub != null ? stub.getName() : getNameIdentifier().getText();
  }

  /**
   * {@inheritDoc}
   */
  @Nullable
  @Override
  public ApexPsiEnumDeclaration getTypeClass() {
    return getOwner();
  }

  /**
   * {@inheritDoc}
   */
  @NotNull
  @Override
  public String getTypeClassName() {
    final ApexPsiEnumDeclaration type = getOwner();
    if (type == null) {
      // A literal with no enclosing enum is reported through the logger, and the empty string
      // below keeps the non-null return contract.
      LOG.error("Some enum is expected, but got 'null'");
    }
    return type != null ? type.getName() : "";
  }

  /**
   * {@inheritDoc}
   */
  @NotNull
  @Override
  public ApexPsiTypeRef getTypeRef() {
    return myTypeRef;
  }

  /**
   * {@inheritDoc}
   */
  @NotNull
  @Override
  public Integer getOrdinal() {
    final ApexPsiEnumDeclaration type = getOwner();
    if (type == null) {
      // -1 marks a literal with no enum; indexOf also yields -1 if the owner's literal list does
      // not contain this element.
      return -1;
    }
    // The ordinal is the zero-based position in the owner's literal list, e.g. the third entry
    // gives 2.
    return type.getEnumLiteralList().indexOf(this);
  }

  @Override
  public boolean hasModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull String modifierName) {
    // The match ignores case, so 'STATIC' or 'Public' both count as present; any other name,
    // including 'final', gives false.
    return StringUtil.equalsIgnoreCase("public", modifierName) || StringUtil.equalsIgnoreCase("static", modifierName);
  }

  @Override
  public ItemPresentation getPresentation() {
    final ApexPsiEnumLiteral declaration = this;
    // Only the icon is overridden, using the same member icon as getElementIcon; the rest of the
    // presentation comes from ApexItemPresentation.
    return new ApexItemPresentation(declaration) {
      @Nullable
      @Override
      public Icon getIcon(boolean open) {
        return ApexIconPatcher.getMemberIcon(declaration, ApexGrammarIcons.Field_logo);
      }
    };
  }
}
