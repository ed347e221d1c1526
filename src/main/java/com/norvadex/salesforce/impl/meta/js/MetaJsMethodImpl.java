/*
 * A JS method member that passes an empty list to its member base and narrows the inherited owner
 * to MetaJsClass.
 */
package com.norvadex.salesforce.impl.meta.js;

import com.norvadex.salesforce.impl.meta.components.MetaApexMemberImpl;
import com.norvadex.salesforce.meta.apex.js.MetaJsClass;
import com.norvadex.salesforce.meta.apex.js.MetaJsMethod;

import java.util.Collections;

import org.jetbrains.annotations.Nullable;

public class MetaJsMethodImpl extends MetaApexMemberImpl<MetaJsMethodImpl> implements MetaJsMethod {

  public MetaJsMethodImpl(String name) {
    super(name, Collections.emptyList());
  }

  @Nullable
  @Override
  public MetaJsClass getOwner() {
    // A null owner passes the cast, but an owner of any other type throws ClassCastException.
    return (MetaJsClass)super.getOwner();
  }

}
