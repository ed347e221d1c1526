/*
 * Gives aliases their shared PSI behaviour. Name and text offset both work through the name
 * identifier, and renaming is handed to ApexRenameHelper.renameInSoql. Searches are limited to the
 * enclosing query, and type lookups go through getTypeRef, which subclasses provide.
 */
package com.norvadex.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.impl.util.ApexRenameHelper;
import com.norvadex.gen.soql.psi.SoqlQuery;
import com.norvadex.soql.psi.SoqlPsiAlias;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SoqlPsiAliasImpl extends ASTWrapperPsiElement implements SoqlPsiAlias {
    public SoqlPsiAliasImpl(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public String getName() {
        PsiElement identifier = getNameIdentifier();
        // An alias with no identifier has a null name.
        return identifier != null ? identifier.getText() : null;
    }

    @Nullable
    @Override
    public PsiElement setName(@NotNull final String name) {
        return ApexRenameHelper.renameInSoql(name, this);
    }

    @Override
    public int getTextOffset() {
        PsiElement identifier = getNameIdentifier();
        // Points navigation at the identifier. When there is none, it falls back to the element's
        // own start offset.
        return identifier != null ? identifier.getTextOffset() : super.getTextOffset();
    }

    @NotNull
    @Override
    public SearchScope getUseScope() {
        SoqlQuery query = PsiTreeUtil.getParentOfType(this, SoqlQuery.class);
        // Usages are searched only inside the nearest enclosing SoqlQuery. An alias outside any
        // query gets the empty scope, so no usages are found for it.
        return query != null ? new LocalSearchScope(query) : LocalSearchScope.EMPTY;
    }

    @Nullable
    @Override
    public ApexPsiSObject getTypeClass() {
        return getTypeRef().resolveType();
    }

    @NotNull
    @Override
    public String getTypeClassName() {
        // Returns the reference text exactly as written, even when resolveType above finds
        // nothing.
        return getTypeRef().getText();
    }
}
