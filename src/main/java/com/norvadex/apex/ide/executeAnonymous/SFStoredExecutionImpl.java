/*
 * Holds one stored execution as a plain bean. The IntelliJ XML serializer writes it as an
 * execution element with name and sourceToExecute attributes.
 */
package com.norvadex.apex.ide.executeAnonymous;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;

@Tag("execution")
public class SFStoredExecutionImpl implements SFStoredExecution {
    private String myName;
    private String mySourceToExecute;

    /**
     * The no-argument constructor lets the serializer create instances when state is loaded.
     */
    public SFStoredExecutionImpl() {}

    public SFStoredExecutionImpl(String name, String sourceToExecute) {
        myName = name;
        mySourceToExecute = sourceToExecute;
    }

    @Override
    @Attribute("name")
    public String getName() {
        return myName;
    }

    @Override
    public void setName(String name) {
        myName = name;
    }

    @Override
    @Attribute("sourceToExecute")
    public String getSourceToExecute() {
        return mySourceToExecute;
    }

    @Override
    public void setSourceToExecute(String sourceToExecute) {
        mySourceToExecute = sourceToExecute;
    }

    @Override
    public String toString() {
        // Falls back to Object's toString when no name is set.
        return myName != null ? "Execution: " + myName : super.toString();
    }
}
