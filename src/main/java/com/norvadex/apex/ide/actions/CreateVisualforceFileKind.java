/*
 * Pairs each of two Visualforce file kinds with a display name and a Salesforce metadata component
 * type; both kinds share the Visualforce file type icon.
 */
package com.norvadex.apex.ide.actions;

import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.visualforce.expression.VisualforceFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public enum CreateVisualforceFileKind {
    PAGE("Page", SFMetaComponentType.APEX_PAGE),
    COMPONENT("Component", SFMetaComponentType.APEX_COMPONENT);

    private final String myName;
    private final SFMetaComponentType myComponentType;

    CreateVisualforceFileKind(String name, SFMetaComponentType componentType) {
        myName = name;
        myComponentType = componentType;
    }

    @NotNull
    public SFMetaComponentType getComponentType() {
        return myComponentType;
    }

    @NotNull
    public String getName() {
        return myName;
    }

    /**
     * Static, so it returns one icon whatever the kind.
     */
    public static Icon getIcon() {
        return VisualforceFileType.INSTANCE.getIcon();
    }
}
