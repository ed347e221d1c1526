package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;

/**
 * Root of a static resource's meta file (*.resource-meta.xml): the StaticResource tag.
 */
public interface StaticResourceMetaDomRoot extends DomElement {
  /**
   * This is the root of the meta file next to a resource, not of the resource content.
   */
  String ROOT_TAG_NAME = "StaticResource";

  /**
   * The MIME type of the resource, e.g. application/zip.
   */
  @SubTag("contentType")
  GenericDomValue<String> getContentType();
}
