/*
 * Turns parameter lists into stubs that carry no data of their own. The list stub only gives the
 * parameter stubs below it their place in the stub tree, so serialize writes nothing and
 * deserialize reads nothing. Parameter lists are not indexed.
 */
package com.norvadex.apex.stubs.types;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.norvadex.apex.stubs.impl.ApexParameterListStub;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.impl.ApexParameterListImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub element type for parameter lists; the stub holds no data, only the place of the parameters.
 */
public class ApexParameterListElementType extends ApexStubElementType<ApexParameterListStub, ApexParameterList> {

  public ApexParameterListElementType() {
    super("PARAMETER_LIST");
  }

  @Override
  public ApexParameterList createPsi(@NotNull ApexParameterListStub stub) {
    return new ApexParameterListImpl(stub, this);
  }

  @Override
  public ApexParameterListStub createStub(@NotNull ApexParameterList psi, StubElement parentStub) {
    // The stub keeps nothing from the element; its position in the stub tree is all it provides.
    return new ApexParameterListStub(parentStub, this);
  }

  @Override
  public void serialize(@NotNull ApexParameterListStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // nothing to write
  }

  @NotNull
  @Override
  public ApexParameterListStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Reads nothing, matching serialize, which writes nothing.
    return new ApexParameterListStub(parentStub, this);
  }

  @Override
  public void indexStub(@NotNull ApexParameterListStub stub, @NotNull IndexSink sink) {
    // parameter lists are not indexed
  }
}
