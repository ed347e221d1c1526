/*
 * An Apex-type view of a JavaScript class that exposes its methods as a non-null list.
 */
package com.norvadex.salesforce.meta.apex.js;

import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MetaJsClass extends MetaApexType {
    @NotNull
    List<MetaJsMethod> getMethods();
}
