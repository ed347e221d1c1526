/*
 * Stores and reads the standard location path of each component type in the given
 * PropertiesComponent. Each key is the fixed prefix followed by the type's getName(). Setting a
 * path overwrites any earlier value for that type, and reading a type with nothing stored gives
 * null.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.ide.util.PropertiesComponent;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the standard path of each component type in the given properties, one key per type.
 */
public class PropertiesStandardPathManger implements SFStandardComponentPathManager {
    /**
     * Prefix that keeps these keys apart from other values in the same properties store.
     */
    private static final String STANDARD_PATH_KEY_PREFIX = "StandardLocationPath.";

    private final PropertiesComponent myPropertiesComponent;

    public PropertiesStandardPathManger(@NotNull PropertiesComponent propertiesComponent) {
        myPropertiesComponent = propertiesComponent;
    }

    @Override
    public void setPathForComponent(@NotNull String aPath, @NotNull SFMetaComponentType aType) {
        myPropertiesComponent.setValue(getKey(aType), aPath);
    }

    @Nullable
    @Override
    public String getPathForComponent(@NotNull SFMetaComponentType aType) {
        return myPropertiesComponent.getValue(getKey(aType));
    }

    @NotNull
    private static String getKey(@NotNull SFMetaComponentType aType) {
        return STANDARD_PATH_KEY_PREFIX + aType.getName();
    }
}
