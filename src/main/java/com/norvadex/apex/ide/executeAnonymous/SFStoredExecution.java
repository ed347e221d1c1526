/*
 * A named piece of source text kept for later execution, with both parts settable.
 */
package com.norvadex.apex.ide.executeAnonymous;

public interface SFStoredExecution {
    String getName();
    String getSourceToExecute();
    void setSourceToExecute(String source);
    void setName(String name);
}
