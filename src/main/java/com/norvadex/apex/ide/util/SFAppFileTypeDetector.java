/*
 * Picks the file type for files that carry the custom application component extension by asking
 * each open project's component type manager how it classifies the file. The first project that
 * recognizes the file wins. A straight custom application component maps to the XML type and a
 * Lightning bundle part to the Lightning type. Every other case leaves the result empty, and
 * returning null means this detector claims nothing.
 */
package com.norvadex.apex.ide.util;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.lightning.expression.LightningFileType;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFAppFileTypeDetector implements FileTypeRegistry.FileTypeDetector {

    @Override
    @Nullable
    public FileType detect(@NotNull VirtualFile file, @NotNull ByteSequence firstBytes, @Nullable CharSequence firstCharsIfText) {
        // detection could be executed in multiple projects simultaneously;
        // so we should be prepared for multiple results in case of multiple projects and conflicting results
        final SFMetaComponentType conflictingType = SFMetaComponentType.CUSTOM_APPLICATION;

        // Any other extension returns null at once, so the per-project scan runs only for this one
        // extension.
        if (!StringUtil.equals(conflictingType.getExtension(), file.getExtension())) return null;

        // Ref lets the anonymous switch callbacks store the result that the loop then reads after
        // each project.
        final Ref<FileType> result = Ref.create();
        for (Project p : ProjectManager.getInstance().getOpenProjects()) {
            ComponentTypeManager.getInstance(p).new ComponentTypeSwitch() {
                @Override
                protected void caseStraight(SFMetaComponentType componentType) {
                    // Only the custom application type itself becomes XML; other straight
                    // component types that share this extension are not claimed.
                    if (componentType == conflictingType) {
                        result.set(XmlFileType.INSTANCE);
                    }
                }

                @Override
                protected void caseMetaXml(SFMetaComponentType componentType) {}

                @Override
                protected void caseExpandedStaticBundlePart(FileRef ref) {}

                @Override
                protected void caseLightningBundlePart(FileRef ref) {
                    result.set(LightningFileType.INSTANCE);
                }
            }.switchFile(new FileRef(file));

            // to finish early once the file type has been recognized in this project
            if (result.get() != null) return result.get();
        }
        return null;
    }

    @Override
    public int getVersion() {
        // The platform compares this number against the value it recorded for earlier detections,
        // and raising it makes the platform redo them.
        return 1;
    }

}
