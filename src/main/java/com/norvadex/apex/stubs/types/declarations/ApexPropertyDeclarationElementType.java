/*
 * Turns Apex property declarations into stubs that carry the property name and its type class
 * name, and turns those stubs back into PSI elements. The two values are written and read as names
 * in the same order. indexStub adds the property name to the property stubs index, which uses a
 * different key from the method index, so property and method lookups by name stay separate.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.declarations.member.ApexPropertyDeclarationStub;
import com.norvadex.apex.stubs.indices.ApexPropertyStubsIndex;
import com.norvadex.apex.stubs.types.ApexStubElementType;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexPropertyDeclarationImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexPropertyDeclarationElementType extends ApexStubElementType<ApexPropertyDeclarationStub, ApexPropertyDeclaration> {
    public ApexPropertyDeclarationElementType() {
        super("PROPERTY_DECLARATION");
    }


    @Override
    public ApexPropertyDeclaration createPsi(@NotNull ApexPropertyDeclarationStub stub) {
        return new ApexPropertyDeclarationImpl(stub, this);
    }

    @Override
    public ApexPropertyDeclarationStub createStub(@NotNull ApexPropertyDeclaration psi, StubElement parentStub) {
        // Both values come straight from the PSI, so the stub can answer for the property's name
        // and type without the file's syntax tree.
        return new ApexPropertyDeclarationStub(parentStub, this, psi.getName(), psi.getTypeClassName());
    }

    @Override
    public void serialize(@NotNull ApexPropertyDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        dataStream.writeName(stub.getName());
        // Reversing these two writes without reversing the two reads in deserialize would swap
        // name and type in every rebuilt stub.
        dataStream.writeName(stub.getTypeClassName());
    }

    @NotNull
    @Override
    public ApexPropertyDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        final StringRef name = dataStream.readName();
        final StringRef typeClassName = dataStream.readName();
        return new ApexPropertyDeclarationStub(parentStub, this, name.getString(), typeClassName.getString());
    }

    @Override
    public void indexStub(@NotNull ApexPropertyDeclarationStub stub, @NotNull IndexSink sink) {
        // Each property contributes one occurrence, keyed by its name.
        sink.occurrence(ApexPropertyStubsIndex.STUB_INDEX_KEY, stub.getName());
    }
}
