/*
 * Declares one accessor that returns an Apex class-or-trigger ID string.
 */
package com.norvadex.apex.ide.testFramework.coverage;

public interface RecordWithId {
    String getApexClassOrTriggerId();
}
