/*
 * Lists the settings kinds that can be created, each holding the name that is used as its value,
 * while getIcon gives every constant the same XML file-type icon.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public enum SettingsType {
    ACCOUNT("AccountSettings"),
    ACTIVITIES("ActivitiesSettings"),
    ADDRESS("AddressSettings"),
    CASE("CaseSettings"),
    CHATTER_ANSWERS("ChatterAnswersSettings"),
    COMPANY("CompanySettings"),
    CONTRACT("ContractSettings"),
    ENTITLEMENT("EntitlementSettings"),
    FORECASTING("ForecastingSettings"),
    IDEAS("IdeasSettings"),
    KNOWLEDGE("KnowledgeSettings"),
    MOBILE("MobileSettings"),
    SECURITY("SecuritySettings");

    /**
     * Returned unchanged by getName; ACCOUNT yields AccountSettings, which
     * SFTemplatePropertiesProvider uses as its default SETTINGS_NAME.
     */
    private final String myName;

    SettingsType(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    public Icon getIcon() {
        return AllIcons.FileTypes.Xml;
    }
}
