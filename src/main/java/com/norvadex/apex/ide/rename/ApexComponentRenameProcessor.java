/*
 * Renames a Salesforce component file together with its companion meta XML file during an IDE
 * rename refactoring. canProcessElement accepts a top-level type declaration or a file only when
 * its component type is known and is neither a Lightning bundle nor a Visualforce page, since
 * other processors in this package handle those two. renameElement first renames the meta XML that
 * sits beside the component and then hands the element to the inherited file rename.
 */
package com.norvadex.apex.ide.rename;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexComponentRenameProcessor extends ApexRenamePsiFileProcessor {
    private static final Logger LOG = Logger.getInstance(ApexComponentRenameProcessor.class);

    @Override
    public boolean canProcessElement(@NotNull PsiElement element)
    {
        // Inner classes and other non-file elements are rejected before the component type lookup
        // runs.
        if (!canRenameRelatedFiles(element)) return false;

        SFMetaComponentType componentType = getComponentType(element);
        return componentType != null
                && SFMetaComponentType.LIGHTNING_BUNDLE != componentType
                && SFMetaComponentType.APEX_PAGE != componentType;
    }

    @Override
    public void renameElement(PsiElement element, String newName, UsageInfo[] usages, @Nullable RefactoringElementListener listener) throws IncorrectOperationException {
        if (canRenameRelatedFiles(element)) {
            // The meta XML is renamed before the component itself, and only for elements that map
            // to a whole file.
            renameRelatedMetaXml(element, newName);
        }
        super.renameElement(element, newName, usages, listener);
    }

    private void renameRelatedMetaXml(PsiElement element,  String newName) {
        VirtualFile component = psiElement2VirtualFile(element);
        if (component == null) return;

        // Components without a meta XML are left to the inherited rename alone.
        VirtualFile metaXml = MetaXmlHelper.getMetaXmlIfHas(component, element.getProject());
        if (metaXml == null) return;

        String extension = component.getExtension();
        // The meta XML name is built from the full component file name, so a bare name gets the
        // component's extension: for Foo.cls renamed to Bar, the meta XML name is derived from
        // Bar.cls.
        if (!StringUtil.isEmpty(extension) && !newName.endsWith(extension)) {
            newName += "." + extension;
        }

        try {
            metaXml.rename(this, MetaXmlHelper.getMetaXmlFileName(newName));
        } catch (IOException e) {
            LOG.info(e);
        }
    }
}
