/*
 * A Lightning attribute written under the attribute tag; its constructors set the name, the type
 * name and the required flag on the dynamic attribute base.
 */
package com.norvadex.salesforce.impl.meta.lightning;

import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.impl.meta.components.MetaDynamicComponentAttributeImpl;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;

/**
 * Represents a lightning attribute meta
*/
@Tag("attribute")
public class MetaLightningAttributeImpl extends MetaDynamicComponentAttributeImpl implements MetaLightningAttribute {

  /**
   * The no-argument constructor gives a null name and type name, and through the chain below the
   * attribute is not required.
   */
  public MetaLightningAttributeImpl(){
    this(null, null);
  }

  public MetaLightningAttributeImpl(String name, String typeName) {
    // Attributes built with a name and a type default to not required.
    this(name, typeName, false);
  }

  public MetaLightningAttributeImpl(String name, String typeName, boolean isRequired) {
    super(name, typeName);
    setRequired(isRequired);
  }

  @Override
  public MetaLightningAttributeImpl setManager(RootMetaManager manager) {
    // Narrows the return type so that callers keep a MetaLightningAttributeImpl; the cast throws
    // ClassCastException if the base returns some other type.
    return (MetaLightningAttributeImpl)super.setManager(manager);
  }
}
