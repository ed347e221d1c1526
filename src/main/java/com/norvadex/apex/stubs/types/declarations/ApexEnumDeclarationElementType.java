/*
 * Converts Apex enum declarations between PSI and stubs that hold the enum's name and whether it
 * is inner. createStub reads both values from the parsed enum, and serialize writes them.
 * deserialize reads them back in the same order, and createPsi makes a stub-backed enum element.
 * Indexing is inherited from ApexTypeDeclarationElementType.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.declarations.type.ApexEnumDeclarationStub;
import com.norvadex.gen.apex.psi.ApexEnumDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexEnumDeclarationImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexEnumDeclarationElementType extends ApexTypeDeclarationElementType<ApexEnumDeclarationStub, ApexEnumDeclaration> {

    public ApexEnumDeclarationElementType() {
        super("ENUM_DECLARATION");
    }

    @Override
    public ApexEnumDeclaration createPsi(@NotNull ApexEnumDeclarationStub stub) {
        return new ApexEnumDeclarationImpl(stub, this);
    }

    @Override
    public ApexEnumDeclarationStub createStub(@NotNull ApexEnumDeclaration psi, StubElement parentStub) {
        // notNullize means a missing enum name is stored as an empty string, not null.
        String name = StringUtil.notNullize(psi.getName());

        return new ApexEnumDeclarationStub(parentStub, this,
                name, psi.isInner()
        );
    }

    @Override
    public void serialize(@NotNull ApexEnumDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // The layout is name, then isInner, with no test flag, so it is shorter than the class
        // layout; deserialize must follow this order.
        dataStream.writeName(stub.getName());
        dataStream.writeBoolean(stub.isInner());
    }

    @NotNull
    @Override
    public ApexEnumDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        StringRef name = dataStream.readName();
        // This is the last value in the record, and it matches the writeBoolean in serialize.
        boolean isInner = dataStream.readBoolean();

        return new ApexEnumDeclarationStub(parentStub, this,
                name.getString(), isInner
        );
    }

}
