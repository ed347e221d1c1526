// Stand-in for IntelliJ Platform's SkipDefaultValuesSerializationFilters (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xmlb;

/**
 * Skips nothing here, unlike the platform's filter, which leaves out default values.
 */
public class SkipDefaultValuesSerializationFilters implements SerializationFilter {
}
