// Stand-in for IntelliJ Platform's XmlUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.util;

import org.jetbrains.annotations.NotNull;

public class XmlUtil {
  public static final String XML_SCHEMA_URI = "http://www.w3.org/2001/XMLSchema";

  /** The part of a qualified name after its prefix. */
  @NotNull
  public static String findLocalNameByQualifiedName(@NotNull String name) {
    return name.substring(name.indexOf(':') + 1);
  }
}
