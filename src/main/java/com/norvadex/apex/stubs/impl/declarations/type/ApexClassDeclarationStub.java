/*
 * Stub for a class declaration that, beyond the name and inner flag kept by
 * ApexTypeDeclarationStub, records a test flag given at creation.
 */
package com.norvadex.apex.stubs.impl.declarations.type;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.stubs.impl.declarations.ApexTypeDeclarationStub;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;

import org.jetbrains.annotations.NotNull;

public class ApexClassDeclarationStub extends ApexTypeDeclarationStub<ApexClassDeclaration> {

    /**
     * Assigned only in the constructor and never changed after that, so isTest always reflects the
     * value the creator passed.
     */
    private boolean myTest;

    public ApexClassDeclarationStub(StubElement parent, IStubElementType elementType, @NotNull String name, boolean test, boolean inner) {
        super(parent, elementType, name, inner);
        myTest = test;
    }

    public boolean isTest() {
        return myTest;
    }

    public String toString(){
        return "ApexClassDeclarationStub[name="+ getName() + "]";
    }
}
