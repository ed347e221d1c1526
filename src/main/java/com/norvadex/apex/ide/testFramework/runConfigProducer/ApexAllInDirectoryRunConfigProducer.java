/*
 * Builds an Apex test run configuration that runs every test class in a directory, offered only
 * when the context element is a directory in which ApexUnitUtil finds at least one test class.
 * setupConfigurationFromContext writes the ALL_IN_DIRECTORY kind and the directory path into the
 * configuration's state. isWithinExpectedContext repeats the same directory-and-test-classes
 * check, and the base class pairs it with a state comparison to recognise an existing
 * configuration.
 */
package com.norvadex.apex.ide.testFramework.runConfigProducer;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ide.testFramework.ApexTestKind;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfigState;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfiguration;
import com.norvadex.apex.ide.testFramework.ApexUnitUtil;

import org.jetbrains.annotations.NotNull;

public class ApexAllInDirectoryRunConfigProducer extends ApexBaseRunConfigProducer {
    @Override
    protected boolean setupConfigurationFromContext(@NotNull ApexTestRunConfiguration configuration,
                                                    @NotNull ConfigurationContext context,
                                                    @NotNull Ref<PsiElement> sourceElement) {
        PsiElement location = context.getPsiLocation();
        // A null location also fails this instanceof test, so a context with no PSI element
        // produces nothing.
        if (!(location instanceof PsiDirectory)) {
            return false;
        }
        PsiDirectory dir = (PsiDirectory) location;
        // check the directory has test classes
        if (ApexUnitUtil.findTestClassesInDir(dir).isEmpty()) {
            return false;
        }
        ApexTestRunConfigState configState = configuration.getRunConfigState();
        configState.setTestKind(ApexTestKind.ALL_IN_DIRECTORY);
        // This path is what later state comparisons match on, and no source element is set for a
        // directory run.
        configState.setDirectoryPath(dir.getVirtualFile().getPath());
        configuration.setGeneratedName();
        return true;
    }

    @Override
    protected boolean isWithinExpectedContext(@NotNull ApexTestRunConfiguration configuration,
                                              @NotNull ConfigurationContext context) {
        PsiElement location = context.getPsiLocation();
        return (location instanceof PsiDirectory)
            && (!ApexUnitUtil.findTestClassesInDir((PsiDirectory) location).isEmpty());
    }
}
