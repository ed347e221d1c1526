/*
 * A Lightning bundle that declares attributes and extends other interfaces, given both as resolved
 * objects and as names, all in non-null lists.
 */
package com.norvadex.salesforce.meta.apex.lightning;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MetaLightningInterface extends MetaLightningBundle {
    @NotNull
    List<MetaLightningAttribute> getAttributes();

    @NotNull
    List<MetaLightningInterface> getSuperInterfaces();

    @NotNull
    List<String> getSuperInterfacesNames();
}
