/*
 * Lists the class's unimplemented inherited methods and adds an overriding prototype for each to
 * the class. findMethodsToImplement walks the superclass chain and gathers every interface it
 * reaches, collecting the abstract methods of abstract parents and then all interface methods as
 * candidates. A candidate is kept only when no non-abstract method of the class or its parents
 * matches it and no kept method matches it already. Each match is decided on meta methods that the
 * project's adapter manager builds from the declarations.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateMembersUtil;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix that implements in a class every method its interfaces and abstract parents declare
 * and nothing in the class or its parents implements yet; each new method gets a default body.
 */
public class ApexImplementMethodFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    public ApexImplementMethodFix(@NotNull ApexClassDeclaration clazz) {
        super(clazz);
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("implement.methods.fix.text");
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // The cast holds because the constructor registers a class declaration as this fix's
        // element.
        ApexClassDeclaration clazz = (ApexClassDeclaration) startElement;
        for (ApexPsiMethodDeclaration method : findMethodsToImplement(clazz)) {
            ApexPsiMethodDeclaration prototype = ApexGenerateMembersUtil.generateOverridingMethodPrototype(method, clazz);
            // The closing brace is looked up again on each pass, so every prototype is anchored in
            // the class as it stands after the previous insertion.
            ApexGenerateMembersUtil.insert(clazz, prototype, clazz.getRbrace(), true);
        }
    }

    /**
     * The abstract methods of the parents and the methods of all interfaces of the class and its
     * parents, without those a non-abstract method of the class or a parent implements.
     */
    @NotNull
    private static List<ApexPsiMethodDeclaration> findMethodsToImplement(@NotNull ApexClassDeclaration clazz) {
        // Insertion-ordered sets keep discovery order, so candidates and the generated methods
        // follow the hierarchy from the class upward. A failed add on the class set also ends the
        // walk.
        Set<ApexPsiClassDeclaration> classes = new LinkedHashSet<>();
        Set<ApexPsiInterfaceDeclaration> interfaces = new LinkedHashSet<>();
        List<ApexPsiMethodDeclaration> candidates = new ArrayList<>();
        // The walk stops at a class with no parent or at the first class seen twice. For example,
        // A extends B extends A visits A and B, then stops.
        for (ApexPsiClassDeclaration next = clazz; next != null && classes.add(next); next = next.getSuperClass()) {
            collectInterfaces(next.getInterfaces(), interfaces);
            // The class's own abstract methods are not candidates; only abstract parents
            // contribute theirs.
            if (next != clazz && next.hasModifier("abstract")) {
                for (ApexPsiMethodDeclaration method : next.getOwnMethods()) {
                    if (method.hasModifier("abstract")) candidates.add(method);
                }
            }
        }
        // Interface methods come after every abstract-parent method, in the order their interfaces
        // were first reached.
        for (ApexPsiInterfaceDeclaration next : interfaces) {
            candidates.addAll(next.getDeclaredMethods());
        }
        ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(clazz.getProject());
        List<ApexPsiMethodDeclaration> result = new ArrayList<>();
        for (ApexPsiMethodDeclaration candidate : candidates) {
            // The duplicate check makes a signature declared in two interfaces, or in an interface
            // and an abstract parent, produce one method.
            if (!isImplemented(candidate, classes, adapterManager) && !isAlreadyAdded(candidate, result, adapterManager)) result.add(candidate);
        }
        return result;
    }

    private static boolean isAlreadyAdded(@NotNull ApexPsiMethodDeclaration method, @NotNull List<ApexPsiMethodDeclaration> added,
                                          @NotNull ApexPsiMetaAdapterManager adapterManager) {
        MetaApexMethod metaMethod = adapterManager.adoptMethod(method);
        for (ApexPsiMethodDeclaration next : added) {
            if (metaMethod.isCompatibleForOverriding(adapterManager.adoptMethod(next))) return true;
        }
        return false;
    }

    private static void collectInterfaces(@NotNull List<ApexPsiInterfaceDeclaration> interfaces, @NotNull Set<ApexPsiInterfaceDeclaration> result) {
        for (ApexPsiInterfaceDeclaration next : interfaces) {
            // Only a newly added interface is expanded, so an interface reached twice, or a cycle
            // of extensions, is walked once.
            if (result.add(next)) collectInterfaces(next.getExtendedTypes(), result);
        }
    }

    private static boolean isImplemented(@NotNull ApexPsiMethodDeclaration method, @NotNull Set<ApexPsiClassDeclaration> classes,
                                         @NotNull ApexPsiMetaAdapterManager adapterManager) {
        MetaApexMethod metaMethod = adapterManager.adoptMethod(method);
        for (ApexPsiClassDeclaration next : classes) {
            for (ApexPsiMethodDeclaration own : next.getOwnMethods()) {
                // An abstract declaration, even in the class itself, does not count as an
                // implementation.
                if (!own.hasModifier("abstract") && metaMethod.isCompatibleForOverriding(adapterManager.adoptMethod(own))) return true;
            }
        }
        return false;
    }
}
