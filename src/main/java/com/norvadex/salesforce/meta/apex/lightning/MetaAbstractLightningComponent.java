/*
 * Shared contract of Lightning components and applications: an attribute owner that may be
 * extensible and can name a super type, super interfaces and an Apex controller. Each of these is
 * available both as a name and as a resolved object. The super type and controller may be null,
 * and the component also lists its tags that carry an id.
 */
package com.norvadex.salesforce.meta.apex.lightning;

import com.norvadex.salesforce.meta.apex.MetaApexClass;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaAbstractLightningComponent extends MetaLightningAttributeOwner  {
    boolean isExtensible();

    @Nullable
    String getSuperTypeName();

    @Nullable
    MetaAbstractLightningComponent getSuperType();

    @NotNull
    List<MetaLightningInterface> getSuperInterfaces();

    @NotNull
    List<String> getSuperInterfacesNames();

    @Nullable
    String getControllerName();

    @Nullable
    MetaApexClass getController();

    @NotNull
    List<MetaLightningTagWithId> getTagsWithId();
}
