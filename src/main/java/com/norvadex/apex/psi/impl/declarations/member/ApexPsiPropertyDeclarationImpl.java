/*
 * Shared PSI behaviour for Apex property declarations backed either by a stub or by a parsed node.
 * Read and write access come from the get and set accessor statements in the property body that
 * subclasses supply through getPropertyBody. The owning type is found through the stub parent
 * first and then by walking up the PSI tree. Naming, text offset, presentation and the implicit
 * private modifier follow the same pattern as method declarations.
 */
package com.norvadex.apex.psi.impl.declarations.member;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypedElementImpl;
import com.norvadex.apex.psi.impl.util.ApexItemPresentation;
import com.norvadex.apex.psi.impl.util.ApexRenameHelper;
import com.norvadex.apex.psi.owner.ApexNameIdentifierOwner;
import com.norvadex.apex.stubs.impl.declarations.member.ApexPropertyDeclarationStub;
import com.norvadex.gen.apex.psi.ApexGetOrSetStatement;
import com.norvadex.gen.apex.psi.ApexPropertyBody;

import icons.ApexGrammarIcons;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiPropertyDeclarationImpl extends ApexPsiTypedElementImpl<ApexPropertyDeclarationStub> implements ApexPsiPropertyDeclaration, ApexNameIdentifierOwner {

    /**
     * Supplies the body that holds the accessor statements; readOnly and writeOnly dereference it
     * directly, so it must be non-null when they are called.
     */
    protected abstract ApexPropertyBody getPropertyBody();

    public ApexPsiPropertyDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    public ApexPsiPropertyDeclarationImpl(@NotNull ApexPropertyDeclarationStub stub, @NotNull IStubElementType type) {
        super(stub, type);
    }

    @Override
    public boolean readOnly() {
        // A property is read-only when it has no set accessor, e.g. { get; } is read-only and {
        // get; set; } is not. A body with neither accessor counts as both read-only and
        // write-only.
        return !hasKeyword(GetOrSetKeyword.SET);
    }

    @Override
    public boolean writeOnly() {
        return !hasKeyword(GetOrSetKeyword.GET);
    }

    /**
     * Statements are scanned in order and the scan stops at the first one whose keyword text
     * equals the constant exactly; an empty statement list gives false.
     */
    private boolean hasKeyword(@GetOrSetKeyword.KeywordConstant String keyword) {
        List<ApexGetOrSetStatement> statements = getPropertyBody().getGetOrSetStatementList();
        for (ApexGetOrSetStatement statement : statements) {
            if (StringUtil.equals(statement.getGetOrSetKeyword().getText(), keyword)) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    @Override
    public String getName() {
        ApexPropertyDeclarationStub stub = getStub();
        if (stub != null) {
            return stub.getName();
        }
        // Without a stub the name identifier is expected to be non-null, because its text is read
        // directly.
        return getNameIdentifier().getText();
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        return ApexRenameHelper.rename(name, this);
    }

    @Override
    public int getTextOffset() {
        PsiElement nameIdentifier = getNameIdentifier();
        // The offset points at the property name rather than the declaration start, so navigation
        // lands on the name.
        return nameIdentifier.getTextOffset();
    }

    @Nullable
    @Override
    public ApexPsiTypeDeclaration getOwner() {
        // The stub parent is checked first so that the owner can be found without the AST when
        // that parent is a type. Otherwise the nearest enclosing type declaration in the PSI tree
        // is used, or null if there is none.
        PsiElement parent = getParentByStub();
        if (parent instanceof ApexPsiTypeDeclaration) {
            return (ApexPsiTypeDeclaration) parent;
        }
        return PsiTreeUtil.getParentOfType(this, ApexPsiTypeDeclaration.class);
    }

    public ItemPresentation getPresentation() {
        final ApexPsiPropertyDeclarationImpl propertyDeclaration = this;
        return new ApexItemPresentation(propertyDeclaration) {

            @Nullable
            public Icon getIcon(boolean unused) {
                // The boolean argument is ignored, and the icon matches the one getElementIcon
                // returns.
                return ApexIconPatcher.getMemberIcon(propertyDeclaration, ApexGrammarIcons.Property_logo);
            }
        };
    }

    @Nullable
    public Icon getElementIcon(int flags) {
        return ApexIconPatcher.getMemberIcon(this, ApexGrammarIcons.Property_logo);
    }

    @Override
    public String toString() {
        // For example, a property named Total prints as PsiApexProperty:[Name=Total].
        return "PsiApexProperty:[Name=" + getName() + "]";
    }

    @Override
    protected boolean hasImplicitModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull String modifier) {
        // Only private can be implied, and only when hasImplicitAccessModifier holds; global and
        // public are never implied for properties.
        return "private".equalsIgnoreCase(modifier) && hasImplicitAccessModifier();
    }

    /**
     * Keyword texts that hasKeyword compares against; KeywordConstant only marks parameters that
     * are meant to take one of these values.
     */
    private interface GetOrSetKeyword {

        @NonNls String GET = "get";
        @NonNls String SET = "set";

        @interface KeywordConstant {
        }
    }
}
