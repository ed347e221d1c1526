/*
 * Converts Apex field declarations between PSI and stubs whose only stored value is the field's
 * type class name. No field name is kept. createStub copies the type class name from the parsed
 * field, serialize writes it as one name entry, and deserialize reads that entry back. createPsi
 * then builds a stub-backed field element. indexStub has an empty body, so field stubs add no keys
 * to any stub index.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.declarations.member.ApexFieldDeclarationStub;
import com.norvadex.apex.stubs.types.ApexStubElementType;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexFieldDeclarationImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexFieldDeclarationElementType extends ApexStubElementType<ApexFieldDeclarationStub, ApexFieldDeclaration> {
    public ApexFieldDeclarationElementType() {
        super("FIELD_DECLARATION");
    }

    @Override
    public ApexFieldDeclaration createPsi(@NotNull ApexFieldDeclarationStub stub) {
        return new ApexFieldDeclarationImpl(stub, this);
    }

    @Override
    public ApexFieldDeclarationStub createStub(@NotNull ApexFieldDeclaration psi, StubElement parentStub) {
        // The stub keeps only the type class name, so the stored record has just one value.
        return new ApexFieldDeclarationStub(parentStub, this, psi.getTypeClassName());
    }

    @Override
    public void serialize(@NotNull ApexFieldDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // This single writeName is the whole record that deserialize expects to read.
        dataStream.writeName(stub.getTypeClassName());
    }

    @NotNull
    @Override
    public ApexFieldDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        StringRef typeClassName = dataStream.readName();
        // getString turns the StringRef read from the stream into the plain string that the stub
        // constructor takes.
        return new ApexFieldDeclarationStub(parentStub, this, typeClassName.getString());
    }

    @Override
    public void indexStub(@NotNull ApexFieldDeclarationStub stub, @NotNull IndexSink sink) {
        // fields are not indexed
    }
}
