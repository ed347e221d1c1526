/*
 * Stub for an interface declaration with a non-null name and the inner flag. isClass is false for
 * it, and types nested in it get null from getOuterClassStub because only class parents qualify.
 */
package com.norvadex.apex.stubs.impl.declarations.type;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.stubs.impl.declarations.ApexTypeDeclarationStub;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;

import org.jetbrains.annotations.NotNull;

public class ApexInterfaceDeclarationStub extends ApexTypeDeclarationStub<ApexInterfaceDeclaration> {
    public ApexInterfaceDeclarationStub(StubElement parent, IStubElementType elementType, @NotNull String name, boolean inner) {
        super(parent, elementType, name, inner);
    }

    @Override
    public String toString() {
        return "ApexInterfaceDeclarationStub[name=" + getName() + "]";
    }
}
