/*
 * Converts Apex constructor declarations between PSI and stubs that keep only the constructor's
 * name. createStub copies the name from the parsed constructor, and serialize writes it as one
 * name entry. deserialize reads that single entry back into a new stub, and createPsi builds a
 * stub-backed constructor element from it. indexStub has an empty body, so constructor stubs add
 * no keys to any stub index.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.declarations.member.ApexConstructorDeclarationStub;
import com.norvadex.apex.stubs.types.ApexStubElementType;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexConstructorDeclarationImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexConstructorDeclarationElementType extends ApexStubElementType<ApexConstructorDeclarationStub, ApexConstructorDeclaration> {
    public ApexConstructorDeclarationElementType() {
        super("CONSTRUCTOR_DECLARATION");
    }

    @Override
    public ApexConstructorDeclaration createPsi(@NotNull ApexConstructorDeclarationStub stub) {
        return new ApexConstructorDeclarationImpl(stub, this);
    }

    @Override
    public ApexConstructorDeclarationStub createStub(@NotNull ApexConstructorDeclaration psi, StubElement parentStub) {
        // The stub holds only the name, so the stored form is that one value.
        return new ApexConstructorDeclarationStub(parentStub, this, psi.getName());
    }

    @Override
    public void serialize(@NotNull ApexConstructorDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // This one writeName is the whole record; deserialize must read exactly one name to stay
        // aligned with the stream.
        dataStream.writeName(stub.getName());
    }

    @NotNull
    @Override
    public ApexConstructorDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        StringRef name = dataStream.readName();
        // The parent stub is passed in from the caller, so the rebuilt constructor stub sits under
        // the same parent it had when it was written.
        return new ApexConstructorDeclarationStub(parentStub, this, name.getString());
    }

    @Override
    public void indexStub(@NotNull ApexConstructorDeclarationStub stub, @NotNull IndexSink sink) {
        // constructors are not indexed
    }
}
