/*
 * Maps Apex interface method declarations to method stubs that hold the method name and its type
 * class name, and back again. A stub is made only for a node that has a name identifier. serialize
 * and deserialize move the two names through the stub stream in the same order, and indexStub
 * records each stub's name in the method stubs index. This type uses the same stub class and index
 * key as the ordinary method element type, so a lookup on that key by a name can return both
 * kinds.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.declarations.member.ApexMethodDeclarationStub;
import com.norvadex.apex.stubs.indices.ApexMethodStubsIndex;
import com.norvadex.apex.stubs.types.ApexStubElementType;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexInterfaceMethodDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexInterfaceMethodDeclarationImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexInterfaceMethodDeclarationElementType extends ApexStubElementType<ApexMethodDeclarationStub, ApexInterfaceMethodDeclaration> {
    public ApexInterfaceMethodDeclarationElementType() {
        super("INTERFACE_METHOD_DECLARATION");
    }

    @Override
    public ApexInterfaceMethodDeclaration createPsi(@NotNull ApexMethodDeclarationStub stub) {
        return new ApexInterfaceMethodDeclarationImpl(stub, this);
    }

    @Override
    public ApexMethodDeclarationStub createStub(@NotNull ApexInterfaceMethodDeclaration psi, StubElement parentStub) {
        return new ApexMethodDeclarationStub(parentStub, this, psi.getName(), psi.getTypeClassName());
    }

    @Override
    public void serialize(@NotNull ApexMethodDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        dataStream.writeName(stub.getName());
        // Name first, type class name second, matching the two reads in deserialize; changing one
        // side alone would swap the values in every restored stub.
        dataStream.writeName(stub.getTypeClassName());
    }

    @NotNull
    @Override
    public ApexMethodDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        final StringRef name = dataStream.readName();
        final StringRef typeClassName = dataStream.readName();
        return new ApexMethodDeclarationStub(parentStub, this, name.getString(), typeClassName.getString());
    }

    public boolean shouldCreateStub(ASTNode node) {
        // A node with no name identifier child returns false here, so no stub is built, serialized
        // or indexed for it.
        return node.findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER) != null;
    }

    @Override
    public void indexStub(@NotNull ApexMethodDeclarationStub stub, @NotNull IndexSink sink) {
        // The key is the method name alone, so overloads that share a name each add an occurrence
        // under the same key.
        sink.occurrence(ApexMethodStubsIndex.STUB_INDEX_KEY, stub.getName());
    }
}
