/*
 * Base for Apex members that belong to an owning type, adding an owner link and a modifier
 * comparison to the shared entity behaviour. The owner is set through setOwnerImpl, is not
 * serialized, and is read back through getOwner.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.impl.meta.MetaApexEntityImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMember;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class MetaApexMemberImpl<Self extends MetaApexMemberImpl>
  extends MetaApexEntityImpl<Self>
  implements MetaApexMember, IdenticalCheck {

  @Transient
  private MetaApexTypeBase myOwner;

  protected MetaApexMemberImpl(String name, List<String> modifiers) {
    super(name, modifiers);
  }

  @Override
  protected Self setManager(RootMetaManager manager) {
    return super.setManager(manager);
  }

  public Self setOwnerImpl(MetaApexTypeBase type) {
    assertWritable();
    // With assertions on, an unowned member accepts any owner, including null, and an owned one
    // accepts only the same owner again, so a member cannot be moved between types.
    assert myOwner == null || myOwner == type
      : "Can't accept owner: " + type + ", already owned by: " + myOwner;
    myOwner = type;
    return getSelf();
  }

  @Transient
  @Nullable
  @Override
  public MetaApexType getOwner() {
    return myOwner;
  }

  @Override
  public void checkIdentical(MetaEntity entity, IdenticalCheck.CheckLog log) {
    super.checkIdentical(entity, log);
    MetaApexMember that = log.checkType(entity, MetaApexMember.class);
    // Goes through getModifiers, so subclasses that override it, such as literals, are compared on
    // their overridden list.
    log.checkCollection("modifiers: ", getModifiers(), that.getModifiers());
  }

  /**
   * Returns the immutable empty list from Collections.emptyList, so callers must not add to it.
   */
  protected static List<String> NO_STRINGS() {
    return Collections.emptyList();
  }
}
