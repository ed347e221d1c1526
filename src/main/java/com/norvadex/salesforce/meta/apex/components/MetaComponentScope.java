/*
 * A metadata entity that exposes the components it contains as a list declared non-null.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaComponent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MetaComponentScope extends MetaEntity {
    @NotNull
    List<MetaComponent> getComponents();
}
