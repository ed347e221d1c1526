/*
 * Adds a gutter marker to Apex class and interface declarations that have at least one inheritor.
 * The fast pass returns nothing, so all markers come from the slow pass. That pass requires read
 * access and checks for cancellation before each element. It runs an inheritor search for each
 * type declaration and adds one marker when the search finds a result.
 */
package com.norvadex.apex.ide.lineMarker;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ide.codeInsight.ApexClassInheritorsSearch;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexInheritorsLineMarkerProvider implements LineMarkerProvider {
    @Nullable
    @Override
    public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element) {
        // No markers on the fast pass; every marker is produced in collectSlowLineMarkers, where
        // the inheritor search runs.
        return null;
    }

    @Override
    public void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result) {
        // The inheritor search reads PSI, so the caller must already hold read access.
        ApplicationManager.getApplication().assertReadAccessAllowed();

        for (PsiElement element : elements) {
            // Lets the highlighting pass be cancelled between elements.
            ProgressManager.checkCanceled();
            if (element instanceof ApexPsiTypeDeclaration) {
                collectInheritingTypes((ApexPsiTypeDeclaration) element, result);
            }
        }
    }

    public static void collectInheritingTypes(ApexPsiTypeDeclaration element, Collection<LineMarkerInfo> result) {
        // findFirst stops at the first inheritor found, so only the existence of an inheritor is
        // tested.
        if (ApexClassInheritorsSearch.search(element, false).findFirst() != null) {
            Icon icon = null;
            PsiElement psiElement = null;
            // The marker anchors on the name identifier, with the subtypes icon for a class and
            // another icon for an interface. Any other type declaration keeps a null icon and
            // anchors on the whole declaration, as does a class or interface without a name
            // identifier.
            if (element instanceof ApexClassDeclaration) {
                psiElement = ((ApexClassDeclaration) element).getNameIdentifier();
                icon = AllIcons.Hierarchy.Subtypes;
            } else if (element instanceof ApexInterfaceDeclaration) {
                psiElement = ((ApexInterfaceDeclaration) element).getNameIdentifier();
                icon = AllIcons.Hierarchy.MethodDefined;
            }
            if (psiElement == null) {
                psiElement = element;
            }

            // Classes and interfaces both use the SUBCLASSED_CLASS marker type for their tooltip
            // and navigation handler.
            ApexMarkerType type = ApexMarkerType.SUBCLASSED_CLASS;
            // The marker spans the anchor element's full text range and is aligned to the right of
            // the gutter.
            LineMarkerInfo markerInfo = new LineMarkerInfo(psiElement, psiElement.getTextRange(), icon,
                    11, type.getTooltip(), type.getNavigationHandler(),
                    GutterIconRenderer.Alignment.RIGHT);
            result.add(markerInfo);
        }
    }
}
