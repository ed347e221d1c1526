package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;

/**
 * Root of a custom permission file (*.customPermission): the CustomPermission tag.
 */
public interface CustomPermissionDomRoot extends DomElement {
  /**
   * Matched exactly against the root tag; XML tag names are case-sensitive.
   */
  String ROOT_TAG_NAME = "CustomPermission";
}
