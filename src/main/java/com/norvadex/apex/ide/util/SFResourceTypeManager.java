/*
 * Associates resource files with IDE file types by reading the contentType element from the meta
 * XML file whose name MetaXmlHelper derives from each resource name, searched in project sources.
 * For every name, setResourceType queues UI-thread work that runs a write action and finds
 * matching XML files through the filename index. It then maps the MIME type to a known file type
 * and registers the resource file name as a pattern for that type. In unit test mode the work
 * finishes before the call returns; otherwise it runs later.
 */
package com.norvadex.apex.ide.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.UnknownFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.hash.HashMap;
import com.norvadex.apex.stubs.indices.ApexSourceFilterScope;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class SFResourceTypeManager {

    private final Project myProject;

    public SFResourceTypeManager(Project project) {
        myProject = project;
    }

    public void associateResourcesTypes(Collection<String> fileNames) {
        for (String next : fileNames) {
            setResourceType(next);
        }
    }

    private void setResourceType(final String fileName) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // File type associations are changed here, and the platform requires such changes
                // to happen inside a write action.
                ApplicationManager.getApplication().runWriteAction(new Runnable() {
                    @Override
                    public void run() {
                        String metaXmlFile = MetaXmlHelper.getMetaXmlFileName(fileName);

                        for (PsiFile next : FilenameIndex.getFilesByName(
                                myProject,
                                metaXmlFile,
                                new ApexSourceFilterScope(GlobalSearchScope.projectScope(myProject)))) {

                            // Non-XML matches are skipped. A matching XML file without a root tag
                            // or a contentType element ends the search for this name with no
                            // association.
                            if (!(next instanceof XmlFile)) continue;

                            XmlTag root = ((XmlFile) next).getRootTag();
                            if (root == null) return;
                            XmlTag contentTypeTag = root.findFirstSubTag("contentType");
                            if (contentTypeTag == null) return;

                            String mimeType = contentTypeTag.getValue().getText();
                            String subType = parseSubType(mimeType);

                            // The subtype is tried first as an extension, so
                            // "application/javascript" gives "a.javascript". If that type is
                            // unknown, the table maps the full MIME type to "js" and "a.js" is
                            // looked up instead.
                            FileType type = FileTypeRegistry.getInstance().getFileTypeByFileName("a." + subType);
                            if (type instanceof UnknownFileType) {
                                String extension = MIMETypesToCompatibleExtensions.get(mimeType);
                                if (extension != null) {
                                    type = FileTypeRegistry.getInstance().getFileTypeByFileName("a." + extension);
                                }
                            }

                            // A type that is still unknown after both lookups leaves the file name
                            // unassociated.
                            if (type instanceof UnknownFileType) return;

                            // The exact file name becomes the pattern, so only that name is
                            // affected, and the loop stops at the first association that succeeds.
                            FileTypeManager.getInstance().associatePattern(type, fileName);
                            break;
                        }
                    }
                });
            }
        };

        // In unit tests the caller waits, so the association is visible right after this returns;
        // elsewhere the work is queued to the UI thread.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            ApplicationManager.getApplication().invokeAndWait(runnable, com.intellij.openapi.application.ModalityState.defaultModalityState());
        } else {
            ApplicationManager.getApplication().invokeLater(runnable);
        }
    }

    private static String parseSubType(String mimeType) {
        return StringUtil.substringAfter(mimeType, "/");
    }

    /**
     * Maps a full MIME type to an extension, used only when the subtype alone is not a known
     * extension. The map is built once and is read-only.
     */
    private static Map<String, String> MIMETypesToCompatibleExtensions;

    static {
        Map<String, String> typeToExtension = new HashMap<String, String>();
        typeToExtension.put("application/x-zip-compressed", "zip");
        typeToExtension.put("application/javascript", "js");

        MIMETypesToCompatibleExtensions = Collections.unmodifiableMap(typeToExtension);
    }
}
