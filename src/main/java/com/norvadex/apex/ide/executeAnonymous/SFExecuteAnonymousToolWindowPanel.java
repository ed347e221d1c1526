/*
 * Builds the Execute Anonymous tool window: a panel whose content comes from
 * SFExecuteAnonymousPanelContent, with a vertical toolbar holding a run action and two toggles.
 * The run action sends the content's debug level info and source to an
 * SFApexApiAnonymousCodeExecutor inside a background SFUITask. It then writes compile errors,
 * runtime exceptions or the returned log back into the content. The toggles store their on/off
 * state as project properties and rebuild the content. The static isWant methods read the same
 * keys, so other code can tell which side panels are wanted.
 */
package com.norvadex.apex.ide.executeAnonymous;

import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ExceptionUtil;
import com.norvadex.apex.ide.logs.SFUnknownLogDataException;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.util.SFException;

import icons.ApexGrammarIcons;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFExecuteAnonymousToolWindowPanel extends SimpleToolWindowPanel {
    @NotNull private final SFExecuteAnonymousPanelContent myContent;
    @NotNull private final SFAnonymousCodeExecutor myExecutor;
    @NotNull private final Project myProject;
    @NotNull private final PropertiesComponent myPropertiesComponent;

    /**
     * Project property keys shared by two sides: the toggle actions write them and the static
     * isWant methods read them. Renaming one means a previously stored choice is no longer read.
     */
    private static final String SHOW_LOG_LEVELS_PROPERTY_KEY = "ShowLogLevels";
    private static final String SHOW_STORED_EXECUTIONS_PROPERTY_KEY = "ShowStoredExecutions";

    public SFExecuteAnonymousToolWindowPanel(@NotNull Project project) {
        super(false, false);
        myProject = project;
        myContent = new SFExecuteAnonymousPanelContent(project, SFStoredExecutionManager.getInstance(project));
        setContent(myContent.getMainPanel());
        // The toolbar is built before myExecutor and myPropertiesComponent are assigned. This
        // works because the actions read those fields only when they fire, not while they are
        // being created.
        setToolbar(createMainToolbar().getComponent());
        myExecutor = new SFApexApiAnonymousCodeExecutor(myProject);
        myPropertiesComponent = ServiceManager.getService(myProject, PropertiesComponent.class);
    }

    private ActionToolbar createMainToolbar() {
        DefaultActionGroup mainActionGroup = new DefaultActionGroup();
        final JPanel p = myContent.getMainPanel();
        SFExecuteAnonymousAction executeAnonymousAction = new SFExecuteAnonymousAction();
        // Shortcuts are registered on the main content panel, so Ctrl+Enter, Ctrl+L and Ctrl+E are
        // bound to that component rather than globally.
        executeAnonymousAction.registerCustomShortcutSet(CommonShortcuts.CTRL_ENTER, p);
        mainActionGroup.add(executeAnonymousAction);
        mainActionGroup.addSeparator();

        SFShowLogLevelsToggleAction showLogLevelsToggleAction = new SFShowLogLevelsToggleAction();
        showLogLevelsToggleAction.registerCustomShortcutSet(createShortcut(KeyEvent.VK_L, InputEvent.CTRL_MASK), p);
        mainActionGroup.add(showLogLevelsToggleAction);

        SFShowStoredExecutionsToggleAction showStoredExecutionsToggleAction = new SFShowStoredExecutionsToggleAction();
        showStoredExecutionsToggleAction.registerCustomShortcutSet(createShortcut(KeyEvent.VK_E, InputEvent.CTRL_MASK), p);
        mainActionGroup.add(showStoredExecutionsToggleAction);

        mainActionGroup.addSeparator();
        // The final false argument makes the toolbar vertical.
        return ActionManager.getInstance().createActionToolbar("unknown", mainActionGroup, false);
    }

    public static boolean isWantLogLevelsPanel(@NotNull Project project) {
        return getBooleanValueForPropertyKey(project, SHOW_LOG_LEVELS_PROPERTY_KEY);
    }

    public static boolean isWantStoredExecutionsPanel(@NotNull Project project) {
        return getBooleanValueForPropertyKey(project, SHOW_STORED_EXECUTIONS_PROPERTY_KEY);
    }

    /**
     * Reads through the project's PropertiesComponent with false as the default, so a key that was
     * never set reads as off.
     */
    private static boolean getBooleanValueForPropertyKey(@NotNull Project project, @NotNull String actionPropertyKey) {
        return ServiceManager.getService(project, PropertiesComponent.class).getBoolean(actionPropertyKey, false);
    }

    @NotNull
    private static CustomShortcutSet createShortcut(int keyV, int modifier) {
        return new CustomShortcutSet(KeyStroke.getKeyStroke(keyV, modifier));
    }

    private class SFExecuteAnonymousAction extends DumbAwareAction implements AnAction.TransparentUpdate {
        /**
         * True from the click until the background task's run finishes, which keeps update from
         * enabling a second run while one is still in progress.
         */
        private boolean myAlreadyRunned;

        public SFExecuteAnonymousAction() {
            super("Execute Anonymous", "", AllIcons.Actions.Execute);
        }

        @Override
        public void update(AnActionEvent e) {
            // Enabled only when credentials are ready, no run is in progress and the source text
            // is non-empty.
            boolean enabled = SFCredentialsService.getInstance(myProject).isReady() &&
                    !myAlreadyRunned &&
                    StringUtil.isNotEmpty(myContent.getSourcesToExecute());
            e.getPresentation().setEnabled(enabled);
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            // Set on the event thread before the task is started, so the next update call disables
            // the button while the task is pending; the finally block in run clears it.
            myAlreadyRunned = true;
            new SFUITask("Execute Anonymous", false) {
                @Override
                protected void run(ProgressIndicator indicator) throws SFException {
                    myContent.resetResultsPanelState();

                    try {
                        SFExecuteAnonymousResult result = myExecutor.executeAnonymous(myContent.getDebugLevelInfo(), myContent.getSourcesToExecute());
                        if (!result.isCompiled()) {
                            myContent.printlnError("Error: " + result.getCompileProblem() + "\nAnonymousBlock: line " + result.getLine() + ", column " + result.getColumn());
                            return;
                        }
                        if (!result.isSuccess()) {
                            myContent.printlnError(result.getExceptionMessage());
                            myContent.printlnError(result.getExceptionStackTrace());
                            return;
                        }
                        
                        myContent.showLogEditor(result.getLogData());
                    } catch (SFUnknownLogDataException ex) {
                        // Only SFUnknownLogDataException is caught here, printed as its message
                        // followed by its full throwable text. Any other SFException leaves run,
                        // and finally still clears the flag.
                        myContent.printlnError(ex.getMessage());
                        myContent.printlnError(ExceptionUtil.getThrowableText(ex));
                    } finally {
                        myAlreadyRunned = false;
                    }
                }
            }.runWithProgress();
        }
    }

    private class SFShowLogLevelsToggleAction extends SFSimpleToggleAction {
        public SFShowLogLevelsToggleAction() {
            super("Log Levels", ApexGrammarIcons.Log_Levels_logo, SHOW_LOG_LEVELS_PROPERTY_KEY);
        }
    }

    private class SFShowStoredExecutionsToggleAction extends SFSimpleToggleAction {
        public SFShowStoredExecutionsToggleAction() {
            super("Stored Executions", ApexGrammarIcons.Stored_Executions_logo, SHOW_STORED_EXECUTIONS_PROPERTY_KEY);
        }
    }

    /**
     * Base for the two toggles: the selected state lives in the project property named by
     * myActionPropertyKey, not in the action itself.
     */
    private abstract class SFSimpleToggleAction extends ToggleAction implements DumbAware {
        private final String myActionPropertyKey;

        public SFSimpleToggleAction(@Nullable String text, @Nullable Icon icon, @NotNull String actionPropertyKey) {
            super(text, null, icon);
            myActionPropertyKey =  actionPropertyKey;
        }

        @Override
        public boolean isSelected(AnActionEvent e) {
            return getBooleanValueForPropertyKey(myProject, myActionPropertyKey);
        }

        @Override
        public void setSelected(AnActionEvent e, boolean state) {
            // Passing false as the default matches the default used by
            // getBooleanValueForPropertyKey. buildUI then rebuilds the content with the new
            // setting.
            myPropertiesComponent.setValue(myActionPropertyKey, state, false);
            myContent.buildUI();
        }
    }
}
