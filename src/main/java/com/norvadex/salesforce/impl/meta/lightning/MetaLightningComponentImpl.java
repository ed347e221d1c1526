/*
 * A Lightning component type written under the lightningComponent tag; it has only a named
 * constructor and inherits everything else from the abstract component.
 */
package com.norvadex.salesforce.impl.meta.lightning;

import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;

/**
 * Represents a lightning component meta
*/
@Tag("lightningComponent")
public class MetaLightningComponentImpl extends MetaAbstractLightningComponentImpl<MetaLightningComponentImpl> implements MetaLightningComponent {

  public MetaLightningComponentImpl(String name) {
    super(name);
  }

}
