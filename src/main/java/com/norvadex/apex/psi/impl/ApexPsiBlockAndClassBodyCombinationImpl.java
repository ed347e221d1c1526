/*
 * Exposes the children of a node that may be either a code block or a class body as block
 * elements, with subclasses supplying the raw child list.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexBlockOrClassBodyElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ApexPsiBlockAndClassBodyCombinationImpl extends ASTWrapperPsiElement {

    protected ApexPsiBlockAndClassBodyCombinationImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    public List<ApexBlockElement> getBlockElementList() {
        // Each child is cast unchecked while mapping, so a child that is not an ApexBlockElement
        // throws ClassCastException here.
        return ContainerUtil.map(getBlockOrClassBodyElementList(), e -> (ApexBlockElement)e);
    }

    @NotNull
    protected abstract List<ApexBlockOrClassBodyElement> getBlockOrClassBodyElementList();
}
