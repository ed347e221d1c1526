/*
 * Puts each Apex type declaration stub into the class stub index under its name, prefixed by the
 * outer class name for inner types, so that the element types for the different declaration kinds
 * share one indexing rule.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.psi.stubs.IndexSink;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.stubs.impl.declarations.ApexTypeDeclarationStub;
import com.norvadex.apex.stubs.impl.declarations.type.ApexClassDeclarationStub;
import com.norvadex.apex.stubs.indices.ApexClassStubsIndex;
import com.norvadex.apex.stubs.types.ApexStubElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class ApexTypeDeclarationElementType<SE extends ApexTypeDeclarationStub<?>, PE extends ApexPsiTypeDeclaration>
        extends ApexStubElementType<SE, PE> {
    protected ApexTypeDeclarationElementType(@NotNull @NonNls String debugName) {
        super(debugName);
    }

    @Override
    public void indexStub(@NotNull SE stub, @NotNull IndexSink sink) {
        final String className = stub.getName();
        final ApexClassDeclarationStub outerClassStub = stub.getOuterClassStub();
        // For example, an inner stub named Inner whose outer stub is named Outer is indexed as
        // "Outer.Inner". A top-level stub, or an inner one with no outer stub, is indexed by its
        // own name.
        String name = stub.isInner() && outerClassStub != null ? outerClassStub.getName() + "." + className : className;

        sink.occurrence(ApexClassStubsIndex.STUB_INDEX_KEY, name);
    }
}
