/*
 * Defines the kinds of Apex type offered when creating a class. Each kind pairs a display name,
 * the declaring keyword, an icon and the template file name that getTemplateName returns for
 * FileTemplateOwner. evaluateKindsForRef looks at where a reference sits in the PSI tree and
 * narrows the kinds to those that fit that place. getDefaultKinds is the fallback when no
 * surrounding construct decides.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.gen.apex.psi.ApexImplementsClause;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;

import icons.ApexGrammarIcons;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public enum ApexCreateClassKind implements FileTemplateOwner {
    CLASS(ApexBundle.getText("CreateApexClassAction.kind.class"), "class", ApexGrammarIcons.Class_logo, "ApexClass.cls"),
    INTERFACE(ApexBundle.getText("CreateApexClassAction.kind.interface"), "interface", ApexGrammarIcons.Interface_logo, "ApexInterface.cls"),
    ENUM(ApexBundle.getText("CreateApexClassAction.kind.enum"), "enum", ApexGrammarIcons.Enum_logo, "ApexEnum.cls"),
    /**
     * TEST, CONTROLLER_EXTENSION and VIRTUAL_CLASS all declare with the "class" keyword and differ
     * only in name, icon and template.
     */
    TEST(ApexBundle.getText("CreateApexClassAction.kind.test"), "class", ApexGrammarIcons.Test_logo, "ApexTest.cls"),
    /**
     * Unlike the first four kinds, this kind and the next use literal display names rather than
     * ApexBundle lookups.
     */
    CONTROLLER_EXTENSION("Controller Extension", "class", ApexGrammarIcons.Class_logo, "ControllerExtension.cls"),
    VIRTUAL_CLASS("Virtual Class", "class", ApexGrammarIcons.Class_logo, "ApexVirtualClass.cls");

    private final String myName;
    private final String myKeyword;
    private final Icon myIcon;
    private final String myTemplateName;

    ApexCreateClassKind(String name, String keyword, Icon icon, String templateName) {
        myName = name;
        myKeyword = keyword;
        myIcon = icon;
        myTemplateName = templateName;
    }

    public String getName() {
        return myName;
    }

    @NotNull
    public String getKeyword() {
        return myKeyword;
    }

    @NotNull
    public Icon getIcon() {
        return myIcon;
    }

    @NotNull
    @Override
    public String getTemplateName() {
        return myTemplateName;
    }

    @Override
    public String toString() {
        return myName;
    }

    /**
     * Checks run in a fixed order and the first match wins. An implements clause gives
     * {INTERFACE}. An extends clause gives {VIRTUAL_CLASS} under a class declaration, {INTERFACE}
     * under an interface declaration, and an empty set otherwise. A new-instance expression gives
     * {CLASS}. Any other method call gives an empty set. Everything else gets the default kinds.
     */
    @NotNull
    public static Set<ApexCreateClassKind> evaluateKindsForRef(@NotNull ApexPsiReference ref) {
        final boolean refFromImplementsClause =
                PsiTreeUtil.getStubOrPsiParentOfType(ref, ApexImplementsClause.class) != null;
        if (refFromImplementsClause) {
            return EnumSet.of(INTERFACE);
        }
        final ApexExtendsClause apexExtendsClause = PsiTreeUtil.getStubOrPsiParentOfType(ref,
                ApexExtendsClause.class);

        final boolean refFromExtendsClause =  apexExtendsClause != null;
        if (refFromExtendsClause) {
            final PsiElement parentElement = apexExtendsClause.getParent();
            return parentElement instanceof ApexClassDeclaration ?
                        EnumSet.of(ApexCreateClassKind.VIRTUAL_CLASS) :
                        parentElement instanceof ApexInterfaceDeclaration ?
                                EnumSet.of(INTERFACE) : Collections.emptySet();
        }
        // Passing false lets the reference itself match. The search stops at ApexArguments, so in
        // new Foo(Bar) only Foo counts as the constructed type, not Bar.
        final boolean refFromNewInstanceCall =
                PsiTreeUtil.getParentOfType(ref, ApexNewInstanceExpression.class, false, ApexArguments.class) != null;
        if (refFromNewInstanceCall) {
            return EnumSet.of(CLASS);
        }
        // This runs after the new-instance check, so new Foo() passed as a call argument still
        // yields CLASS.
        final boolean refFromMethodCall = PsiTreeUtil.getParentOfType(ref, ApexCallMethodExpression.class) != null;
        if (refFromMethodCall) {
            return Collections.emptySet();
        }
        return getDefaultKinds();
    }

    @NotNull
    public static Set<ApexCreateClassKind> getDefaultKinds() {
        // Returns a new HashSet on each call. TEST, CONTROLLER_EXTENSION and VIRTUAL_CLASS are
        // never in the default set.
        return ContainerUtil.newHashSet(ApexCreateClassKind.CLASS, ApexCreateClassKind.ENUM, ApexCreateClassKind.INTERFACE);
    }
}
