/*
 * Defines the Apex test configuration type with id "ApexTest", a localized name and description,
 * an icon and a single factory that creates the configurations.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.norvadex.apex.ApexBundle;

import icons.ApexGrammarIcons;

import org.jetbrains.annotations.NotNull;

public class ApexTestRunConfigurationType extends ConfigurationTypeBase {

    @NotNull
    public static ApexTestRunConfigurationType getInstance() {
        return
                ConfigurationTypeUtil.findConfigurationType(ApexTestRunConfigurationType.class);
    }

    public ApexTestRunConfigurationType() {
        super("ApexTest", ApexBundle.getText("ApexTestConfigurationType.display.name"),
                ApexBundle.getText("ApexTestConfigurationType.description"), ApexGrammarIcons.Test_framework_logo);
        this.addFactory(new ApexTestConfigurationFactory(this));
    }
}
