/*
 * Finds, among the references inside the call around a string literal, one that resolves to a
 * static resource file or folder. It takes that resource's directory, either the folder itself or
 * the root of the zip opened through the jar file system. The literal's text is then split on '/'
 * into chained FileReferences rooted there. When no resource resolves or no root can be found, the
 * literal gets no references.
 */
package com.norvadex.visualforce.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexStringLiteral;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * References from the path in a string literal into a static resource bundle, as in
 * URLFOR($Resource.images, 'icons/logo.png'): the expression around the literal names the resource
 * ($Resource.x), and each path segment becomes a file reference into the resource's expanded folder
 * or into its archive.
 */
public class VisualForceArchiveResourcePathProvider extends PsiReferenceProvider {
    public static final ElementPattern<ApexStringLiteral> APEX_STRING_LITERAL_ELEMENT_PATTERN =
            PlatformPatterns.psiElement(ApexStringLiteral.class);

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        PsiElement resource = findResolvedResourceReferenceRoot(element);
        // The target's navigation element is used, so the resource's actual file or folder is what
        // gets examined.
        PsiDirectory root = resource == null ? null : getResourceRoot(resource.getNavigationElement());
        if (root == null) return PsiReference.EMPTY_ARRAY;

        String text = element.getText();
        // Surrounding single quotes are kept out of the ranges: for 'icons/logo.png' (length 16),
        // start is 1 and end is 15.
        int start = text.startsWith("'") ? 1 : 0;
        // The length check stops a lone "'" from putting end before start: start 1 and length 1
        // leave end at 1.
        int end = text.length() > start && text.endsWith("'") ? text.length() - 1 : text.length();
        List<PsiReference> references = new ArrayList<>();
        FileReference previous = null;
        int segmentStart = start;
        // i runs up to end inclusive, so the last segment is closed at end as if a '/' stood
        // there. In the example, i=6 closes "icons" as [1,6), and i=15 closes "logo.png" as
        // [7,15).
        for (int i = start; i <= end; i++) {
            if (i < end && text.charAt(i) != '/') continue;
            // Empty segments, such as those from "//" or a leading slash, get no reference.
            if (i > segmentStart) {
                // Each new reference receives the previous segment's reference and the root, which
                // chains the segments in order.
                previous = new FileReference(element, new TextRange(segmentStart, i), previous, root);
                references.add(previous);
            }
            segmentStart = i + 1;
        }
        return references.toArray(PsiReference.EMPTY_ARRAY);
    }

    /** The static resource (file or folder) that a reference in the literal's expression resolves to. */
    @Nullable
    public PsiElement findResolvedResourceReferenceRoot(@NotNull PsiElement element) {
        PsiElement root = getExpressionRoot(element);
        if (root == null) return null;
        // Returns the first reference in the call whose target's navigation element is a file
        // system item of the STATIC_RESOURCE component type. References that resolve to null are
        // skipped.
        for (PsiElement reference : PsiTreeUtil.collectElements(root, candidate -> candidate instanceof PsiReference)) {
            PsiElement target = ((PsiReference) reference).resolve();
            PsiElement navigation = target == null ? null : target.getNavigationElement();
            if (navigation instanceof PsiFileSystemItem && ((PsiFileSystemItem) navigation).getVirtualFile() != null
                    && SFMetaComponentType.get(((PsiFileSystemItem) navigation).getVirtualFile()) == SFMetaComponentType.STATIC_RESOURCE) {
                return target;
            }
        }
        return null;
    }

    /** The call whose arguments hold both the resource and the path, such as URLFOR(...). */
    @Nullable
    protected PsiElement getExpressionRoot(@NotNull PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, ApexCallMethodExpression.class);
    }

    /** An expanded resource is its folder; an archive is opened as one. */
    @Nullable
    private static PsiDirectory getResourceRoot(@NotNull PsiElement resource) {
        if (resource instanceof PsiDirectory) return (PsiDirectory) resource;
        VirtualFile file = resource instanceof PsiFileSystemItem ? ((PsiFileSystemItem) resource).getVirtualFile() : null;
        if (file == null || !isZip(file)) return null;
        // Appending "!/" to the file's path addresses the archive's root in the jar file system;
        // if nothing is found there, the result is null.
        VirtualFile archiveRoot = VirtualFileManager.getInstance().getFileSystem("jar").findFileByPath(file.getPath() + "!/");
        return archiveRoot == null ? null : PsiManager.getInstance(resource.getProject()).findDirectory(archiveRoot);
    }

    private static boolean isZip(@NotNull VirtualFile file) {
        try {
            byte[] content = file.contentsToByteArray();
            // Reads the whole file and checks that its first two bytes are 'P' and 'K', the start
            // of the zip signature. Files shorter than two bytes, and files that cannot be read,
            // count as not zip.
            return content.length > 1 && content[0] == 'P' && content[1] == 'K';
        } catch (IOException e) {
            return false;
        }
    }
}
