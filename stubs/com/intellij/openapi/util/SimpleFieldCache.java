// Stand-in for IntelliJ Platform's SimpleFieldCache (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.util;

/** A value kept in a field of its owner, computed on first use. */
public abstract class SimpleFieldCache<T, Owner> {
  public T get(Owner owner) {
    T value = getValue(owner);
    if (value == null) {
      value = compute(owner);
      putValue(value, owner);
    }
    return value;
  }

  protected abstract T compute(Owner owner);

  protected abstract T getValue(Owner owner);

  protected abstract void putValue(T value, Owner owner);
}
