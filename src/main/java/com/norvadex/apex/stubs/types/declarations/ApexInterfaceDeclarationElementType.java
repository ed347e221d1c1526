/*
 * Converts Apex interface declarations between their PSI form, a small stub and the serialized
 * stub stream. createStub takes the name and the inner flag from the PSI. serialize writes those
 * two values, and deserialize reads them back in the same order to rebuild the stub. createPsi
 * then wraps a stub in a PSI element backed by it.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.declarations.type.ApexInterfaceDeclarationStub;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexInterfaceDeclarationImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexInterfaceDeclarationElementType extends ApexTypeDeclarationElementType<ApexInterfaceDeclarationStub, ApexInterfaceDeclaration> {
    public ApexInterfaceDeclarationElementType() {
        super("INTERFACE_DECLARATION");
    }

    @Override
    public ApexInterfaceDeclaration createPsi(@NotNull ApexInterfaceDeclarationStub stub) {
        return new ApexInterfaceDeclarationImpl(stub, this);
    }

    @Override
    public ApexInterfaceDeclarationStub createStub(@NotNull ApexInterfaceDeclaration psi, StubElement parentStub) {
        // A declaration that has no name is stubbed under the empty string, so the name handed to
        // the stub and later to writeName is never null on this path.
        String name = StringUtil.notNullize(psi.getName());
        return new ApexInterfaceDeclarationStub(parentStub, this, name, psi.isInner());
    }

    @Override
    public void serialize(@NotNull ApexInterfaceDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // The name must be written before the inner flag because deserialize reads them in that
        // order. Swapping either side would misread the stream.
        dataStream.writeName(stub.getName());
        dataStream.writeBoolean(stub.isInner());
    }

    @NotNull
    @Override
    public ApexInterfaceDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        final StringRef name = dataStream.readName();
        final boolean isInner = dataStream.readBoolean();
        return new ApexInterfaceDeclarationStub(parentStub, this, name.getString(), isInner);
    }
}
