/*
 * Describes Apex unit testing to the IDE: a localized name, an icon, the language and the file
 * template for new test methods. A class counts as a test when its declaration reports isTest. A
 * method counts as a test when it has the IsTest annotation or the testmethod modifier. The shared
 * instance comes from the service manager.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.lang.Language;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexUnitTestFramework {

    public static final String METHOD_TEMPLATE_NAME = "Apex Test Method.java";

    public static ApexUnitTestFramework getInstance() {
        return ServiceManager.getService(ApexUnitTestFramework.class);
    }

    @NotNull
    public String getName() {
        return ApexBundle.getText("ApexUnitTestFramework.name");
    }

    @NotNull
    public Icon getIcon() {
        return ApexGrammarIcons.Test_framework_logo;
    }

    /**
     * Both this check and isPotentialTestClass delegate to isTest. A class that is not flagged as
     * a test is therefore not offered as a candidate either.
     */
    public boolean isTestClass(@NotNull PsiElement clazz) {
        return isTest(clazz);
    }

    public boolean isPotentialTestClass(@NotNull PsiElement clazz) {
        return isTest(clazz);
    }

    /**
     * Null, or any element that is not a class declaration, gives false because instanceof fails
     * before the cast.
     */
    public static boolean isTest(@Nullable final PsiElement psi) {
        return psi instanceof ApexClassDeclaration && ((ApexClassDeclaration) psi).isTest();
    }

    public static boolean isTestMethod(@Nullable final PsiElement psi) {
        if (psi instanceof ApexMethodDeclaration) {
            ApexMethodDeclaration method = (ApexMethodDeclaration) psi;
            // Either marker is enough on its own, so a method with both is still counted once.
            return method.hasAnnotation("IsTest") || method.hasModifier("testmethod");
        }
        return false;
    }

    public FileTemplateDescriptor getTestMethodFileTemplateDescriptor() {
        return new FileTemplateDescriptor(METHOD_TEMPLATE_NAME);
    }

    @NotNull
    public Language getLanguage() {
        return ApexLanguage.INSTANCE;
    }
}
