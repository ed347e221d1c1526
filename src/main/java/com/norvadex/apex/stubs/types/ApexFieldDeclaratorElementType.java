/*
 * Turns field declarators into stubs, stores their identifier, and feeds that identifier into
 * ApexFieldDeclaratorStubsIndex. createStub takes the name from the element, serialize and
 * deserialize carry that single string, and indexStub publishes it. The index lets fields be found
 * by name without parsing the file.
 */
package com.norvadex.apex.stubs.types;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.ApexFieldDeclaratorStub;
import com.norvadex.apex.stubs.indices.ApexFieldDeclaratorStubsIndex;
import com.norvadex.gen.apex.psi.ApexFieldDeclarator;
import com.norvadex.gen.apex.psi.impl.ApexFieldDeclaratorImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub element type for one declarator of a field declaration; its identifier feeds
 * ApexFieldDeclaratorStubsIndex.
 */
public class ApexFieldDeclaratorElementType extends ApexStubElementType<ApexFieldDeclaratorStub, ApexFieldDeclarator> {

  public ApexFieldDeclaratorElementType() {
    super("FIELD_DECLARATOR");
  }

  @Override
  public ApexFieldDeclarator createPsi(@NotNull ApexFieldDeclaratorStub stub) {
    return new ApexFieldDeclaratorImpl(stub, this);
  }

  @Override
  public ApexFieldDeclaratorStub createStub(@NotNull ApexFieldDeclarator psi, StubElement parentStub) {
    return new ApexFieldDeclaratorStub(parentStub, this, psi.getName());
  }

  @Override
  public void serialize(@NotNull ApexFieldDeclaratorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // The identifier is the only stored field; deserialize must read it back in the same position.
    dataStream.writeName(stub.getDeclaratorIdentifier());
  }

  @NotNull
  @Override
  public ApexFieldDeclaratorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // StringRef.toString turns the stored name reference back into a plain string for the stub.
    StringRef identifier = dataStream.readName();
    return new ApexFieldDeclaratorStub(parentStub, this, StringRef.toString(identifier));
  }

  @Override
  public void indexStub(@NotNull ApexFieldDeclaratorStub stub, @NotNull IndexSink sink) {
    String identifier = stub.getDeclaratorIdentifier();
    // isEmptyOrSpaces also accepts null, so declarators with a missing, empty or blank identifier
    // add no key to the index.
    if (!StringUtil.isEmptyOrSpaces(identifier)) {
      sink.occurrence(ApexFieldDeclaratorStubsIndex.STUB_INDEX_KEY, identifier);
    }
  }
}
