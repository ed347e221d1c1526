/*
 * Base for Apex members that carry a declared type, keeping that type as a name inside a templated
 * reference that getType resolves to a MetaApexType. Only the name is persisted, as the "type"
 * attribute; the reference object itself is transient. setManager and setTemplateBinder forward
 * the manager and binder into that reference, which getType then reads through.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.impl.meta.MetaApexRef;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MetaApexFieldImpl<Self extends MetaApexFieldImpl>
  extends MetaApexMemberImpl<Self>
  implements MetaApexField, IdenticalCheck, MetaApexRef.Templated {

  @Transient
  private final MetaApexRef.TemplatedTypeRef myTypeRef = new MetaApexRef.TemplatedTypeRef();

  public MetaApexFieldImpl(String name, String type, List<String> modifiers) {
    super(name, modifiers);
    myTypeRef.setName(type);
  }

  @Transient
  @Nullable
  @Override
  public MetaApexType getType() {
    return myTypeRef.getValue();
  }

  @Override
  @Attribute("type")
  @Property
  @Nullable
  public String getTypeString() {
    return myTypeRef.getName();
  }

  public void setTypeString(@Nullable String typeRef) {
    myTypeRef.setName(typeRef);
  }

  @Override
  public void checkIdentical(MetaEntity entity, IdenticalCheck.CheckLog log) {
    super.checkIdentical(entity, log);
    MetaApexField that = log.checkType(entity, MetaApexField.class);
    // Two implementation objects are compared by raw type name; any other implementation is
    // compared by checking this name against its resolved type.
    if (that instanceof MetaApexFieldImpl) {
      log.checkEquals("typeRef: ", getTypeString(), that.getTypeString());
    } else {
      log.checkReference("typeRef: ", getTypeString(), that.getType());
    }
  }

  @Override
  protected Self setManager(RootMetaManager manager) {
    // The type reference is handed the same manager as the member before the superclass call.
    myTypeRef.setManager(manager);
    return super.setManager(manager);
  }

  @Override
  public void setTemplateBinder(@NotNull MetaApexRef.TemplateBinder binder) {
    myTypeRef.setTemplateBinder(binder);
  }
}
