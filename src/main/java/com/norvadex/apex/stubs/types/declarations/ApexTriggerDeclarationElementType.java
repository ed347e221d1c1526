/*
 * Builds, stores and restores stubs for Apex trigger declarations, which keep only the trigger
 * name. createStub takes the name from the PSI and replaces null with the empty string. serialize
 * writes that single name, and deserialize reads it back to rebuild the stub. createPsi wraps the
 * stub in a PSI element, and indexStub registers the name in the trigger stubs index.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.declarations.type.ApexTriggerDeclarationStub;
import com.norvadex.apex.stubs.indices.ApexTriggerStubsIndex;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexTriggerDeclarationImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexTriggerDeclarationElementType extends ApexTypeDeclarationElementType<ApexTriggerDeclarationStub, ApexTriggerDeclaration> {
    public ApexTriggerDeclarationElementType() {
        super("TRIGGER_DECLARATION");
    }

    @Override
    public ApexTriggerDeclaration createPsi(@NotNull ApexTriggerDeclarationStub stub) {
        return new ApexTriggerDeclarationImpl(stub, this);
    }

    @Override
    public ApexTriggerDeclarationStub createStub(@NotNull ApexTriggerDeclaration psi, StubElement parentStub) {
        // notNullize makes an unnamed trigger get a stub built with the empty string rather than
        // null.
        final String name = StringUtil.notNullize(psi.getName());
        return new ApexTriggerDeclarationStub(parentStub, this, name);
    }

    @Override
    public void serialize(@NotNull ApexTriggerDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // Only the name is written, so the stream holds exactly one name per trigger and
        // deserialize must read exactly one.
        dataStream.writeName(stub.getName());
    }

    @NotNull
    @Override
    public ApexTriggerDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        StringRef name = dataStream.readName();
        return new ApexTriggerDeclarationStub(parentStub, this, name.getString());
    }

    @Override
    public void indexStub(@NotNull ApexTriggerDeclarationStub stub, @NotNull IndexSink sink) {
        // The trigger name is the key, and each trigger adds one occurrence to the trigger index.
        sink.occurrence(ApexTriggerStubsIndex.STUB_INDEX_KEY, stub.getName());
    }
}
