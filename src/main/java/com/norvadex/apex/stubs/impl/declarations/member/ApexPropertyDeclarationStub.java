/*
 * Stub for a property declaration whose name and type class name are held by ApexTypedElementStub.
 * toString shows the name, so count prints as ApexPropertyDeclarationStub[Name=count] and a null
 * name prints as Name=null.
 */
package com.norvadex.apex.stubs.impl.declarations.member;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.stubs.impl.ApexTypedElementStub;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;

public class ApexPropertyDeclarationStub extends ApexTypedElementStub<ApexPropertyDeclaration> {
    public ApexPropertyDeclarationStub(StubElement parent, IStubElementType elementType, String name, String typeClassName) {
        super(parent, elementType, name, typeClassName);
    }

    @Override
    public String toString() {
        return "ApexPropertyDeclarationStub[Name=" + getName() + "]";
    }
}
