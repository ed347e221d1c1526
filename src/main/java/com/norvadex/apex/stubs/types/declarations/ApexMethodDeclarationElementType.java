/*
 * Handles stubs for ordinary Apex method declarations, storing each method's name and type class
 * name. createStub reads both values from the PSI. serialize and deserialize carry them through
 * the stub stream as names in a fixed order, createPsi rebuilds a PSI element on top of the stub,
 * and indexStub files the stub under its method name.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.declarations.member.ApexMethodDeclarationStub;
import com.norvadex.apex.stubs.indices.ApexMethodStubsIndex;
import com.norvadex.apex.stubs.types.ApexStubElementType;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexMethodDeclarationImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexMethodDeclarationElementType extends ApexStubElementType<ApexMethodDeclarationStub, ApexMethodDeclaration> {
    public ApexMethodDeclarationElementType() {
        super("METHOD_DECLARATION");
    }

    @Override
    public ApexMethodDeclaration createPsi(@NotNull ApexMethodDeclarationStub stub) {
        return new ApexMethodDeclarationImpl(stub, this);
    }

    @Override
    public ApexMethodDeclarationStub createStub(@NotNull ApexMethodDeclaration psi, StubElement parentStub) {
        return new ApexMethodDeclarationStub(parentStub, this, psi.getName(), psi.getTypeClassName());
    }

    @Override
    public void serialize(@NotNull ApexMethodDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        dataStream.writeName(stub.getName());
        // Written second, so deserialize must read the type class name after the name; any added
        // field needs the same position on both sides.
        dataStream.writeName(stub.getTypeClassName());
    }

    @NotNull
    @Override
    public ApexMethodDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        final StringRef name = dataStream.readName();
        final StringRef typeClassName = dataStream.readName();
        return new ApexMethodDeclarationStub(parentStub, this, name.getString(), typeClassName.getString());
    }

    @Override
    public void indexStub(@NotNull ApexMethodDeclarationStub stub, @NotNull IndexSink sink) {
        // Keying by name means a lookup for a method name collects this stub together with
        // matching method stubs from other files, including interface methods.
        sink.occurrence(ApexMethodStubsIndex.STUB_INDEX_KEY, stub.getName());
    }
}
