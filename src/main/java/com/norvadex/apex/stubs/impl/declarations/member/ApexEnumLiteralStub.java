/*
 * Stub for an enum literal whose name and type class name go straight to ApexTypedElementStub; it
 * adds no state or behaviour of its own.
 */
package com.norvadex.apex.stubs.impl.declarations.member;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.stubs.impl.ApexTypedElementStub;
import com.norvadex.gen.apex.psi.ApexEnumLiteral;

public class ApexEnumLiteralStub extends ApexTypedElementStub<ApexEnumLiteral> {
    public ApexEnumLiteralStub(StubElement parent, IStubElementType elementType, String name, String typeClassName) {
        super(parent, elementType, name, typeClassName);
    }
}
