package com.norvadex.apex.ide.executeAnonymous;

/**
 * Type of Apex Trace Flag
 */
public enum TraceFlagType {
    USER_DEBUG,
    DEVELOPER_LOG,
    CLASS_TRACING,
    PROFILING
}
