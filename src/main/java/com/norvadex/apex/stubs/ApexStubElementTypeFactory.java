package com.norvadex.apex.stubs;

import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.stubs.types.ApexStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Links the generated element type holder to the stub element types: a stub-backed node name gets
 * the single shared instance from ApexStubElementsHolder.
 */
public class ApexStubElementTypeFactory {

  private ApexStubElementTypeFactory() {
  }

  @NotNull
  public static IElementType getElementTypeByName(@NotNull String name) {
    // This is a linear scan that compares debug names, which must equal the holder field names.
    for (ApexStubElementType type : ApexStubElementsHolder.ALL) {
      if (name.equals(type.toString())) {
        return type;
      }
    }
    // An unknown name fails fast here instead of yielding a type that has no stub support.
    throw new IllegalArgumentException("Unknown Apex stub element type: " + name);
  }

}
