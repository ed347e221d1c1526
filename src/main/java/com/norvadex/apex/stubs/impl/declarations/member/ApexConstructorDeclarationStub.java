/*
 * Stub for a constructor declaration that keeps only the name passed by its creator and shows it
 * in toString; a name of Foo prints as ApexConstructorDeclarationStub[Foo].
 */
package com.norvadex.apex.stubs.impl.declarations.member;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.stubs.impl.declarations.ApexMemberStub;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;

public class ApexConstructorDeclarationStub extends ApexMemberStub<ApexConstructorDeclaration> {
    public ApexConstructorDeclarationStub(StubElement parent, IStubElementType elementType, String name) {
        super(parent, elementType, name);
    }

    @Override
    public String toString() {
        return "ApexConstructorDeclarationStub[" + getName() + "]";
    }
}
