/*
 * Models a single Apex method parameter with a name, a type held as a templated reference, and a
 * varargs flag, serialized under the "parameter" tag with "type" and "varArg" attributes. The type
 * name is stored as given and resolved on demand through the reference, which receives the manager
 * via setManager and the binder via setTemplateBinder. The identity check compares modifiers and
 * the type, by name or by resolved reference depending on the other object's class.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.impl.meta.MetaApexEntityImpl;
import com.norvadex.salesforce.impl.meta.MetaApexRef;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("parameter")
public class MetaApexParameterImpl extends MetaApexEntityImpl<MetaApexParameterImpl>
  implements MetaApexParameter, IdenticalCheck, MetaApexRef.Templated {

  @Transient
  private final MetaApexRef.TemplatedTypeRef myType = new MetaApexRef.TemplatedTypeRef();
  /**
   * Defaults to false; only setVarArg changes it.
   */
  private boolean myVarArg;

  public MetaApexParameterImpl() {
    // Leaves both name and type null until they are set.
    this(null, null);
  }

  public MetaApexParameterImpl(String name, String type) {
    super(name);
    myType.setName(type);
  }

  @Override
  @Attribute("varArg")
  @Property
  public boolean isVarArg() {
    return myVarArg;
  }

  public void setVarArg(boolean value) {
    myVarArg = value;
  }

  @Nullable
  @Override
  public MetaApexType getType() {
    return myType.getValue();
  }

  @Nullable
  @Override
  @Attribute("type")
  @Property
  public String getTypeString() {
    return myType.getName();
  }

  public void setTypeString(@Nullable String typeString) {
    myType.setName(typeString);
  }

  @Override
  public void checkIdentical(MetaEntity entity, IdenticalCheck.CheckLog log) {
    super.checkIdentical(entity, log);
    MetaApexParameter that = log.checkType(entity, MetaApexParameter.class);
    // Parameters extend the entity base directly rather than the member base, so the modifier
    // comparison that members inherit is repeated here.
    log.checkCollection("modifiers: ", getModifiers(), that.getModifiers());
    // Two implementation objects are compared by raw type name; any other implementation is
    // compared by checking this name against its resolved type.
    if (that instanceof MetaApexParameterImpl) {
      log.checkEquals("type-ref: ", getTypeString(), that.getTypeString());
    } else {
      log.checkReference("type-ref: ", getTypeString(), that.getType());
    }
  }

  @Override
  protected MetaApexParameterImpl setManager(RootMetaManager manager) {
    // The type reference is handed the manager before the entity base.
    myType.setManager(manager);
    return super.setManager(manager);
  }

  @Override
  public void setTemplateBinder(@NotNull MetaApexRef.TemplateBinder binder) {
    myType.setTemplateBinder(binder);
  }

  @Override
  public String toString() {
    // Appends the raw type name, which prints as "null" when no type is set.
    return super.toString() + ": " + getTypeString();
  }
}
