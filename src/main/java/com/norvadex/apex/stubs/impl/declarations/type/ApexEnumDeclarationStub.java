/*
 * Stub for an enum declaration with a non-null name and the inner flag. isClass is false for it,
 * and because only class parents count as outer, types nested in it get no outer class stub.
 */
package com.norvadex.apex.stubs.impl.declarations.type;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.stubs.impl.declarations.ApexTypeDeclarationStub;
import com.norvadex.gen.apex.psi.ApexEnumDeclaration;

import org.jetbrains.annotations.NotNull;

public class ApexEnumDeclarationStub extends ApexTypeDeclarationStub<ApexEnumDeclaration> {
    public ApexEnumDeclarationStub(StubElement parent, IStubElementType elementType, @NotNull String name, boolean inner) {
        super(parent, elementType, name, inner);
    }

    @Override
    public String toString() {
        return "ApexEnumDeclarationStub[name="+ getName() + "]";
    }
}
