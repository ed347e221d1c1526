/*
 * Lookup table from an Apex type to a value, which returns a fixed default for any type never put.
 */
package com.norvadex.apex.psi.impl.typeInfer.arithmetic;

import com.intellij.util.containers.hash.HashMap;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.List;
import java.util.Map;

public class TypeMap<T> {
  private final Map<MetaApexType, T> myType2Value = new HashMap<MetaApexType, T>();
  private final T myDefaultValue;

  public TypeMap(final T defaultValue) {
    myDefaultValue = defaultValue;
  }

  public void put(final MetaApexType type, final T value) {
    myType2Value.put(type, value);
  }

  /**
   * Stores the same value under each listed type; a type listed twice, or already present, is
   * overwritten.
   */
  public void put(final List<? extends MetaApexType> types, final T value) {
    for (MetaApexType type : types) {
      put(type, value);
    }
  }

  public T get(final MetaApexType type) {
    // Checks containsKey rather than testing for a null result, so a key stored with a null value
    // returns null, not the default.
    return myType2Value.containsKey(type) ? myType2Value.get(type) : myDefaultValue;
  }
}
