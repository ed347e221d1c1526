/*
 * Describes a Lightning component or application built from stored names: an extensible flag, a
 * super type, super interfaces, an Apex controller, attributes from the attribute-owner base and
 * tags carrying ids. The getters for the super type, interfaces and controller resolve through
 * reference objects, which receive their managers in setManager. Equality and hashing cover the
 * name, the extensible flag, the super type name, the super interfaces, the attributes and the
 * tags, but not the controller or the namespace.
 */
package com.norvadex.salesforce.impl.meta.lightning;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.CachedValue;
import com.intellij.util.ObjectUtils;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.impl.meta.CachedTypeRef;
import com.norvadex.salesforce.impl.meta.MetaApexRef;
import com.norvadex.salesforce.impl.meta.TypeRefList;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningInterface;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningTagWithId;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MetaAbstractLightningComponentImpl<Type extends MetaLightningBundleImpl> extends MetaLightningAttributeOwnerImpl<Type> implements MetaAbstractLightningComponent {

  /**
   * The key is the class name followed by "SuperType"; it is given to the CachedTypeRef together
   * with this object's data holder.
   */
  private static final Key<CachedValue<MetaApexType>> SUPER_TYPE_KEY =
      Key.create(MetaAbstractLightningComponentImpl.class.getName() + "SuperType");

  private boolean myExtensible;

  private CachedTypeRef mySuperTypeRef;
  /**
   * The element class passed here is MetaLightningInterface, which matches what getSuperInterfaces
   * returns.
   */
  private TypeRefList<MetaLightningInterface> mySuperInterfaces = new TypeRefList(MetaLightningInterface.class);

  private MetaApexRef.TypeRef myControllerTypeRef = new MetaApexRef.TypeRef();

  /**
   * Transient keeps the tags out of XML serialization, so they are rebuilt only through
   * addTagWithId.
   */
  @Transient
  private List<MetaLightningTagWithId> myTagsWithId = new ArrayList<>();

  public MetaAbstractLightningComponentImpl(String name) {
    super(name);
    // The reference is created after super(name) returns, because it takes getDataHolder() from
    // the base class.
    mySuperTypeRef = new CachedTypeRef(getDataHolder(), SUPER_TYPE_KEY);
  }

  @Override
  public boolean isAssignableFrom(@Nullable MetaApexType type) {
    return false;
  }

  @Override
  @Property
  @Attribute("extensible")
  public boolean isExtensible() {
    return myExtensible;
  }

  public void setExtensible(boolean isExtensible) {
    myExtensible = isExtensible;
  }

  @Nullable
  @Override
  public String getSuperTypeName() {
    return mySuperTypeRef.getName();
  }

  public void setSuperTypeName(String superTypeName){
    mySuperTypeRef.setName(superTypeName);
  }

  @Nullable
  @Override
  public MetaAbstractLightningComponent getSuperType() {
    // tryCast returns null when the resolved value is not a MetaAbstractLightningComponent, so a
    // super type that fails to resolve and one of the wrong kind both come back as null.
    return ObjectUtils.tryCast(mySuperTypeRef.getValue(),
        MetaAbstractLightningComponent.class);
  }

  @NotNull
  @Override
  public List<MetaLightningInterface> getSuperInterfaces() {
      // The list comes from the TypeRefList; a null list raises IllegalStateException through
      // reportNull with code 0.
      @NotNull List<MetaLightningInterface> typeList = mySuperInterfaces.getTypeList();
      if (typeList == null) {
          reportNull(0);
      }
      return typeList;
  }

  @NotNull
  @Override
  public List<String> getSuperInterfacesNames() {
      // The names come straight from the TypeRefList; a null result raises IllegalStateException
      // through reportNull with code 1.
      @NotNull List<String> typesNames = mySuperInterfaces.getTypesNames();
      if (typesNames == null) {
          reportNull(1);
      }
      return typesNames;
  }

  public void addSuperInterface(String superInterface) {
    mySuperInterfaces.addTypeName(superInterface);
  }

  @Nullable
  @Override
  public String getControllerName() {
    return myControllerTypeRef.getName();
  }

  public void setControllerName(String controllerName) {
    myControllerTypeRef.setName(controllerName);
  }

  @Override
  public MetaApexClass getController() {
    // A controller that resolves to something other than a MetaApexClass is returned as null.
    return ObjectUtils.tryCast(myControllerTypeRef.getValue(), MetaApexClass.class);
  }
  @NotNull
  @Override
  public List<MetaLightningTagWithId> getTagsWithId() {
    // The live list is returned, so callers see later additions; code 2 reports a null list.
    @NotNull List<MetaLightningTagWithId> myTagsWithId = this.myTagsWithId;
    if (myTagsWithId == null) {
      reportNull(2);
    }
    return myTagsWithId;
  }

  public void addTagWithId(@NotNull MetaLightningTagWithIdImpl tagWithId) {
    // A null tag raises IllegalArgumentException that names tagWithId and addTagWithId.
    if (tagWithId == null) {
      reportNull(3);
    }
    myTagsWithId.add(adaptMember(tagWithId));
  }

  @Override
  public Type setManager(RootMetaManager manager) {
    // The super type and super interface references take the given manager, while the controller
    // and the attributes take the project's NewFullMetaManager. The manager must be non-null
    // because getProject is called on it. The base class is updated last, and its result is
    // returned.
    mySuperTypeRef.setManager(manager);
    mySuperInterfaces.setMetaManager(manager);

    NewFullMetaManager fullManager = NewFullMetaManager.getInstance(manager.getProject());
    myControllerTypeRef.setManager(fullManager);

    setManagerAll(getAttributes(), fullManager);

    setManagerAll(myTagsWithId, manager);
    return super.setManager(manager);
  }

  @Override
  public boolean equals(Object obj) {
    /*
     *  The namespace is not compared: components from different namespaces that share a name
     *  and the same attributes are considered equal.
     * */

    if(obj == this) return true;
    // A null obj also fails the instanceof test and returns false.
    if(false == obj instanceof MetaAbstractLightningComponentImpl){
      return false;
    }

    MetaAbstractLightningComponentImpl base = (MetaAbstractLightningComponentImpl)obj;

    // Names and super type names are compared ignoring case; the super interfaces, attributes and
    // tags are compared with their own equals.
    return StringUtil.equalsIgnoreCase(base.getName(), getName()) &&
      base.isExtensible() == this.isExtensible() &&
      StringUtil.equalsIgnoreCase(this.getSuperTypeName(), base.getSuperTypeName()) &&
        base.mySuperInterfaces.equals(mySuperInterfaces) &&
        getAttributes().equals(base.getAttributes()) &&
        getTagsWithId().equals(base.getTagsWithId());
  }

  @Override
  public int hashCode() {
    String superTypeName = getSuperTypeName();

    // The seed is 0 when the component is extensible and 1 otherwise. For example, a
    // non-extensible component with a null name and a null super type name gives 1, then 31, then
    // 961, before the interface, attribute and tag hashes are mixed in.
    int hashCode = isExtensible() ? 0 : 1;

    hashCode = hashCode * 31 + (getName() == null ? 0 : getName().hashCode());
    hashCode = hashCode * 31 + (superTypeName == null ? 0 : superTypeName.hashCode());
    hashCode = hashCode * 31 + mySuperInterfaces.hashCode();
    hashCode = hashCode * 31 + getAttributes().hashCode();
      hashCode = hashCode * 31 + getTagsWithId().hashCode();
    return hashCode;
  }

    private static void reportNull(int code) {
        String format;
        switch (code) {
            default:
                format = "@NotNull method %s.%s must not return null";
                break;
            case 3:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }
        // The return-value message has two placeholders and the parameter message has three, so
        // the array is sized to fit the format chosen above.
        Object[] args = new Object[code != 3 ? 2 : 3];
        switch (code) {
            default:
                args[0] = "com/norvadex/salesforce/impl/meta/lightning/MetaAbstractLightningComponentImpl";
                break;
            case 3:
                args[0] = "tagWithId";
                break;
        }
        switch (code) {
            default:
                args[1] = "getSuperInterfaces";
                break;
            case 1:
                args[1] = "getSuperInterfacesNames";
                break;
            case 2:
                args[1] = "getTagsWithId";
                break;
            case 3:
                args[1] = "com/norvadex/salesforce/impl/meta/lightning/MetaAbstractLightningComponentImpl";
                break;
        }
        switch (code) {
            default:
                break;
            case 3:
                args[2] = "addTagWithId";
                break;
        }
        String message = String.format(format, args);
        // Every code except 3 throws IllegalStateException here; code 3 breaks out and throws
        // IllegalArgumentException below.
        switch (code) {
            default:
                throw new IllegalStateException(message);
            case 3:
                break;
        }
        throw new IllegalArgumentException(message);
    }

}
