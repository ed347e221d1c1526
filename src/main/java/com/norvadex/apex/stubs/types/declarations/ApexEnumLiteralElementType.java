/*
 * Converts Apex enum constants between PSI and stubs that carry the constant's name and its type
 * class name. createStub takes both strings from the parsed literal, and serialize writes them as
 * two name entries. deserialize reads those entries back in the same order, and createPsi builds
 * an ApexEnumLiteralImpl exposed through the ApexPsiEnumLiteral interface. indexStub is empty, so
 * enum literal stubs put nothing into the index.
 */
package com.norvadex.apex.stubs.types.declarations;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.stubs.impl.declarations.member.ApexEnumLiteralStub;
import com.norvadex.apex.stubs.types.ApexStubElementType;
import com.norvadex.gen.apex.psi.impl.ApexEnumLiteralImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexEnumLiteralElementType extends ApexStubElementType<ApexEnumLiteralStub, ApexPsiEnumLiteral> {

    public ApexEnumLiteralElementType() {
        super("ENUM_LITERAL");
    }

    @Override
    public ApexPsiEnumLiteral createPsi(@NotNull ApexEnumLiteralStub stub) {
        return new ApexEnumLiteralImpl(stub, this);
    }

    @Override
    public ApexEnumLiteralStub createStub(@NotNull ApexPsiEnumLiteral psi, StubElement parentStub) {
        // Both strings are taken as the PSI returns them, and that is all the stub keeps about the
        // literal.
        return new ApexEnumLiteralStub(parentStub, this, psi.getName(), psi.getTypeClassName());
    }

    @Override
    public void serialize(@NotNull ApexEnumLiteralStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // Both values are written as names with nothing to tell them apart, so only their order
        // shows which one is the literal name and which is the type class name.
        dataStream.writeName(stub.getName());
        dataStream.writeName(stub.getTypeClassName());
    }

    @NotNull
    @Override
    public ApexEnumLiteralStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        StringRef name = dataStream.readName();
        // This second read has to match the second writeName; if the two reads were swapped, the
        // name and the type class name would be exchanged.
        StringRef typeClassName = dataStream.readName();

        return new ApexEnumLiteralStub(parentStub, this, name.getString(), typeClassName.getString());
    }

    @Override
    public void indexStub(@NotNull ApexEnumLiteralStub stub, @NotNull IndexSink sink) {
        // enum literals are not indexed
    }

}
