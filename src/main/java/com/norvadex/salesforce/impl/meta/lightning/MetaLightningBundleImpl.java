/*
 * A base type for Lightning bundles that are identified by name alone. equals compares names
 * ignoring case, and hashCode uses a case-insensitive string hash, so "MyCmp" and "mycmp" are
 * equal and hash alike.
 */
package com.norvadex.salesforce.impl.meta.lightning;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningBundle;

import java.util.Collections;

import org.jetbrains.annotations.Nullable;

public class MetaLightningBundleImpl<V extends MetaLightningBundleImpl> extends MetaApexTypeBase<V> implements MetaLightningBundle {

  /**
   * The no-argument constructor leaves the name null.
   */
  public MetaLightningBundleImpl(){
    this(null);
  }

  public MetaLightningBundleImpl(String name) {
    super(name, null, Collections.emptyList());
  }

  @Override
  public boolean isAssignableFrom(@Nullable MetaApexType type) {
    // No type is ever reported as assignable to a bundle.
    return false;
  }

  @Override
  public boolean equals(Object obj) {
    if(obj == this) return true;
    if(false == obj instanceof MetaLightningBundleImpl){
      return false;
    }

    //We don't care what namespace the bundle object belongs to. See
    //MetaAbstractLightningComponentImpl.equals(...).
    return StringUtil.equalsIgnoreCase(((MetaLightningBundleImpl)obj).getName(), getName());
  }

  @Override
  public int hashCode() {
    // A null name hashes to 0; any other name hashes the same whatever its letter case.
    return getName() == null ? 0 : StringUtil.stringHashCodeInsensitive(getName());
  }
}
