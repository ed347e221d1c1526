/*
 * Creates a Salesforce component file from a named template and then writes a companion
 * "-meta.xml" descriptor from a second template. createCustom makes the component file and passes
 * it to createMetadataXml, so the descriptor is always written after its component exists.
 * createMetadataXml also accepts a directory, so a bundle folder can get a descriptor beside it.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SFCreateFileWithMetaXmlAction<D extends CreateNamedEntityDialog<SFComponentParameters>> extends SFCreateFileFromTemplateAction<D> {
    private static final Logger LOG = Logger.getInstance(SFCreateFileWithMetaXmlAction.class);

    public SFCreateFileWithMetaXmlAction(@Nullable String text, @Nullable String description,
                                         @Nullable Icon icon) {
        super(text, description, icon);
    }

    /**
     * Creates the component file, then its descriptor. A failure to create the component aborts
     * with IncorrectOperationException before any descriptor is written. A failure to write the
     * descriptor is only logged, so the component file is still returned.
     */
    public static @NotNull PsiFile createCustom(@NotNull String name,
                                                @NotNull String componentTemplateName,
                                                @NotNull PsiDirectory dir,
                                                @NotNull String metaTemplateName) {

        PsiFile created = createFileFromTemplate(name, componentTemplateName, dir);
        if (created == null) {
            throw new IncorrectOperationException("Failed to create file");
        }

        createMetadataXml(created, metaTemplateName);

        return created;
    }

    /**
     * The descriptor goes next to the item it describes: a file's own directory, or the parent of
     * a directory. For example, "Foo.cls" gets "Foo.cls-meta.xml" beside it, and a bundle folder
     * "myCmp" gets "myCmp-meta.xml" in the enclosing folder.
     */
    public static void createMetadataXml(@NotNull PsiFileSystemItem correspondingComponent,
                                         @NotNull String metaTemplateName) {

        PsiDirectory dir = null;
        if (correspondingComponent instanceof PsiFile) {
            dir = ((PsiFile) correspondingComponent).getContainingDirectory();
        }
        if (correspondingComponent instanceof PsiDirectory) {
            dir = ((PsiDirectory) correspondingComponent).getParent();
        }
        // The item must be a file or a directory that has a parent; any other case leaves dir
        // null.
        assert dir != null;

        String name = correspondingComponent.getName() + "-meta.xml";
        FileTemplate template = FileTemplateManager.getInstance(dir.getProject()).getInternalTemplate(metaTemplateName);
        try {
            // Exceptions from template expansion, such as an existing file with the same name, are
            // logged and swallowed here, not passed to the caller.
            FileTemplateUtil.createFromTemplate(template, name, FileTemplateManager.getInstance(dir.getProject()).getDefaultProperties(), dir);
        } catch (Exception ex) {
            LOG.error("Cannot create metadata file", ex);
        }
    }
}
