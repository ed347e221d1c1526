/*
 * Builds an Apex test run configuration for one test method, found by walking up from the context
 * element to the nearest enclosing method declaration. setupConfigurationFromContext stores the
 * METHOD kind, the method name and the path of the file that holds the owning type, and marks the
 * method as the source element. isWithinExpectedContext uses the same test-method check, and the
 * class producer uses its inverse, so one context never matches both producers.
 */
package com.norvadex.apex.ide.testFramework.runConfigProducer;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ide.testFramework.ApexTestKind;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfigState;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfiguration;
import com.norvadex.apex.ide.testFramework.ApexUnitTestFramework;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import org.jetbrains.annotations.NotNull;

/**
 * Creates run configurations from a test method context
 */
public class ApexTestMethodRunConfigProducer extends ApexBaseRunConfigProducer {
    @Override
    protected boolean setupConfigurationFromContext(@NotNull ApexTestRunConfiguration configuration,
                                                    @NotNull ConfigurationContext context,
                                                    @NotNull Ref<PsiElement> sourceElement) {
        // A context with no enclosing method declaration gives null here and is rejected below.
        ApexMethodDeclaration testMethod = PsiTreeUtil.getParentOfType(
            context.getPsiLocation(),
            ApexMethodDeclaration.class
        );
        if (testMethod == null || !ApexUnitTestFramework.isTestMethod(testMethod)) {
            return false;
        }
        ApexTestRunConfigState configState = configuration.getRunConfigState();
        configState.setTestKind(ApexTestKind.METHOD);
        configState.setMethodName(testMethod.getName());
        // The owning type supplies the file path, since the run targets the file that contains the
        // method's class.
        ApexPsiTypeDeclaration testMethodOwner = testMethod.getOwner();
        // A method with no owning type cannot be mapped to a file, so no configuration is
        // produced.
        if (testMethodOwner == null) {
            return false;
        }
        VirtualFile file = testMethodOwner.getContainingFile().getVirtualFile();
        configState.setTestFilePath(file.getPath());
        configuration.setGeneratedName();
        // Setting the method as source element ties the configuration to that method rather than
        // to its class.
        sourceElement.set(testMethod);
        return true;
    }

    @Override
    protected boolean isWithinExpectedContext(@NotNull ApexTestRunConfiguration configuration,
                                              @NotNull ConfigurationContext context) {
        return isWithinTestMethod(context);
    }
}
