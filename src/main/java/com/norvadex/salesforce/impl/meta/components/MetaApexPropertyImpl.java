/*
 * Models an Apex property: a typed field serialized under the "property" tag that also records
 * read-only and write-only flags and always reports itself as a bean property. Both flags start
 * false and are set independently through setters that return this property for chaining.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;

import java.util.List;

@Tag("property")
public class MetaApexPropertyImpl extends MetaApexFieldImpl<MetaApexPropertyImpl> implements MetaApexProperty {
  /**
   * The fields are transient; the flags reach XML only through the annotated getters, as the
   * readOnly and writeOnly attributes.
   */
  @Transient
  private boolean isReadOnly = false;
  @Transient
  private boolean isWriteOnly = false;

  public MetaApexPropertyImpl() {
    this(null, null, NO_STRINGS());
  }

  public MetaApexPropertyImpl(String name, String ref) {
    this(name, ref, NO_STRINGS());
  }

  public MetaApexPropertyImpl(String name, String ref, List<String> modifiers) {
    super(name, ref, modifiers);
  }

  @Override
  @Attribute(value = "readOnly")
  @Property
  public boolean isReadOnly() {
    return isReadOnly;
  }

  public MetaApexPropertyImpl setReadOnly(boolean value) {
    isReadOnly = value;
    return getSelf();
  }

  @Override
  @Attribute(value = "writeOnly")
  @Property
  public boolean isWriteOnly() {
    return isWriteOnly;
  }

  public MetaApexPropertyImpl setWriteOnly(boolean value) {
    isWriteOnly = value;
    return getSelf();
  }

  @Override
  public boolean isBeanProperty() {
    return true;
  }

  @Override
  public MetaApexPropertyImpl setManager(RootMetaManager manager) {
    // Widens the inherited protected method to public and narrows its return type to this class.
    return super.setManager(manager);
  }
}
