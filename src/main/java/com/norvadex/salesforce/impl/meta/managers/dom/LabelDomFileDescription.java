package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomFileDescription;

/**
 * Binds {@link LabelDomRoot} to the XML files whose root tag is {@link LabelDomRoot#ROOT_TAG_NAME}.
 */
public class LabelDomFileDescription extends DomFileDescription<LabelDomRoot> {
  /**
   * Only XML files whose root tag is CustomLabels get this DOM model.
   */
  public LabelDomFileDescription() {
    super(LabelDomRoot.class, LabelDomRoot.ROOT_TAG_NAME);
  }
}
