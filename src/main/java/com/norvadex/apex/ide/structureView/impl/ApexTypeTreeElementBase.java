/*
 * Base for Apex structure-view nodes that adds presentation on top of PsiTreeElementBase. An
 * element whose modifier list has a Deprecated annotation is drawn with deprecated attributes.
 * Inherited nodes show an arrow followed by the owning type's name as their location, and only
 * while the registry flag is on. That text is worked out once and cached, and the prefix and
 * suffix separate it with a space for inherited nodes or wrap the default location in parentheses
 * for all others.
 */
package com.norvadex.apex.ide.structureView.impl;

import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.navigation.ColoredItemPresentation;
import com.intellij.navigation.LocationPresentation;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ui.UIUtil;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;

/**
 * Base tree element for Apex classes
 * Implementers:
 * {@link ApexTypeTreeElement}
 */
public abstract class ApexTypeTreeElementBase<T extends PsiElement> extends PsiTreeElementBase<T> implements ColoredItemPresentation, LocationPresentation {
    private final boolean myIsInherited;
    /**
     * Location cache: null means not computed yet, and an empty string means there is no owner
     * name to show.
     */
    protected String myLocation;

    protected ApexTypeTreeElementBase(boolean isInherited, T element) {
        super(element);
        myIsInherited = isInherited;
    }

    public TextAttributesKey getTextAttributesKey() {
        // Returning null leaves the node's default text colours unchanged.
        return isDeprecated() ? CodeInsightColors.DEPRECATED_ATTRIBUTES : null;
    }

    private boolean isDeprecated() {
        final T element = getElement();
        return element instanceof ApexModifierListOwner && ((ApexModifierListOwner) element).hasAnnotation("Deprecated");
    }

    @Override
    public String getLocationString() {
        // With the registry flag off, no node gets a location, whether it is inherited or not.
        if (!Registry.is("show.method.base.class.in.java.file.structure")) return null;
        if (isInherited()) {
            if (myLocation == null) {
                final T element = getElement();
                if (element instanceof ApexPsiMemberDeclaration) {
                    final ApexPsiTypeDeclaration type = ((ApexPsiMemberDeclaration) element).getOwner();
                    if (type == null) {
                        myLocation = "";
                    } else {
                        myLocation = type.getName();
                        // For an owner named Base the cached text becomes the arrow followed by
                        // Base.
                        myLocation = UIUtil.rightArrow() + myLocation;
                    }
                } else {
                    myLocation = "";
                }
            }
            return StringUtil.isEmpty(myLocation) ? null : myLocation;
        }
        // Non-inherited nodes fall back to PsiTreeElementBase's own location string.
        return super.getLocationString();
    }

    @Override
    public String getLocationPrefix() {
        // The prefix and suffix must match the location style: an inherited node reads as "name
        // →Base", any other node as "name (location)".
        return isInherited() ? " " : " (";
    }

    @Override
    public String getLocationSuffix() {
        return isInherited() ? "" : ")";
    }

    public boolean isInherited() {
        return myIsInherited;
    }
}
