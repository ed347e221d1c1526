/*
 * One value entry, with its full name, label and default flag.
 */
package com.norvadex.salesforce.meta.apex.components;

public interface MetaValueDefinitionItem {
    boolean isDefault();
    String getFullName();
    String getLabel();
}
