/*
 * Shared stub base for member declarations that narrows the PSI type to ApexPsiMemberDeclaration
 * and passes the name unchanged to ApexEntityStub.
 */
package com.norvadex.apex.stubs.impl.declarations;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.stubs.impl.ApexEntityStub;

public class ApexMemberStub<T extends ApexPsiMemberDeclaration> extends ApexEntityStub<T> {
    protected ApexMemberStub(StubElement parent, IStubElementType elementType, String name) {
        super(parent, elementType, name);
    }
}
