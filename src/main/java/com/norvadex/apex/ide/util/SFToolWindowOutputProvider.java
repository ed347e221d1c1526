/*
 * Routes the messages of a Salesforce action to the error tree panel of the Salesforce tool
 * window. Every message goes through one sequential executor. Each task hands the panel update to
 * the UI thread and waits for it, so messages appear in the order they were submitted.
 * activateToolWindowForMessageExecutor has to queue its blocking task before any message that
 * needs the panel, because the panel reference is filled in only after the tool window has been
 * activated.
 */
package com.norvadex.apex.ide.util;

import com.intellij.ide.errorTreeView.NewErrorTreeViewPanel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.pom.NonNavigatable;
import com.intellij.ui.content.Content;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.util.concurrency.SequentialTaskExecutor;
import com.intellij.util.text.DateFormatUtil;
import com.norvadex.apex.ide.deploy.SFDeployToolWindowFactory;
import com.norvadex.apex.ide.deploy.SFDeployView;
import com.norvadex.salesforce.cloud.ApexCompilationError;

import java.util.Date;
import java.util.concurrent.ExecutorService;

/**
 * A simple util storing reference to Salesforce tool window and providing some helpful methods to
 * send messages to errors tree view panel and to activate the tool window
 */
public class SFToolWindowOutputProvider {

    private final Project myProject;
    private final ToolWindow myToolWindow;
    /**
     * Runs at most one task at a time, in submission order. The semaphore task queued during
     * activation holds back everything queued after it.
     */
    private final ExecutorService myMessagesExecutor;

    /**
     * Set on the UI thread in the activation callback and read by tasks on the executor; it stays
     * null until activation has completed.
     */
    private NewErrorTreeViewPanel myErrorPanel;

    /**
     * @param actionName used in the name of the messages executor pool
     */
    public SFToolWindowOutputProvider(Project project, String actionName) {
        myProject = project;
        myToolWindow = ToolWindowManager.getInstance(myProject).getToolWindow("Salesforce");
        myMessagesExecutor = SequentialTaskExecutor.createSequentialApplicationPoolExecutor(actionName + " task messages pool", AppExecutorUtil.getAppExecutorService());
    }

    /**
     * Activates the tool window asynchronously. The messages executor is blocked until activation
     * completes and the error panel is available, so queued messages are shown afterwards in order.
     */
    public void activateToolWindowForMessageExecutor() {
        final Semaphore toolWindowSemaphore = new Semaphore();
        // The semaphore starts lowered, so the queued waitFor blocks until the activation callback
        // raises it.
        toolWindowSemaphore.down();

        myMessagesExecutor.submit((Runnable) toolWindowSemaphore::waitFor);
        myToolWindow.activate(() -> {
            // The first content of the tool window is expected to carry the deploy view under
            // VIEW_KEY, and the assert guards that.
            Content content = myToolWindow.getContentManager().getContents()[0];
            SFDeployView deployView = content.getUserData(SFDeployToolWindowFactory.VIEW_KEY);
            assert deployView != null;
            myErrorPanel = deployView.getErrorPanel();
            toolWindowSemaphore.up();});
    }

    public void addInfoMessage(String message) {
        // Uses category 3 with a null file and position -1, -1; the timestamp is computed inside
        // the task, so it reflects when the task runs.
        submitMessages(() -> getErrorPanel().addMessage(3, new String[]{
                addTimestamp(message)
        }, null, -1, -1, null));
    }

    public void addInfoMessageInGroup(String groupName, String message) {
        addMessagesInGroup(groupName, 3, addTimestamp(message));
    }

    public void addErrorMessage(ApexCompilationError error) {
        submitMessages(() -> getErrorPanel().addMessage(
                error.getSeverity().getMessageCategory(),
                StringUtil.splitByLines(error.getMessage()),
                error.getVFile(), error.getLine(),
                error.getColumn(), null
        ));
    }

    public void addErrorMessage(String message) {
        // Category 4 with no timestamp, file or position. The grouped variants reuse these same
        // category numbers.
        submitMessages(() -> getErrorPanel().addMessage(
                4,
                new String[]{
                        message
                }, null, -1, -1, null
        ));
    }

    public void addErrorMessagesInGroup(String groupName, String... errors) {
        addMessagesInGroup(groupName, 4, errors);
    }

    public void addErrorMessageInGroup(String groupName, ApexCompilationError error) {
        final VirtualFile file = error.getVFile();
        final String[] messages = StringUtil.splitByLines(error.getMessage());

        // Without a file there is nothing to navigate to, so the lines go into the group as plain
        // grouped error messages.
        if (file == null) {
            addErrorMessagesInGroup(groupName, messages);
        } else {
            submitMessages(() -> {
                int line = error.getLine();
                int column = error.getColumn();
                getErrorPanel().addMessage(error.getSeverity().getMessageCategory(), messages, groupName, new OpenFileDescriptor(myProject, file, line, column), null,
                        file.getName() + " " + NewErrorTreeViewPanel.createRendererPrefix(line + 1, column + 1), null);
            });
        }
    }

    private void addMessagesInGroup(String groupName, int severity, String... errors) {
        // NonNavigatable marks these grouped entries as having no source location.
        submitMessages(() -> getErrorPanel().addMessage(severity, errors, groupName, NonNavigatable.INSTANCE, null, null, null));
    }

    private static String addTimestamp(String message) {
        final Date date = new Date();
        // Joins the date, the time with seconds and the message with single spaces, using the
        // moment this method is called.
        return StringUtil.join(new String[]{
                DateFormatUtil.formatDate(date), DateFormatUtil.formatTimeWithSeconds(date), message
        }, " ");
    }

    public void clearErrors() {
        // Clearing is queued like a message, so it removes the messages submitted before it and
        // leaves later ones in place.
        submitMessages(() -> {
            getErrorPanel().getErrorViewStructure().clear();
            getErrorPanel().updateTree();
        });
    }

    private NewErrorTreeViewPanel getErrorPanel() {
        return myErrorPanel;
    }

    private void submitMessages(Runnable messagesRunnable) {
        myMessagesExecutor.submit(() -> {
            // Waiting on the UI thread keeps the executor from starting the next message before
            // this one has been added.
            ApplicationManager.getApplication().invokeAndWait(messagesRunnable, ModalityState.defaultModalityState());
        });
    }

}
