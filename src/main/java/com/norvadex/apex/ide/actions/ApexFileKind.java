/*
 * Lists file categories, each holding a short lower-case display name that getName returns.
 */
package com.norvadex.apex.ide.actions;

public enum ApexFileKind {
    SALESFORCE_COMPONENT("component"),
    TRIGGER_FILE("trigger"),
    TYPE_FILE("type"),
    VISUAL_FORCE_FILE("visualforce file"),
    LIGHTNING_FILE("lightning file"),
    CUSTOM_OBJECT("object")
    ;


    private final String myName;

    ApexFileKind(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }
}
