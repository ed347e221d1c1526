/*
 * Coverage settings for an Apex run configuration, set to the Apex coverage runner on
 * construction. getFrom fetches or creates the coverage settings attached to a run configuration
 * and returns them only when they are of this Apex type, otherwise null.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.coverage.CoverageRunner;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;

import org.jetbrains.annotations.Nullable;

public class ApexCoverageEnabledConfiguration extends CoverageEnabledConfiguration {
    public ApexCoverageEnabledConfiguration(RunConfigurationBase configuration) {
        super(configuration);
        setCoverageRunner(CoverageRunner.getInstance(ApexCoverageRunner.class));
    }

    @Nullable
    public static ApexCoverageEnabledConfiguration getFrom(RunConfigurationBase configuration) {
        final CoverageEnabledConfiguration coverageEnabledConfiguration = CoverageEnabledConfiguration.getOrCreate(configuration);
        return coverageEnabledConfiguration instanceof ApexCoverageEnabledConfiguration? (ApexCoverageEnabledConfiguration) coverageEnabledConfiguration: null;
    }
}
