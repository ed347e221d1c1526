/*
 * Turns method parameters into stubs carrying the parameter's type class name and whether it is a
 * var-arg. serialize writes those two fields and deserialize reads them back in the same order, so
 * signatures can be compared from stubs alone. Parameters are not indexed.
 */
package com.norvadex.apex.stubs.types;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import com.norvadex.apex.stubs.impl.ApexParameterStub;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.impl.ApexParameterImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub element type for method parameters: the type class name and the var-arg flag are stored,
 * so method signatures can be read from stubs.
 */
public class ApexParameterElementType extends ApexStubElementType<ApexParameterStub, ApexParameter> {

  public ApexParameterElementType() {
    super("PARAMETER");
  }

  @Override
  public ApexParameter createPsi(@NotNull ApexParameterStub stub) {
    return new ApexParameterImpl(stub, this);
  }

  @Override
  public ApexParameterStub createStub(@NotNull ApexParameter psi, StubElement parentStub) {
    // A missing type class name becomes an empty string, so serialize always has a name to write.
    return new ApexParameterStub(parentStub, this, StringUtil.notNullize(psi.getTypeClassName()), psi.isVarArg());
  }

  @Override
  public void serialize(@NotNull ApexParameterStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // Name first, then the var-arg flag; the read side below must follow the same order.
    dataStream.writeName(stub.getTypeClassName());
    dataStream.writeBoolean(stub.isVarArg());
  }

  @NotNull
  @Override
  public ApexParameterStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Reads the name and the flag in the order serialize wrote them.
    StringRef typeClassName = dataStream.readName();
    boolean varArg = dataStream.readBoolean();
    return new ApexParameterStub(parentStub, this, StringRef.toString(typeClassName), varArg);
  }

  @Override
  public void indexStub(@NotNull ApexParameterStub stub, @NotNull IndexSink sink) {
    // parameters are not indexed
  }
}
