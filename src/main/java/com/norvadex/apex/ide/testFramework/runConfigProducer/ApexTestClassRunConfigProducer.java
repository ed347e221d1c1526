/*
 * Builds a class-level Apex test run configuration when the context is on or inside a class marked
 * as a test that declares at least one test method. setupConfigurationFromContext resolves the
 * class, stores the CLASS kind and the class's file path, and marks the class as the source
 * element. isWithinExpectedContext is true only outside a test method, which leaves method
 * contexts to the method producer; the base class prefers that producer over this one anyway.
 */
package com.norvadex.apex.ide.testFramework.runConfigProducer;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.testFramework.ApexTestKind;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfigState;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfiguration;
import com.norvadex.apex.ide.testFramework.ApexUnitUtil;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;

import org.jetbrains.annotations.NotNull;

public class ApexTestClassRunConfigProducer extends ApexBaseRunConfigProducer {
    @Override
    protected boolean setupConfigurationFromContext(@NotNull ApexTestRunConfiguration configuration,
                                                    @NotNull ConfigurationContext context,
                                                    @NotNull Ref<PsiElement> sourceElement) {
        PsiElement contextLocation = context.getPsiLocation();
        ApexPsiClassDeclaration testClass;
        if (contextLocation instanceof ApexPsiClassDeclaration) {
            testClass = (ApexPsiClassDeclaration) contextLocation;
        } else {
            // The topmost enclosing class is taken, so a caret inside a nested class resolves to
            // the outer class declared in the file.
            testClass = PsiTreeUtil.getTopmostParentOfType(contextLocation, ApexPsiClassDeclaration.class);
        }
        // The checks short-circuit in order, so the method scan in hasTestMethods runs only for a
        // non-null class marked as a test.
        if (testClass == null || !testClass.isTest() || !hasTestMethods(testClass)) {
            return false;
        }

        ApexTestRunConfigState configState = configuration.getRunConfigState();
        configState.setTestKind(ApexTestKind.CLASS);
        // The method name is cleared so this state compares equal to other class-level states for
        // the same file, rather than carrying over a method name.
        configState.setMethodName(null);
        VirtualFile file = testClass.getContainingFile().getVirtualFile();
        configState.setTestFilePath(file.getPath());
        configuration.setGeneratedName();
        sourceElement.set(testClass);
        return true;
    }

    /**
     * Adapts the class through the project's meta adapter manager, then asks ApexUnitUtil for all
     * test methods; an empty list means the class is not offered.
     */
    private static boolean hasTestMethods(@NotNull ApexPsiClassDeclaration clazz) {
        return !ApexUnitUtil.findAllTestMethods(ApexPsiMetaAdapterManager.getInstance(clazz.getProject())
            .adoptClass(clazz)).isEmpty();
    }

    @Override
    protected boolean isWithinExpectedContext(@NotNull ApexTestRunConfiguration configuration,
                                              @NotNull ConfigurationContext context) {
        return !isWithinTestMethod(context);
    }
}
