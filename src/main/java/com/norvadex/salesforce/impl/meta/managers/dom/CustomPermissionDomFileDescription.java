package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomFileDescription;

/**
 * Binds {@link CustomPermissionDomRoot} to the XML files whose root tag is {@link CustomPermissionDomRoot#ROOT_TAG_NAME}.
 */
public class CustomPermissionDomFileDescription extends DomFileDescription<CustomPermissionDomRoot> {
  /**
   * Only XML files whose root tag is CustomPermission get this DOM model.
   */
  public CustomPermissionDomFileDescription() {
    super(CustomPermissionDomRoot.class, CustomPermissionDomRoot.ROOT_TAG_NAME);
  }
}
