// Stand-in for IntelliJ Platform's DOM (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xml;

/** A tag whose trimmed text is the value, converted to T (String, Boolean, Integer, Long, Double or an enum); setValue writes it. */
public interface GenericDomValue<T> extends DomElement, GenericValue<T> {
  void setValue(T value);
}
