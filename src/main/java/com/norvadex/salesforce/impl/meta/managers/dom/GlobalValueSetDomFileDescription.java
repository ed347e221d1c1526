package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomFileDescription;

/**
 * Binds {@link GlobalValueSetDomRoot} to the XML files whose root tag is {@link GlobalValueSetDomRoot#ROOT_TAG_NAME}.
 */
public class GlobalValueSetDomFileDescription extends DomFileDescription<GlobalValueSetDomRoot> {
  /**
   * Only XML files whose root tag is GlobalValueSet get this DOM model.
   */
  public GlobalValueSetDomFileDescription() {
    super(GlobalValueSetDomRoot.class, GlobalValueSetDomRoot.ROOT_TAG_NAME);
  }
}
