/*
 * A Lightning application type written under the lightningApplication tag; it adds only
 * constructors to the shared component behaviour.
 */
package com.norvadex.salesforce.impl.meta.lightning;

import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningApplication;

import org.jetbrains.annotations.Nullable;

/**
 * Represents a lightning application meta
*/
@Tag("lightningApplication")
public class MetaLightningApplicationImpl extends MetaAbstractLightningComponentImpl<MetaLightningApplicationImpl> implements MetaLightningApplication {

  /**
   * The no-argument constructor leaves the name null.
   */
  public MetaLightningApplicationImpl(){
    this(null);
  }

  public MetaLightningApplicationImpl(@Nullable String name) {
    super(name);
  }
}
