/*
 * Turns entity-reference elements into stubs and back. createStub copies the referenced name,
 * serialize and deserialize write and read only that name, and createPsi rebuilds the element from
 * a stub. Nothing is indexed, so these stubs only help rebuild the tree without parsing.
 */
package com.norvadex.apex.stubs.types;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.ApexEntityReferenceStub;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.impl.ApexEntityReferenceImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub element type for entity references, storing only the referenced name and adding nothing to
 * any index.
 */
public class ApexEntityReferenceElementType extends ApexStubElementType<ApexEntityReferenceStub, ApexEntityReference> {

  public ApexEntityReferenceElementType() {
    super("ENTITY_REFERENCE");
  }

  @Override
  public ApexEntityReference createPsi(@NotNull ApexEntityReferenceStub stub) {
    return new ApexEntityReferenceImpl(stub, this);
  }

  @Override
  public ApexEntityReferenceStub createStub(@NotNull ApexEntityReference psi, StubElement parentStub) {
    // notNullize turns a missing name into an empty string, so the stub and the serialized data
    // always carry a string.
    return new ApexEntityReferenceStub(parentStub, this, StringUtil.notNullize(psi.getName()));
  }

  @Override
  public void serialize(@NotNull ApexEntityReferenceStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(stub.getName());
  }

  @NotNull
  @Override
  public ApexEntityReferenceStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    StringRef name = dataStream.readName();
    // Reads exactly the one name that serialize writes; both methods must keep the same fields in
    // the same order, or stub data is misread.
    return new ApexEntityReferenceStub(parentStub, this, StringRef.toString(name));
  }

  @Override
  public void indexStub(@NotNull ApexEntityReferenceStub stub, @NotNull IndexSink sink) {
    // entity references are not indexed
  }
}
