/*
 * Implements one declarator of a field declaration, backed by a stub when indexed. The name and
 * the containing field come from the stub when one is present and from the parse tree otherwise.
 * Modifiers, annotations and the icon are not held per declarator; they are forwarded to the
 * enclosing ApexPsiFieldDeclaration. Renaming is handed to ApexRenameHelper.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.impl.util.ApexItemPresentation;
import com.norvadex.apex.psi.impl.util.ApexRenameHelper;
import com.norvadex.apex.stubs.ApexStubBasedPsiElementBase;
import com.norvadex.apex.stubs.impl.ApexFieldDeclaratorStub;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class ApexPsiFieldDeclaratorImpl extends ApexStubBasedPsiElementBase<ApexFieldDeclaratorStub> implements ApexPsiFieldDeclarator {

    public ApexPsiFieldDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    public ApexPsiFieldDeclaratorImpl(@NotNull ApexFieldDeclaratorStub stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    @NotNull
    public String getName() {
        // Reading the stub first avoids loading the AST for files served from the index.
        ApexFieldDeclaratorStub stub = getStub();
        if (stub != null) {
            return stub.getDeclaratorIdentifier();
        } else {
            return getNameIdentifier().getText();
        }

    }

    @Override
    public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
        return ApexRenameHelper.rename(newName, this);
    }

    public ItemPresentation getPresentation() {
        // The field is looked up once, outside the anonymous presentation, and captured for its
        // getIcon.
        final ApexFieldDeclaration field = getStubOrPsiParentOfType(ApexFieldDeclaration.class);

        return new ApexItemPresentation(this) {

            @Nullable
            public Icon getIcon(boolean open) {
                Icon base = ApexGrammarIcons.Field_logo;
                // When a containing field is found, ApexIconPatcher derives the icon from that
                // field and the base field icon; otherwise the plain field icon is used.
                if (field!=null) {
                    return ApexIconPatcher.getMemberIcon(field, base);
                }
                return base;
            }
        };
    }



    @Nullable
    @Override
    public Icon getIcon(int flags) {
        // Flags pass straight to the containing field, so every declarator of one field shows the
        // same icon.
        return getContainingField().getIcon(flags);
    }

    @Nullable
    @Override
    public String getExpressionText() {
        ApexExpression expr = getExpression();
        // Null for a declarator without an initializer expression.
        return expr != null ? expr.getText() : null;
    }

    @NotNull
    @Override
    public ApexPsiFieldDeclaration getContainingField() {
        // Declared non-null, and the icon, modifier and annotation methods dereference this result
        // without checks, so a declarator is expected to sit inside a field declaration.
        return getStubOrPsiParentOfType(ApexPsiFieldDeclaration.class);
    }

    @Nullable
    @Override
    public String getModifierListPresentableText() {
        return getContainingField().getModifierListPresentableText();
    }

    @Override
    public boolean hasModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull String modifierName) {
        return getContainingField().hasModifier(modifierName);
    }

    @Override
    public boolean hasAnnotation(@Nullable String annotationName) {
        return getContainingField().hasAnnotation(annotationName);
    }

    @Override
    public String toString() {
        return "PsiApexFieldDeclarator:" + getName();
    }

    /**
     * Subclasses supply the initializer expression; getExpressionText depends on it returning null
     * when there is none.
     */
    @Nullable
    abstract public ApexExpression getExpression();
}
