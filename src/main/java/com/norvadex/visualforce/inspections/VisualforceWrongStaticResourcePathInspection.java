/*
 * Reports file paths inside Apex string literals that point into an expandable static resource but
 * do not resolve. For each visited element that matches the provider's literal pattern, the
 * provider finds the resolved resource root. That root is followed to its navigation element and
 * virtual file, and only a static resource stored as a directory or an archive qualifies. Each
 * file reference in the literal that then fails to resolve is reported as a separate problem over
 * its own range in the element.
 */
package com.norvadex.visualforce.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.FileTypes;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.visualforce.VisualforceBundle;
import com.norvadex.visualforce.providers.VisualForceArchiveResourcePathProvider;

import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class VisualforceWrongStaticResourcePathInspection extends VisualforceInspectionBase {
    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new PsiElementVisitor() {
            @Override
            public void visitElement(PsiElement element) {
                super.visitElement(element);

                if (!VisualForceArchiveResourcePathProvider.APEX_STRING_LITERAL_ELEMENT_PATTERN.accepts(element)) {
                    return;
                }

                // If any step yields null or fails a filter, the chain ends quietly, so a literal
                // without a resolved expandable static resource root is never reported.
                Optional.ofNullable(getProvider().findResolvedResourceReferenceRoot(element))
                        .map(PsiElement::getNavigationElement)
                        .filter(PsiFileSystemItem.class::isInstance)
                        .map(PsiFileSystemItem.class::cast)
                        .map(PsiFileSystemItem::getVirtualFile)
                        .filter(this::isExpandableStaticResource)
                        .ifPresent(archiveResource -> registerWrongPathIfPresent(element, holder));
            }

            private void registerWrongPathIfPresent(@NotNull PsiElement element,
                                                    @NotNull ProblemsHolder holder) {
                Arrays.stream(element.getReferences())
                        .filter(FileReference.class::isInstance).map(FileReference.class::cast)
                        .filter(this::isNotResolved).forEach((final FileReference notResolvedRef) -> {
                    holder.registerProblem(element, notResolvedRef.getRangeInElement(),
                            VisualforceBundle.getText("wrong.static.resource.path.inspection"));
                });
            }

            private boolean isNotResolved(FileReference reference) {
                return reference.resolve() == null;
            }

            // A static resource counts as expandable when it is a directory or when its file name
            // maps to the archive file type.
            private boolean isExpandableStaticResource(@NotNull final VirtualFile vf) {
                return SFMetaComponentType.STATIC_RESOURCE == SFMetaComponentType.get(vf)
                        && (vf.isDirectory()
                        || FileTypes.ARCHIVE == FileTypeRegistry.getInstance().getFileTypeByFileName(vf.getName()));
            }

        };
    }

    @NotNull
    public String getDisplayName() {
        return VisualforceBundle.getText("wrong.static.resource.path.inspection");
    }

    /**
     * Each call creates a new provider, so every visited element that matches the literal pattern
     * builds its own.
     */
    protected VisualForceArchiveResourcePathProvider getProvider() {
        return new VisualForceArchiveResourcePathProvider();
    }
}
