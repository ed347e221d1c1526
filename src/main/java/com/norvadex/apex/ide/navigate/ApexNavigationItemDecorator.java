/*
 * Wraps the Apex PSI elements returned by the go-to contributors so the chooser shows their
 * location in parentheses. Name, navigation, parent and AST node are forwarded unchanged to the
 * wrapped element. The contributors build the wrapped array through the static wrapItems.
 */
package com.norvadex.apex.ide.navigate;

import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.DelegatingItemPresentation;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.impl.util.ApexItemPresentation;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexNavigationItemDecorator extends ASTDelegatePsiElement {
    /**
     * The wrapped element, fixed at construction, to which every overridden call is delegated.
     */
    private final ASTDelegatePsiElement myItem;

    public ApexNavigationItemDecorator(ASTDelegatePsiElement item) {
        myItem = item;
    }

    @Nullable
    public String getName() {
        return myItem.getName();
    }

    @Nullable
    public ItemPresentation getPresentation() {
        ItemPresentation presentation = myItem.getPresentation();

        // If the wrapped element has no presentation, the decorator has none either.
        if (presentation == null) return null;

        // Only an ApexItemPresentation supplies a location string. Any other presentation, or a
        // null location, is returned unchanged. A location "MyClass" is shown as "(MyClass)".
        String locationString = presentation instanceof ApexItemPresentation ? ((ApexItemPresentation) presentation).getLocationString() : null;
        if (locationString == null) return presentation;

        return new DelegatingItemPresentation(presentation).withLocationString(
                "(" + locationString + ')');
    }

    public void navigate(boolean requestFocus) {
        myItem.navigate(requestFocus);
    }

    public boolean canNavigate() {
        return myItem.canNavigate();
    }

    public boolean canNavigateToSource() {
        return myItem.canNavigateToSource();
    }

    /**
     * The result array has exactly items.size() slots and is filled in the collection's iteration
     * order. An empty collection yields an empty array.
     */
    public static ApexNavigationItemDecorator[] wrapItems(Collection<? extends ASTDelegatePsiElement> items) {
        ApexNavigationItemDecorator[] result = new ApexNavigationItemDecorator[items.size()];
        int i = 0;
        for (ASTDelegatePsiElement item : items) {
            result[i++] = new ApexNavigationItemDecorator(item);
        }

        return result;
    }

    @Override
    public PsiElement getParent() {
        return myItem.getParent();
    }

    @NotNull
    @Override
    public ASTNode getNode() {
        return myItem.getNode();
    }
}
