package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;

/**
 * Root of a custom labels file (CustomLabels.labels): the CustomLabels tag.
 */
public interface LabelDomRoot extends DomElement {
  /**
   * Plural, and matched exactly; XML tag names are case-sensitive.
   */
  String ROOT_TAG_NAME = "CustomLabels";
}
