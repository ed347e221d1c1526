/*
 * Models an Apex method whose return type is held as a templated reference and serialized as the
 * "returnType" attribute under the "method" tag. getType and getTypeString simply delegate to the
 * return-type accessors. getReturnType resolves the stored name and then special-cases values() on
 * the built-in unbound map, widening its list result into a composite type that also carries the
 * bound element type. Manager, binder and identity handling follow the field pattern and add the
 * inherited parameter handling; overriding compatibility is delegated to a helper.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.impl.meta.CompatibleForOverridingHelper;
import com.norvadex.salesforce.impl.meta.MetaApexRef;
import com.norvadex.salesforce.impl.meta.MetaCompositeTypeImpl;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.CompositeTypeUsagePolicy;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("method")
public class MetaApexMethodImpl extends MetaApexMethodImplBase<MetaApexMethodImpl>
  implements MetaApexMethod, IdenticalCheck {
  /**
   * Matched ignoring case against the method name, as Apex names are case-insensitive.
   */
  private static final String VALUES_METHOD_NAME = "values";

  @Transient
  private final MetaApexRef.TemplatedTypeRef myReturnType = new MetaApexRef.TemplatedTypeRef();

  public MetaApexMethodImpl() {
    this(null, null);
  }

  public MetaApexMethodImpl(String name, String type) {
    this(name, Collections.emptyList(), Collections.emptyList(), type);
  }

  public MetaApexMethodImpl(
    String name, List<String> modifiers, List<MetaApexParameter> parameters, String returnType) {
    super(name, modifiers, parameters);
    myReturnType.setName(returnType);
  }

  @Override
  @Nullable
  public MetaApexType getType() {
    return getReturnType();
  }

  @Override
  @Nullable
  public String getTypeString() {
    return getReturnTypeString();
  }

  @Override
  @Nullable
  @Transient
  public MetaApexType getReturnType() {
    MetaApexType currentType = myReturnType.getValue();
    // An unset or unresolved return type returns null before any manager lookup.
    if (currentType == null) {
      return null;
    }
    RootMetaManager metaManager = getMetaManager();
    // Without a manager there is no primitives or builtin registry to test against, so the plain
    // resolved type is returned.
    if (metaManager != null) {
      if (metaManager.getPrimitivesManager().SOBJECT_LIST().isAssignableFrom(currentType)) {
        // The special case needs all of these: the return type is assignable to the SObject list
        // primitive, the owner is a templated class whose unbound instance is the builtin unbound
        // map, the method is named values in any case, and the return type is itself templated. If
        // any fails, the plain type is returned.
        MetaApexTemplatedClass owner = ObjectUtils.tryCast(getOwner(), MetaApexTemplatedClass.class);
        // values() of a map typed as an SObject list also resolves to the bound element type
        if (owner != null
          && (owner.getUnboundInstance() == NewBuiltinMetaManager
          .getInstance(metaManager.getProject())
          .UNBOUND_MAP())
          && StringUtil.equalsIgnoreCase(VALUES_METHOD_NAME, getName())
          && (currentType instanceof MetaApexTemplatedClass)) {
          // Looks up the binding of template parameter "T" on the list type, which for map
          // values() is the bound element type.
          MetaApexType bounded = ((MetaApexTemplatedClass) currentType)
            .getTemplateBinding().get("T");
          // Returns a composite built from the list type, with the list passed first and the set
          // holding both the list and its bound element type.
          return new MetaCompositeTypeImpl(
            currentType,
            CompositeTypeUsagePolicy.COMPLETE_AND_RESOLVE_PREFERRED_ONLY,
            ContainerUtil.set(currentType, bounded));
        }
      }
    }
    return currentType;
  }

  @Override
  @Attribute("returnType")
  @Property
  @Nullable
  public String getReturnTypeString() {
    return myReturnType.getName();
  }

  public void setReturnTypeString(@Nullable String typeString) {
    myReturnType.setName(typeString);
  }

  @Override
  public void checkIdentical(MetaEntity entity, IdenticalCheck.CheckLog log) {
    super.checkIdentical(entity, log);
    MetaApexMethod that = log.checkType(entity, MetaApexMethod.class);
    // Two implementation objects are compared by raw return type name; any other implementation is
    // compared by checking this name against its resolved return type.
    if (that instanceof MetaApexMethodImpl) {
      log.checkEquals("returnType: ", getReturnTypeString(), that.getReturnTypeString());
    } else {
      log.checkReference("returnType: ", getReturnTypeString(), that.getReturnType());
    }
  }

  @Override
  public MetaApexMethodImpl setManager(RootMetaManager manager) {
    // The return type reference gets the manager first; the super call then also passes it to
    // every parameter.
    myReturnType.setManager(manager);
    return super.setManager(manager);
  }

  @Override
  public void setTemplateBinder(@NotNull MetaApexRef.TemplateBinder binder) {
    // The super call binds each parameter's type; the return type reference is bound here as well.
    super.setTemplateBinder(binder);
    myReturnType.setTemplateBinder(binder);
  }

  @Override
  public boolean isCompatibleForOverriding(@NotNull MetaApexMethod base) {
    // A fresh helper is built on each call, wrapping this method and checking it against base.
    return new CompatibleForOverridingHelper(this).isCompatible(base);
  }
}
