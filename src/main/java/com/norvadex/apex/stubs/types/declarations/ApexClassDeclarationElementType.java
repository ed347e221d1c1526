/*
 * Converts Apex class declarations between their parsed PSI form and a compact stub that the
 * platform can store and rebuild without reparsing. createStub takes the name and the test and
 * inner flags from a parsed class. serialize writes those three values and deserialize reads them
 * back in the same order to rebuild an equal stub. createPsi then wraps a stub in a stub-backed
 * class element. Indexing is not overridden here and is inherited from
 * ApexTypeDeclarationElementType.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.declarations.type.ApexClassDeclarationStub;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexClassDeclarationImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexClassDeclarationElementType extends ApexTypeDeclarationElementType<ApexClassDeclarationStub, ApexClassDeclaration> {
    public ApexClassDeclarationElementType() {
        // The string is passed to the superclass constructor as this element type's name.
        super("CLASS_DECLARATION");
    }

    @Override
    public ApexClassDeclaration createPsi(@NotNull ApexClassDeclarationStub stub) {
        return new ApexClassDeclarationImpl(stub, this);
    }

    @Override
    public ApexClassDeclarationStub createStub(@NotNull ApexClassDeclaration psi, StubElement parentStub) {
        // notNullize turns a missing class name into an empty string, so the stub and the later
        // writeName call always get a string.
        String name = StringUtil.notNullize(psi.getName());

        return new ApexClassDeclarationStub(parentStub, this,
                name, psi.isTest(), psi.isInner()
        );
    }

    @Override
    public void serialize(@NotNull ApexClassDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // The stored layout is name, then isTest, then isInner; deserialize depends on this exact
        // order.
        dataStream.writeName(stub.getName());
        dataStream.writeBoolean(stub.isTest());
        dataStream.writeBoolean(stub.isInner());
    }

    @NotNull
    @Override
    public ApexClassDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        StringRef name = dataStream.readName();
        // The two booleans carry no labels in the stream, so swapping these reads would quietly
        // exchange the test and inner flags.
        boolean isTest = dataStream.readBoolean();
        boolean isInner = dataStream.readBoolean();

        return new ApexClassDeclarationStub(parentStub, this,
                name.getString(), isTest, isInner
        );
    }
}
