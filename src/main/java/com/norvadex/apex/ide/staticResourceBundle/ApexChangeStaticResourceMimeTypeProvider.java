/*
 * Keeps static resource type associations in step with edits to their metadata XML files while a
 * project is open. On project open it subscribes a contents-changed listener to bulk VFS change
 * events through the project message bus, and it disposes that connection on close. projectClosed
 * relies on projectOpened having run, because the connection is null until then. For each changed
 * file whose name is a static resource meta XML name, it re-associates the resource named by that
 * file with the meta extension removed.
 */
package com.norvadex.apex.ide.staticResourceBundle;

import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileContentsChangedAdapter;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter;
import com.intellij.util.messages.MessageBusConnection;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.util.SFResourceTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class ApexChangeStaticResourceMimeTypeProvider extends AbstractProjectComponent {

    private final VirtualFileListener myListener = new ChangeStaticResourceMimeTypeAdapter();
    private MessageBusConnection myConnection;

    public ApexChangeStaticResourceMimeTypeProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public void projectOpened() {
        myConnection = myProject.getMessageBus().connect();
        myConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkVirtualFileListenerAdapter(myListener));
    }

    @Override
    public void projectClosed() {
        myConnection.dispose();
    }

    private class ChangeStaticResourceMimeTypeAdapter extends VirtualFileContentsChangedAdapter {
        @Override
        protected void onBeforeFileChange(@NotNull final VirtualFile file) {
        }

        @Override
        protected void onFileChange(@NotNull final VirtualFile file) {
            String fileName = file.getName();
            if (!MetaXmlHelper.isMetaXmlFileName(fileName)) return;

            if (SFMetaComponentType.STATIC_RESOURCE != SFMetaComponentType.getMetaAsMainComponentType(fileName)) {
                return;
            }

            new SFResourceTypeManager(myProject).associateResourcesTypes(Collections.singletonList(MetaXmlHelper.trimMetaExtension(fileName)));
        }
    }
}
