/*
 * Adapts a parsed variable node to the variable interface by building type and modifier queries on
 * two hooks that subclasses supply: getType for the declared type node and getModifierList for the
 * optional modifier list. Type lookups resolve or print that type node. Modifier and annotation
 * checks return false when there is no modifier list instead of failing.
 */
package com.norvadex.apex.psi.impl.declarations.member;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.ApexPsiModifierList;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiVariable;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiLocalVariableImpl extends ASTWrapperPsiElement implements ApexPsiVariable {

    public ApexPsiLocalVariableImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public ApexPsiTypeDeclaration getTypeClass() {
        ApexType type = getType();
        // Resolution is delegated to the type node, and the result may be null as this method's
        // contract allows.
        return type.resolveType();
    }

    @NotNull
    @Override
    public ApexPsiTypeRef getTypeRef() {
        return getType();
    }

    @NotNull
    @Override
    public String getTypeClassName() {
        // The raw source text is returned as written, so a declared type List<String> yields that
        // whole text, not just List.
        return getType().getText();
    }

    @Nullable
    @Override
    public String getModifierListPresentableText() {
        ApexPsiModifierList modifierList = getModifierList();
        return modifierList != null ? modifierList.getText() : null;
    }

    @Override
    public boolean hasModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull String name) {
        ApexPsiModifierList modifierList = getModifierList();
        return modifierList != null && modifierList.hasModifier(name);
    }

    @Override
    public boolean hasAnnotation(@Nullable String annotationClassName) {
        // A null annotation name is answered with false before the modifier list is looked up.
        if (annotationClassName == null) {
            return false;
        }
        ApexPsiModifierList modifierList = getModifierList();
        return modifierList != null && modifierList.hasAnnotation(annotationClassName);
    }

    @NotNull
    protected abstract ApexType getType();

    /**
     * Returns the {@link com.norvadex.apex.psi.ApexPsiModifierList} or null, if there is none.
     */
    @Nullable
    protected abstract ApexPsiModifierList getModifierList();
}
