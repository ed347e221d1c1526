package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomFileDescription;

/**
 * Binds {@link StaticResourceMetaDomRoot} to the XML files whose root tag is {@link StaticResourceMetaDomRoot#ROOT_TAG_NAME}.
 */
public class StaticResourceMetaDomFileDescription extends DomFileDescription<StaticResourceMetaDomRoot> {
  /**
   * Only XML files whose root tag is StaticResource get this DOM model.
   */
  public StaticResourceMetaDomFileDescription() {
    super(StaticResourceMetaDomRoot.class, StaticResourceMetaDomRoot.ROOT_TAG_NAME);
  }
}
