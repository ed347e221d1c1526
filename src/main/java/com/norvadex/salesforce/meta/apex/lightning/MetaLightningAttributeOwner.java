/*
 * A Lightning bundle that holds attributes and exposes them as a non-null list.
 */
package com.norvadex.salesforce.meta.apex.lightning;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MetaLightningAttributeOwner extends MetaLightningBundle {
    @NotNull
    List<MetaLightningAttribute> getAttributes();
}
