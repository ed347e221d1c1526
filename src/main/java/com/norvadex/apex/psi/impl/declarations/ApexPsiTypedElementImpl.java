/*
 * Shared base for PSI declarations that carry a declared type, where each subclass supplies the
 * parsed type node through getType. The type name is read from the stub when one is present and
 * otherwise from that node's text, while resolving to a declaration and returning the type
 * reference always go through getType.
 */
package com.norvadex.apex.psi.impl.declarations;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.norvadex.apex.psi.ApexPsiQualifiedTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.stubs.impl.ApexTypedElementStub;
import com.norvadex.gen.apex.psi.ApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiTypedElementImpl<T extends ApexTypedElementStub<?>> extends ApexPsiMemberDeclarationImpl<T> implements ApexPsiTypedElement {
    public ApexPsiTypedElementImpl(@NotNull T stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    public ApexPsiTypedElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    public ApexPsiTypeDeclaration getTypeClass() {
        // Resolution is handed to the type node, so a null result comes straight from resolveType
        // when the written name matches no declaration.
        return getType().resolveType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NotNull
    public ApexPsiQualifiedTypeRef getTypeRef() {
        return getType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NotNull
    public String getTypeClassName() {
        T stub = getStub();
        // A stub exists only while the element is stub-backed, so callers get the stored name
        // without reading the tree; otherwise the raw source text of the type node is used as
        // written, e.g. 'List<String>' stays whole.
        if(stub != null) return stub.getTypeClassName();
        return getType().getText();
    }

    /**
     * Returns the type of this variable.
     *
     * @return type of the variable, should never be null.
     */
    @NotNull
    protected abstract ApexType getType();
}
