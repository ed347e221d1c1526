/*
 * Stub for a trigger declaration; it takes only a name and always passes false as the inner flag,
 * so isInner is false for every trigger stub.
 */
package com.norvadex.apex.stubs.impl.declarations.type;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.stubs.impl.declarations.ApexTypeDeclarationStub;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;

public class ApexTriggerDeclarationStub extends ApexTypeDeclarationStub<ApexTriggerDeclaration> {
    public ApexTriggerDeclarationStub(StubElement parent, IStubElementType elementType, String name) {
        super(parent, elementType, name, false);
    }
}
