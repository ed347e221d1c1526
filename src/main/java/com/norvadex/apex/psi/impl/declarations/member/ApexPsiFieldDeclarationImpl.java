/*
 * Implements an Apex field declaration statement, which can declare several names at once through
 * field declarator children. Type handling is inherited from ApexPsiTypedElementImpl, the
 * declarators are read from stub or PSI children, and the owner is narrowed to a class
 * declaration. An implicit private modifier is reported when the base reports an implicit access
 * modifier.
 */
package com.norvadex.apex.psi.impl.declarations.member;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypedElementImpl;
import com.norvadex.apex.stubs.impl.declarations.member.ApexFieldDeclarationStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import icons.ApexGrammarIcons;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiFieldDeclarationImpl extends ApexPsiTypedElementImpl<ApexFieldDeclarationStub> implements ApexPsiFieldDeclaration {

    public ApexPsiFieldDeclarationImpl(@NotNull ApexFieldDeclarationStub stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    public ApexPsiFieldDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public List<ApexPsiFieldDeclarator> getAllDeclarators() {
        // getStubOrPsiChildren reads the FIELD_DECLARATOR children from the stub tree when one is
        // present and from the AST otherwise, so declarators are available without parsing;
        // asListIfNotNull wraps the resulting array for the list return type.
        return asListIfNotNull(
                getStubOrPsiChildren(TokenSet.create(new IElementType[]{ApexElementTypeHolder.FIELD_DECLARATOR}), ApexPsiFieldDeclarator.ARRAY_FACTORY)
        );
    }

    @Nullable
    @Override
    public ApexPsiClassDeclaration getOwner() {
        // The cast assumes a field's owner is a class declaration; a null owner passes through
        // unchanged.
        return (ApexPsiClassDeclaration) super.getOwner();
    }

    @Nullable
    public Icon getElementIcon(final int flags) {
        return ApexIconPatcher.getMemberIcon(this, ApexGrammarIcons.Field_logo);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (ApexPsiFieldDeclarator next : getAllDeclarators()) {
            // Each name is followed by a space, so 'Integer a, b;' yields
            // 'PsiApexField:[DeclaratorNames=a b ]' with a trailing space before the bracket.
            builder.append(next.getName()).append(" ");
        }
        return "PsiApexField:[DeclaratorNames=" + builder.toString() + "]";
    }

    protected boolean hasImplicitModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull String modifierName) {
        // Only 'private' can be implicit here, matched regardless of case, and only when
        // hasImplicitAccessModifier returns true; every other modifier name gives false.
        return "private".equalsIgnoreCase(modifierName) && hasImplicitAccessModifier();
    }
}
