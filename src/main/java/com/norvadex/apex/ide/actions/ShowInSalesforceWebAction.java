/*
 * Opens a browser on the Salesforce web page that describes the selected metadata file. Both
 * update and actionPerformed build a DataWrapper from the event, which resolves the file, the
 * project and the component type once. The action is shown only for supported types of files the
 * project index counts as source, and its description names what the page will show. On invocation
 * the URL comes from SFWebBrowserUrlProvider, a missing URL raises an error notification, and the
 * browser is chosen from the IDE's default-browser policy before launching.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.ide.GeneralSettings;
import com.intellij.ide.browsers.BrowserLauncher;
import com.intellij.ide.browsers.BrowserLauncherAppless;
import com.intellij.ide.browsers.DefaultBrowserPolicy;
import com.intellij.ide.browsers.WebBrowser;
import com.intellij.ide.browsers.WebBrowserManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Url;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.SFWebBrowserUrlProvider;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ShowInSalesforceWebAction extends AnAction {

    /**
     * Title shown on error notifications raised by this action.
     */
    private static final String NOTIFICATION_TITLE = "Show in Salesforce Web";

    //subset of component types that can be opened in the Salesforce web UI
    private static final Set<SFMetaComponentType> SUPPORTED_COMPONENTS = Collections.unmodifiableSet(ContainerUtil.set(
            SFMetaComponentType.APEX_CLASS,
            SFMetaComponentType.APEX_PAGE,
            SFMetaComponentType.APEX_COMPONENT,
            SFMetaComponentType.APEX_TRIGGER,
            SFMetaComponentType.CUSTOM_OBJECT,
            SFMetaComponentType.STATIC_RESOURCE,
            SFMetaComponentType.WORKFLOW,
            SFMetaComponentType.HOME_PAGE_COMPONENT,
            SFMetaComponentType.HOME_PAGE_LAYOUT,
            SFMetaComponentType.PERMISSION_SET)
    );

    @Override
    public void update(@NotNull AnActionEvent e) {
        DataWrapper data = new DataWrapper(e);
        e.getPresentation().setEnabledAndVisible(data.isEnabled());
        // getDescription returns null only for types outside SUPPORTED_COMPONENTS, and the line
        // above has already hidden the action in that case.
        e.getPresentation().setDescription(ApexBundle.getText("show.in.salesforce.web.description", data.getDescription()));
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        DataWrapper data = new DataWrapper(e);
        // The check is repeated here; passing it guarantees that the file and project used below
        // are non-null.
        if (!data.isEnabled()) return;

        Project project = data.getProject();
        VirtualFile vFile = data.getVirtualFile();

        Url url = SFWebBrowserUrlProvider.getUrlToOpenComponentDescription(vFile, project);
        // A null URL is reported as an error naming the file, and no browser is launched.
        if (url == null) {
            new SFUINotifier().withTittle(NOTIFICATION_TITLE)
                    .showError(ApexBundle.getText("unable.to.calculate.url", vFile.getName()));
            return;
        }

        // findUsingBrowser may return null, and that value is passed to the launcher unchanged.
        BrowserLauncher.getInstance().browse(url.toExternalForm(), findUsingBrowser(), project);
    }

    /**
     * Maps the IDE's default-browser policy to a concrete browser. FIRST, or SYSTEM when the
     * system default browser can't be used, picks the first active browser. ALTERNATIVE treats the
     * configured browser path first as a browser id, then compares it case-insensitively with each
     * active browser's path. Any other policy, an empty path or no match yields null.
     */
    @Nullable
    private static WebBrowser findUsingBrowser() {
        WebBrowserManager browserManager = WebBrowserManager.getInstance();
        DefaultBrowserPolicy defaultBrowserPolicy = browserManager.getDefaultBrowserPolicy();
        boolean system = DefaultBrowserPolicy.SYSTEM == defaultBrowserPolicy && !BrowserLauncherAppless.canUseSystemDefaultBrowserPolicy();
        if (DefaultBrowserPolicy.FIRST == defaultBrowserPolicy || system) {
            return browserManager.getFirstActiveBrowser();
        } else if (defaultBrowserPolicy == DefaultBrowserPolicy.ALTERNATIVE) {
            String path = GeneralSettings.getInstance().getBrowserPath();
            if (StringUtil.isEmpty(path)) {
                return null;
            }
            WebBrowser browserById = browserManager.findBrowserById(path);
            if (browserById != null) {
                return browserById;
            }

            for (WebBrowser browser : browserManager.getActiveBrowsers()) {
                if (StringUtil.equalsIgnoreCase(browser.getPath(), path)) {
                    return browser;
                }
            }
        }

        return null;
    }

    /**
     * Snapshot of the event's file, project and component type, so that update and actionPerformed
     * apply identical checks.
     */
    private static class DataWrapper {
        private final VirtualFile myVirtualFile;
        private final Project myProject;
        private final SFMetaComponentType myComponent;

        public DataWrapper(AnActionEvent e) {
            myVirtualFile = CommonDataKeys.VIRTUAL_FILE.getData(e.getDataContext());
            myProject = e.getProject();
            // The component type is derived from the file and stays null when there is no file.
            myComponent = myVirtualFile != null ? SFMetaComponentType.get(myVirtualFile) : null;
        }

        public boolean isEnabled() {
            if (myVirtualFile == null) return false;
            if (myComponent == null || !SUPPORTED_COMPONENTS.contains(myComponent)) return false;
            // Beyond a supported type, the file must be reported as in source by the project file
            // index, and a null project disables the action.
            return myProject != null && ProjectRootManager.getInstance(myProject).getFileIndex().isInSource(myVirtualFile);
        }

        public VirtualFile getVirtualFile() {
            return myVirtualFile;
        }

        public Project getProject() {
            return myProject;
        }

        /**
         * Phrase inserted into the action description; each supported type has one, and the four
         * Apex source types share "file source".
         */
        @Nullable
        public String getDescription() {
            if (SFMetaComponentType.APEX_CLASS == myComponent
                    || SFMetaComponentType.APEX_PAGE == myComponent
                    || SFMetaComponentType.APEX_TRIGGER == myComponent
                    || SFMetaComponentType.APEX_COMPONENT == myComponent) {
                return "file source";
            } else if (SFMetaComponentType.CUSTOM_OBJECT == myComponent) {
                return "fields and relationships";

            } else if (SFMetaComponentType.WORKFLOW == myComponent) {
                return "all workflow rules";

            } else if (SFMetaComponentType.STATIC_RESOURCE == myComponent) {
                return "static resource detail";
            } else if (SFMetaComponentType.PERMISSION_SET == myComponent) {
                return "permission set overview";
            } else if (SFMetaComponentType.HOME_PAGE_LAYOUT == myComponent) {
                return "custom home page detail";
            } else if (SFMetaComponentType.HOME_PAGE_COMPONENT == myComponent) {
                return "home page component detail";
            } else {
                //unsupported
                return null;
            }
        }
    }

}
