/*
 * Stub for a field declaration that stores only a type class name; the name it passes to the
 * superclass is always null.
 */
package com.norvadex.apex.stubs.impl.declarations.member;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.stubs.impl.ApexTypedElementStub;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;

public class ApexFieldDeclarationStub extends ApexTypedElementStub<ApexFieldDeclaration> {

    public ApexFieldDeclarationStub(StubElement parent, IStubElementType elementType, String typeClassName) {
        super(parent, elementType, null, typeClassName);
    }

    @Override
    public String getName() {
        // Every call to getName throws IncorrectOperationException, so callers must take the name
        // from the declarator instead of this stub.
        throw new IncorrectOperationException("We should call name from declarator");
    }
}
