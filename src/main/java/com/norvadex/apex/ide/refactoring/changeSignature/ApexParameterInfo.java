package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.refactoring.changeSignature.ParameterInfo;

import org.jetbrains.annotations.NotNull;

/**
 * One parameter of a changed signature: its index in the old signature (-1 for a new one), its
 * name and type text, and, for a new one, the value the calls pass.
 */
public class ApexParameterInfo implements ParameterInfo {
    /**
     * -1 marks a new parameter. The processor treats any index outside the old list as new.
     */
    private final int myOldIndex;
    private String myName;
    private String myTypeText;
    /**
     * Left empty, this makes the calls pass "null" for a new parameter.
     */
    private String myDefaultValue = "";

    public ApexParameterInfo(int oldIndex, @NotNull String name, @NotNull String typeText) {
        myOldIndex = oldIndex;
        myName = name;
        myTypeText = typeText;
    }

    @Override
    public int getOldIndex() {
        return myOldIndex;
    }

    @Override
    public String getName() {
        return myName;
    }

    @Override
    public void setName(String name) {
        myName = name;
    }

    public String getTypeText() {
        return myTypeText;
    }

    /**
     * The text given here is written as is into the new parameter list, trimmed there.
     */
    public void setTypeName(String typeText) {
        myTypeText = typeText;
    }

    @NotNull
    public String getDefaultValue() {
        return myDefaultValue;
    }

    public void setDefaultValue(@NotNull String defaultValue) {
        myDefaultValue = defaultValue;
    }
}
