/*
 * Bridges type-reference PSI elements and their stubs: createStub takes the element's name,
 * serialize and deserialize carry that one string through the stub stream, and createPsi rebuilds
 * a PSI element over a stub. indexStub adds nothing to any stub index for these elements.
 */
package com.norvadex.apex.stubs.types;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.ApexTypeReferenceStub;
import com.norvadex.gen.apex.psi.ApexTypeReference;
import com.norvadex.gen.apex.psi.impl.ApexTypeReferenceImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexTypeReferenceElementType extends ApexStubElementType<ApexTypeReferenceStub, ApexTypeReference> {

    public ApexTypeReferenceElementType() {
        super("TYPE_REFERENCE");
    }

    @Override
    public ApexTypeReference createPsi(@NotNull ApexTypeReferenceStub stub) {
        return new ApexTypeReferenceImpl(stub, this);
    }

    @Override
    public ApexTypeReferenceStub createStub(@NotNull ApexTypeReference psi, StubElement parentStub) {
        // A missing name becomes an empty string, so the stub is always built with a non-null
        // name.
        String typeName = StringUtil.notNullize(psi.getName());
        return new ApexTypeReferenceStub(parentStub, this, typeName);
    }

    @Override
    public void serialize(@NotNull ApexTypeReferenceStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // deserialize reads back exactly this one name, so the two methods must write and read the
        // same fields in the same order or stored stubs will be misread.
        dataStream.writeName(stub.getName());
    }

    @Override
    @NotNull
    public ApexTypeReferenceStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        StringRef referencedTypeName = dataStream.readName();
        return new ApexTypeReferenceStub(parentStub, this, referencedTypeName.getString());
    }

    @Override
    public void indexStub(@NotNull ApexTypeReferenceStub stub, @NotNull IndexSink sink) {
    }
}
