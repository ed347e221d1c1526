/*
 * Adds a vararg flag to the type wrapper, so a trailing vararg parameter can match zero or more
 * extra arguments and lend its type to each of them.
 */
package com.norvadex.sf.lang.resolve.helpers;

import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.Nullable;

/**
 * Formal parameter. Adds vararg flag to actual parameter.
 */
public class SFFormalParameter extends SFActualParameter {

    private final boolean myVarArg;

    public SFFormalParameter(@Nullable final MetaApexType type, final boolean varArg) {
        super(type);
        myVarArg = varArg;
    }

    public boolean isVarArg() {
        return myVarArg;
    }

    @Override
    public String toString() {
        // Output has the form "type = Name; varArg = true;".
        return super.toString() + " varArg = " + myVarArg + ";";
    }
}
