/*
 * Renames an Apex source file together with its companion metadata file, whose name is the new
 * file name plus -meta.xml. When no companion is found, an error notification offers a link that
 * creates one. The source file is renamed in either case.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInsight.daemon.impl.quickfix.RenameFileFix;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.ide.util.SFUINotifier;

import org.jetbrains.annotations.NotNull;

public class ApexRenameFileFix extends RenameFileFix {
    public final String myNewFileName;

    public ApexRenameFileFix(@NotNull String newFileName) {
        super(newFileName);
        myNewFileName = newFileName;
    }

    public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
        // The file must be an ApexFile, since both casts here assume it.
        ApexFile apexFile = (ApexFile) file;
        PsiFile correspondingMetaXml = ((ApexFile) file).findCorrespondingMetaXml();
        if(correspondingMetaXml != null) {
            // The companion is renamed before the source file; a new name Foo.cls gives
            // Foo.cls-meta.xml.
            correspondingMetaXml.setName(myNewFileName + "-meta.xml");
        } else showMetadataNotFoundMessage((ApexFile) file, myNewFileName);
        apexFile.setName(myNewFileName);
    }

    public static void showMetadataNotFoundMessage(@NotNull ApexFile apexFile, @NotNull String name) {
        new SFUINotifier()
                .withNotificationListener((notification, event) -> {
                    // Clicking the link first expires the notification so it is dismissed, then
                    // creates the metadata file for this Apex file.
                    notification.expire();
                    apexFile.createMetadataXml();
                }).showError(ApexErrorMessages.getText("accompanying.metadata.file.not.found", name) +
                        "<br/>You may need to <a href=\"#\">create it</a>."
                );
    }
}
