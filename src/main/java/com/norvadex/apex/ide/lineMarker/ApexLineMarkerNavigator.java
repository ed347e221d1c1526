package com.norvadex.apex.ide.lineMarker;

import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;

/**
 * Base for gutter navigation: browse receives the clicked element and mouse event.
 */
public abstract class ApexLineMarkerNavigator {
    public abstract void browse(MouseEvent e, PsiElement element);
}
