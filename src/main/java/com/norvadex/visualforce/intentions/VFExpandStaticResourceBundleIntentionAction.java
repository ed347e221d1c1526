/*
 * An editor intention that offers to expand a static-resource archive referenced from the element
 * under the caret. isAvailable resolves the element through a Visualforce archive-resource path
 * provider. It keeps the resolved root only when it is a non-directory static-resource file whose
 * name maps to the archive file type, and caches that file in a field. invoke then runs the bundle
 * expansion on the cached file, so it relies on isAvailable having run first on the same instance.
 */
package com.norvadex.visualforce.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.FileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.staticResourceBundle.ExpandBundleAction;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.visualforce.VisualforceBundle;
import com.norvadex.visualforce.providers.VisualForceArchiveResourcePathProvider;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class VFExpandStaticResourceBundleIntentionAction extends PsiElementBaseIntentionAction {

    /**
     * Overwritten by each isAvailable call; null when no archive applies to the current element.
     */
    private VirtualFile myRelatedArchiveResource;

    @NotNull @Override
    public String getText() {
        return VisualforceBundle.getText("expand.archive.resource.bundle");
    }

    @NotNull @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        // Each step can end in null: a null root, a navigation element that is not a file-system
        // item, or a file failing isArchivedResource. Any of these leaves the field null and makes
        // the intention unavailable.
        myRelatedArchiveResource = Optional.ofNullable(this.getProvider().findResolvedResourceReferenceRoot(element))
                .map(PsiElement::getNavigationElement).filter(PsiFileSystemItem.class::isInstance)
                .map(PsiFileSystemItem.class::cast).map(PsiFileSystemItem::getVirtualFile)
                .filter(VFExpandStaticResourceBundleIntentionAction::isArchivedResource).orElse(null);
        return myRelatedArchiveResource != null;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        // Skips the expansion when the last isAvailable call found no archive.
        if (myRelatedArchiveResource != null) {
            new ExpandBundleAction().new Case(project, myRelatedArchiveResource).perform();
        }
    }

    /**
     * Creates a new provider on each call; subclasses can override this to supply a different one.
     */
    protected VisualForceArchiveResourcePathProvider getProvider() {
        return new VisualForceArchiveResourcePathProvider();
    }

    /**
     * All three checks must pass: the file is not a directory, it is classified as a static
     * resource, and its file name is registered to the archive type.
     */
    private static boolean isArchivedResource(@NotNull VirtualFile vf) {
        return !vf.isDirectory() && SFMetaComponentType.STATIC_RESOURCE == SFMetaComponentType.get(vf) && FileTypes.ARCHIVE == FileTypeRegistry.getInstance().getFileTypeByFileName(vf.getName());
    }
}
