/*
 * Defines gutter marker kinds, each pairing a tooltip function with a click navigator, and both
 * take the marker's element. For the subclassed-class kind, both parts resolve the enclosing type
 * and run the same inheritor search. The tooltip joins the inheritor names, and the click opens a
 * chooser over the inheritors. getNavigationHandler adapts the stored navigator to the platform's
 * handler type.
 */
package com.norvadex.apex.ide.lineMarker;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.norvadex.apex.ide.codeInsight.ApexClassInheritorsSearch;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Kinds of gutter markers: each gives the marker's tooltip and what clicking it opens.
 */
public enum ApexMarkerType {
    /**
     * A class or interface with inheritors: the tooltip lists them and a click offers them to navigate to.
     */
    SUBCLASSED_CLASS(element -> {
        // Returns null when no type encloses the element.
        ApexPsiTypeDeclaration type = typeOf(element);
        if (type == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        // The search runs anew for each tooltip request; with no inheritors the text is just "Is
        // inherited by ".
        for (ApexPsiTypeDeclaration inheritor : ApexClassInheritorsSearch.search(type, true).findAll()) {
            names.add(inheritor.getName());
        }
        return "Is inherited by " + String.join(", ", names);
    }, new ApexLineMarkerNavigator() {
        @Override
        public void browse(MouseEvent e, PsiElement element) {
            ApexPsiTypeDeclaration type = typeOf(element);
            if (type == null) {
                return;
            }
            // The search is repeated on click rather than reused from the tooltip; copying into a
            // NavigatablePsiElement array requires every inheritor to be one, or toArray throws
            // ArrayStoreException.
            Collection<ApexPsiTypeDeclaration> inheritors = ApexClassInheritorsSearch.search(type, true).findAll();
            PsiElementListNavigator.openTargets(e, inheritors.toArray(new NavigatablePsiElement[0]), "Choose Inheritor of " + type.getName(),
                    "Inheritors of " + type.getName(), new PsiElementListCellRenderer<ApexPsiTypeDeclaration>() {
                        @Override
                        public String getElementText(ApexPsiTypeDeclaration inheritor) {
                            return inheritor.getName();
                        }

                        @Override
                        protected String getContainerText(ApexPsiTypeDeclaration inheritor, String name) {
                            // Shown beside each entry to tell apart inheritors that share a name.
                            return inheritor.getContainingFile().getName();
                        }

                        @Override
                        protected int getIconFlags() {
                            return 0;
                        }
                    });
        }
    });

    private final Function<PsiElement, String> myTooltip;
    private final ApexLineMarkerNavigator myNavigator;

    ApexMarkerType(Function<PsiElement, String> tooltip, ApexLineMarkerNavigator navigator) {
        myTooltip = tooltip;
        myNavigator = navigator;
    }

    public Function<PsiElement, String> getTooltip() {
        return myTooltip;
    }

    public GutterIconNavigationHandler<PsiElement> getNavigationHandler() {
        // Each call builds a new handler that passes the mouse event and element straight to
        // browse.
        return myNavigator::browse;
    }

    /**
     * The marker's element is the type's name identifier, or the type itself.
     */
    @Nullable
    private static ApexPsiTypeDeclaration typeOf(PsiElement element) {
        // Passing false lets the element itself match, not only its ancestors.
        return PsiTreeUtil.getParentOfType(element, ApexPsiTypeDeclaration.class, false);
    }
}
