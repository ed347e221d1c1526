// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml;

/** The content model group of an element declaration. */
public interface XmlElementsGroup {
}
