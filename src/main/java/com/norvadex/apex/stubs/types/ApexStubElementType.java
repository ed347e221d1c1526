package com.norvadex.apex.stubs.types;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.ApexLanguage;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the Apex stub element types. The debug name is also the name the generated element type
 * holder asks for, so it must match the holder's field name.
 */
public abstract class ApexStubElementType<SE extends StubElement<?>, PE extends PsiElement> extends IStubElementType<SE, PE> {

  /**
   * This prefix keeps the external ids of these types apart from the stub types of other
   * languages.
   */
  private static final String EXTERNAL_ID_PREFIX = "apex.";

  public ApexStubElementType(@NotNull @NonNls String debugName) {
    // debugName is also what ApexStubElementTypeFactory compares against, so it must equal the
    // holder field name exactly.
    super(debugName, ApexLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getExternalId() {
    // Example: "PARAMETER" becomes "apex.PARAMETER". Serialized stubs are registered under this
    // id, so renaming a type or the prefix changes it.
    return EXTERNAL_ID_PREFIX + toString();
  }

}
