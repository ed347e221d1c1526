/*
 * Finds the companion "-meta.xml" descriptor for a source file. It looks the name up in the
 * file-name index over sources and libraries, then keeps the candidate that sits in the same
 * directory as the file.
 */
package com.norvadex.salesforce.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFFileUtil {
    @Nullable
    public static XmlFile findCorrespondingMetaXmlFor(@NotNull PsiFile file) {
        Project project = file.getProject();
        // For Foo.cls the descriptor name is Foo.cls-meta.xml.
        String metaXmlName = file.getName() + "-meta.xml";
        PsiFile[] candidates = FilenameIndex.getFilesByName(project, metaXmlName, ApexShortNamesCache.getSourceAndLibrariesScope(project));
        // No indexed candidates, or a file with no containing directory, gives null.
        if (candidates == null || candidates.length == 0) {
            return null;
        }
        PsiDirectory dir = file.getContainingDirectory();
        if (dir == null) {
            return null;
        } else {
            // Directories are compared by identity and the first match wins; a match that is not
            // an XmlFile yields null through tryCast.
            PsiFile metaXml = ContainerUtil.find(candidates, candidate -> dir == candidate.getContainingDirectory());
            return ObjectUtils.tryCast(metaXml, XmlFile.class);
        }
    }
}
