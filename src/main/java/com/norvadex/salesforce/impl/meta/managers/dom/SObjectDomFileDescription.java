package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomFileDescription;

/**
 * Binds {@link SObjectDomRoot} to the XML files whose root tag is {@link SObjectDomRoot#ROOT_TAG_NAME}.
 */
public class SObjectDomFileDescription extends DomFileDescription<SObjectDomRoot> {
  /**
   * Only XML files whose root tag is CustomObject get this DOM model.
   */
  public SObjectDomFileDescription() {
    super(SObjectDomRoot.class, SObjectDomRoot.ROOT_TAG_NAME);
  }
}
