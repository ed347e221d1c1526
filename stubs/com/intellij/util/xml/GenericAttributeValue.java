// Stand-in for IntelliJ Platform's DOM (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xml;

/** An attribute whose value is converted to T like a GenericDomValue's. */
public interface GenericAttributeValue<T> extends GenericDomValue<T> {
}
