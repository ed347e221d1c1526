package com.norvadex.apex.ide.executeAnonymous;

import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.CollectionListModel;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.ListUtil;
import com.intellij.ui.OnePixelSplitter;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBList;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.CreateNamedEntityDialog;
import com.norvadex.apex.ide.actions.SFEntityCreator;
import com.norvadex.apex.ide.actions.SFInvalidParametersException;
import com.norvadex.apex.ide.actions.SFNamedEntityParameters;
import com.norvadex.apex.ide.actions.SFUniqueNameInputValidator;
import com.norvadex.apex.ide.logs.SFLogCategoryLevelInfo;
import com.norvadex.apex.ide.logs.SFLogData;
import com.norvadex.apex.ide.logs.SFLogFileEditor;
import com.norvadex.apex.ide.logs.SFLogLevelsConfigurable;
import com.norvadex.apex.ide.logs.SFLogVirtualFile;
import com.norvadex.apex.ide.testFramework.ApexStacktraceFilter;
import com.norvadex.apex.psi.impl.codeFragment.ApexAnonymousCodeBlockFragment;
import com.norvadex.salesforce.util.ApexStringUtil;
import com.norvadex.salesforce.util.SFUIUtil;

import icons.ApexGrammarIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFExecuteAnonymousPanelContent {

    private static final Logger LOG = Logger.getInstance(SFExecuteAnonymousPanelContent.class);

    public static final String DEFAULT_EXECUTION_NAME = "Default";

    private final Project myProject;
    private final SFStoredExecutionManager myStoredExecutionManager;

    private final SFLogLevelsConfigurable myLogLevelsConfigurable;

    private final ConsoleView myErrorConsole;
    private CollectionListModel<SFStoredExecution> myStoredExecutionListModel;
    private JBList myStoredExecutionList;
    private JPanel myMainPanel;
    private JPanel myCodeEditorPanel;
    private JPanel myExecutionResultPanel;
    private JPanel myLogLevelsPanel;
    private JPanel myCodeEditorAndExecutionResultPanel;
    private JPanel myStoredExecutionsAndLogLevelsPanel;
    private JPanel myStoredExecutionsPanel;
    private EditorTextField mySourceEditorTextField;
    private JPanel myLogEditorPanel;
    private JPanel myErrorConsolePanel;
    private SFLogFileEditor myLogEditor;

    public SFExecuteAnonymousPanelContent(@NotNull Project project, SFStoredExecutionManager storedExecutionManager) {
        myProject = project;
        myStoredExecutionManager = storedExecutionManager;

        $$$setupUI$$$();

        // Log levels configurable and panel
        myLogLevelsConfigurable = new SFLogLevelsConfigurable(SFLogCategoryLevelInfo.getInstance(project));
        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(myLogLevelsConfigurable);
        scrollPane.setBorder(IdeBorderFactory.createEmptyBorder());
        myLogLevelsPanel.add(scrollPane, BorderLayout.CENTER);

        // Error console (execution errors)
        TextConsoleBuilder consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
        consoleBuilder.setViewer(true);
        myErrorConsole = consoleBuilder.getConsole();
        myErrorConsole.addMessageFilter(new ApexStacktraceFilter(project));
        Disposer.register(project, myErrorConsole);
        myErrorConsolePanel.add(myErrorConsole.getComponent(), BorderLayout.CENTER);
        setErrorConsoleVisible(false);

        addPanelSplitters();
        initStoredExecutionList();

        ToolbarDecorator listDecorator = createListDecorator();
        myStoredExecutionsPanel.add(listDecorator.createPanel(), BorderLayout.CENTER);

        buildUI();
    }

    public void resetResultsPanelState() {
        invokeLaterIfNeeded(() -> {
            setErrorConsoleVisible(false);
            setLogEditorVisible(true);
            myErrorConsole.clear();
        });
    }

    public void printlnError(@NotNull String error) {
        invokeLaterIfNeeded(() -> {
            if (!myErrorConsolePanel.isVisible()) {
                setErrorConsoleVisible(true);
            }
            setLogEditorVisible(false);
            myErrorConsole.print(error + System.lineSeparator(), ConsoleViewContentType.ERROR_OUTPUT);
        });
    }

    public void showLogEditor(@NotNull SFLogData logData) {
        invokeLaterIfNeeded(() -> {
            BorderLayout contentLayout = (BorderLayout) myLogEditorPanel.getLayout();
            String location = "Center";
            Component toReplace = contentLayout.getLayoutComponent(location);
            if (toReplace != null) {
                myLogEditorPanel.remove(toReplace);
            }
            if (myLogEditor != null) {
                Disposer.dispose(myLogEditor);
            }
            SFLogFileEditor editor = new SFLogFileEditor(myProject, new SFLogVirtualFile("Execution Log", project -> logData));
            myLogEditorPanel.add(editor.getComponent(), location);
            Disposer.register(myProject, editor);
            myLogEditor = editor;

            myLogEditorPanel.revalidate();
            myLogEditorPanel.repaint();
        });
    }

    private void setErrorConsoleVisible(boolean visible) {
        myErrorConsolePanel.setVisible(visible);
    }

    private void setLogEditorVisible(boolean visible) {
        myLogEditorPanel.setVisible(visible);
    }

    private void initStoredExecutionList() {
        myStoredExecutionList = new JBList() {
            // Treat a failure while resolving the selection as no selection
            @Override
            public Object getSelectedValue() {
                try {
                    return super.getSelectedValue();
                } catch (Exception ex) {
                    return null;
                }
            }
        };

        myStoredExecutionListModel = new CollectionListModel<>();
        SFStoredExecutionManager executionManager = SFStoredExecutionManager.getInstance(myProject);
        executionManager.getStoredExecutions().forEach(myStoredExecutionListModel::add);
        myStoredExecutionList.setModel(myStoredExecutionListModel);

        myStoredExecutionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myStoredExecutionList.setCellRenderer(new ColoredListCellRenderer<SFStoredExecution>() {
            @Override
            protected void customizeCellRenderer(@NotNull JList list, SFStoredExecution value, int index, boolean selected, boolean hasFocus) {
                if (value == null) {
                    return;
                }
                String executionName = value.getName();
                append(executionName, SimpleTextAttributes.REGULAR_ATTRIBUTES);
                setIcon(ApexGrammarIcons.Execute_Anonymous_logo);
            }
        });

        myStoredExecutionList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Last selected execution may be null if the old selection was removed
                SFStoredExecution lastSelectedExecution = getLastSelectedExecution();
                if (lastSelectedExecution != null) {
                    lastSelectedExecution.setSourceToExecute(mySourceEditorTextField.getText());
                }

                SFStoredExecution execution = getSelectedExecution();
                if (execution == null) {
                    return;
                }
                setSourceToExecute(execution.getSourceToExecute());
                setLastSelectedExecutionName(execution.getName());
            }
        });

        myStoredExecutionListModel.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                saveStoredExecutionsAmount();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                saveStoredExecutionsAmount();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                saveStoredExecutionsAmount();
            }
        });

        initLastSelectedExecution();
    }

    private void saveStoredExecutionsAmount() {
        myStoredExecutionManager.setStoredExecutions(myStoredExecutionListModel.getItems());

        SFStoredExecution selected = getSelectedExecution();
        setLastSelectedExecutionName(selected != null ? selected.getName() : "");
    }

    private void initLastSelectedExecution() {
        SFStoredExecution lastSelectedExecution = getLastSelectedExecution();
        if (lastSelectedExecution == null) {
            // Check if any executions were saved
            if (myStoredExecutionListModel.isEmpty()) {
                // Create a Default execution in case none was found
                lastSelectedExecution = myStoredExecutionManager.createNewExecution(DEFAULT_EXECUTION_NAME);
                myStoredExecutionListModel.add(lastSelectedExecution);
            } else {
                // Default to the first execution in the list
                lastSelectedExecution = myStoredExecutionListModel.getElementAt(0);
            }
        }

        // The editor gets the code first: the selection listener saves the editor's text into the last selected execution.
        setSourceToExecute(lastSelectedExecution.getSourceToExecute());
        myStoredExecutionList.setSelectedValue(lastSelectedExecution, true);
        setLastSelectedExecutionName(lastSelectedExecution.getName());
    }

    /**
     * Gets you the last selected {@link SFStoredExecution}, since {@link #myStoredExecutionList}'s
     * selected value might be empty in some cases (e.g. when the selected execution was removed)
     *
     * @return the last selected execution (and not necessarily the selected one)
     */
    @Nullable
    private SFStoredExecution getLastSelectedExecution() {
        String lastSelectedExecutionName = myStoredExecutionManager.getLastSelectedExecutionName();
        return ContainerUtil.find(myStoredExecutionManager.getStoredExecutions(), execution -> equalsIgnoreCase(lastSelectedExecutionName,
                execution.getName()));
    }

    private ToolbarDecorator createListDecorator() {
        return ToolbarDecorator.createDecorator(myStoredExecutionList)
                .disableUpDownActions()
                .setAddAction(button -> new CreateExecutionDialog().show())
                .setRemoveAction(button -> ListUtil.removeSelectedItems(myStoredExecutionList))
                .setEditAction(button -> new RenameExecutionDialog().show())
                .addExtraAction(new SaveExecutionState())
                .setToolbarPosition(ActionToolbarPosition.LEFT)
                .setPanelBorder(createEmptyBorder())
                // only allow deletion if there's at least 2 items
                .setRemoveActionUpdater(e -> myStoredExecutionListModel.getSize() > 1);
    }

    private class SaveExecutionState extends AnActionButton {

        public SaveExecutionState() {
            super("Save Execution State", AllIcons.Actions.Menu_saveall);
            registerCustomShortcutSet(createShortcut(KeyEvent.VK_S, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK), mySourceEditorTextField);
        }

        @Override
        public void updateButton(@NotNull AnActionEvent e) {
            // Selected execution may be null
            SFStoredExecution selected = getSelectedExecution();
            if (selected == null) {
                e.getPresentation().setEnabled(false);
                return;
            }
            SFStoredExecution found = ContainerUtil.find(myStoredExecutionManager.getStoredExecutions(),
                    new Condition<SFStoredExecution>() {
                        @Override
                        public boolean value(SFStoredExecution execution) {
                            return equalsIgnoreCase(selected.getName(), execution.getName());
                        }
                    });

            boolean executionIsNotTheSame = found != null &&
                    !equalsIgnoreCase(mySourceEditorTextField.getText(), found.getSourceToExecute());
            e.getPresentation().setEnabled(executionIsNotTheSame);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
            SFStoredExecution selected = getSelectedExecution();
            if (selected == null) {
                return;
            }

            // Look up the stored execution matching the selected one
            SFStoredExecution found = ContainerUtil.find(myStoredExecutionManager.getStoredExecutions(),
                    new Condition<SFStoredExecution>() {
                        @Override
                        public boolean value(SFStoredExecution execution) {
                            return equalsIgnoreCase(selected.getName(), execution.getName());
                        }
                    });

            if (found != null) {
                found.setSourceToExecute(mySourceEditorTextField.getText());
            }
        }

    }

    private class CreateExecutionDialog extends CreateNamedEntityDialog<SFNamedEntityParameters> {

        public CreateExecutionDialog() {
            super(myProject,
                    new ExecutionNameValidator(),
                    ApexBundle.getText("create.execution.action.presentable.text"),
                    ApexBundle.getText("create.execution.title"),
                    new SFEntityCreator<SFNamedEntityParameters>() {

                        @Override
                        public void create(@NotNull SFNamedEntityParameters parameters) {
                            myStoredExecutionList.setSelectedValue(null, false);

                            SFStoredExecution newExecution = myStoredExecutionManager.createNewExecution(parameters.getEnteredName());
                            myStoredExecutionListModel.add(newExecution);

                            myStoredExecutionList.setSelectedValue(newExecution, true);
                        }

                    }
            );
        }

        @Override
        protected @NotNull SFNamedEntityParameters getParameters() throws SFInvalidParametersException {
            return new MyParameters(getEnteredName());
        }

    }

    private class RenameExecutionDialog extends CreateNamedEntityDialog<SFNamedEntityParameters> {

        public RenameExecutionDialog() {
            super(myProject,
                    new ExecutionNameValidator(),
                    ApexBundle.getText("rename.execution.action.presentable.text"),
                    ApexBundle.getText("rename.execution.title"),
                    new SFEntityCreator<SFNamedEntityParameters>() {

                        @Override
                        public void create(@NotNull SFNamedEntityParameters parameters) {
                            SFStoredExecution execution = getSelectedExecution();
                            if (execution == null) {
                                LOG.error("Selected item must be instance of " + ApexStringUtil.quoteIfNot(SFStoredExecution.class.getName()));
                                return;
                            }
                            execution.setName(parameters.getEnteredName());
                            myStoredExecutionListModel.contentsChanged(execution);
                        }

                    }
            );
        }

        @Override
        protected @NotNull SFNamedEntityParameters getParameters() throws SFInvalidParametersException {
            return new MyParameters(getEnteredName());
        }

    }

    private class ExecutionNameValidator extends SFUniqueNameInputValidator {

        @Override
        protected @NotNull Collection<String> collectCurrentExistingNames() {
            return ContainerUtil.map(myStoredExecutionManager.getStoredExecutions(), SFStoredExecution::getName);
        }

    }

    /**
     * Simple {@link SFNamedEntityParameters} holding the name entered in the execution dialogs
     */
    private static class MyParameters implements SFNamedEntityParameters {

        private final String myEnteredName;

        private MyParameters(@NotNull String enteredName) {
            myEnteredName = enteredName;
        }

        @Override
        public @NotNull String getEnteredName() {
            return myEnteredName;
        }

    }

    private void addPanelSplitters() {
        // main panel
        OnePixelSplitter mainSplitter =
                SFUIUtil.createSplitter(false, 0.13f, myStoredExecutionsAndLogLevelsPanel,
                        myCodeEditorAndExecutionResultPanel, "ExecuteAnonymousMainPanelProportion");
        GridConstraints constraints = new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null);
        myMainPanel.add(mainSplitter, constraints);
        // code editor + execution panel
        OnePixelSplitter codeEditorAndExecutionResultSplitter =
                SFUIUtil.createSplitter(false, 0.475f, myCodeEditorPanel,
                        myExecutionResultPanel, "ExecuteAnonymousCodeEditorAndExecutionResultPanelProportion");
        myCodeEditorAndExecutionResultPanel.add(codeEditorAndExecutionResultSplitter, constraints);

        // stored executions + log levels panels
        OnePixelSplitter storedExecutionsAndLogLevelsSplitter =
                SFUIUtil.createSplitter(true, 0.5f, myStoredExecutionsPanel,
                        myLogLevelsPanel, "ExecuteAnonymousCodeEditorAndExecutionResultPanelProportion");
        myStoredExecutionsAndLogLevelsPanel.add(storedExecutionsAndLogLevelsSplitter, constraints);
    }

    public JPanel getMainPanel() {
        return myMainPanel;
    }

    final void buildUI() {
        boolean wantLogLevelsPanel = SFExecuteAnonymousToolWindowPanel.isWantLogLevelsPanel(myProject);
        boolean wantStoredExecutionsPanel = SFExecuteAnonymousToolWindowPanel.isWantStoredExecutionsPanel(myProject);
        myStoredExecutionsAndLogLevelsPanel.setVisible(wantLogLevelsPanel || wantStoredExecutionsPanel);
        myLogLevelsPanel.setVisible(wantLogLevelsPanel);
        myStoredExecutionsPanel.setVisible(wantStoredExecutionsPanel);
    }

    @NotNull
    public SFLogCategoryLevelInfo getDebugLevelInfo() {
        return myLogLevelsConfigurable.getDebugLevelInfo();
    }

    @NotNull
    public String getSourcesToExecute() {
        return mySourceEditorTextField.getText().trim();
    }

    private void createUIComponents() {
        // Execute anonymous input (editor text field)
        PsiFile codeFragment = new ApexAnonymousCodeBlockFragment("", myProject);
        Document document = PsiDocumentManager.getInstance(myProject).getDocument(codeFragment);
        mySourceEditorTextField = new EditorTextField(document, myProject, codeFragment.getFileType(), false, false) {
            @Override
            protected @NotNull EditorEx createEditor() {
                EditorEx editor = super.createEditor();
                editor.setVerticalScrollbarVisible(true);
                editor.getScrollPane().setBorder(createEmptyBorder());
                editor.setHorizontalScrollbarVisible(true);
                // Set appropriate font for editor field
                editor.getColorsScheme().setEditorFontName(getFont().getFontName());
                editor.getColorsScheme().setEditorFontSize(getFont().getSize());
                editor.getSettings().setLineMarkerAreaShown(true);
                editor.getSettings().setLineNumbersShown(true);

                Disposer.register(myProject, new Disposable() {
                    @Override
                    public void dispose() {
                        if (editor != null && !editor.isDisposed()) {
                            EditorFactory.getInstance().releaseEditor(editor);
                        }
                    }
                });
                return editor;
            }
        };
        mySourceEditorTextField.setFontInheritedFromLAF(false);
        mySourceEditorTextField.setFont(EditorUtil.getEditorFont());
    }

    private void setSourceToExecute(@NotNull String sourceToExecute) {
        mySourceEditorTextField.setText(sourceToExecute);
    }

    private void setLastSelectedExecutionName(@Nullable String name) {
        myStoredExecutionManager.setLastSelectedExecutionName(StringUtil.notNullize(name));
    }

    private static void invokeLaterIfNeeded(Runnable runnable) {
        UIUtil.invokeLaterIfNeeded(runnable);
    }

    private static boolean equalsIgnoreCase(@Nullable String s1, @Nullable String s2) {
        return StringUtil.equalsIgnoreCase(s1, s2);
    }

    @Nullable
    private SFStoredExecution getSelectedExecution() {
        return ObjectUtils.tryCast(myStoredExecutionList.getSelectedValue(), SFStoredExecution.class);
    }

    @NotNull
    private static Border createEmptyBorder() {
        return IdeBorderFactory.createEmptyBorder();
    }

    @NotNull
    private static CustomShortcutSet createShortcut(int keyCode, int modifiers) {
        return new CustomShortcutSet(KeyStroke.getKeyStroke(keyCode, modifiers));
    }


    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        myMainPanel = new JPanel();
        myMainPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myCodeEditorAndExecutionResultPanel = new JPanel();
        myCodeEditorAndExecutionResultPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myMainPanel.add(myCodeEditorAndExecutionResultPanel,
                new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        null, null));
        myCodeEditorPanel = new JPanel();
        myCodeEditorPanel.setLayout(new BorderLayout(0, 0));
        myCodeEditorAndExecutionResultPanel.add(myCodeEditorPanel,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        null, null));
        myCodeEditorPanel.add(mySourceEditorTextField, BorderLayout.CENTER);
        myExecutionResultPanel = new JPanel();
        myExecutionResultPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myCodeEditorAndExecutionResultPanel.add(myExecutionResultPanel,
                new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        null, null));
        myLogEditorPanel = new JPanel();
        myLogEditorPanel.setLayout(new BorderLayout(0, 0));
        myExecutionResultPanel.add(myLogEditorPanel,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        null, null));
        myErrorConsolePanel = new JPanel();
        myErrorConsolePanel.setLayout(new BorderLayout(0, 0));
        myExecutionResultPanel.add(myErrorConsolePanel,
                new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        null, null));
        myStoredExecutionsAndLogLevelsPanel = new JPanel();
        myStoredExecutionsAndLogLevelsPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myMainPanel.add(myStoredExecutionsAndLogLevelsPanel,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        null, null));
        myLogLevelsPanel = new JPanel();
        myLogLevelsPanel.setLayout(new BorderLayout(0, 0));
        myStoredExecutionsAndLogLevelsPanel.add(myLogLevelsPanel,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        new Dimension(159, 0), null));
        myStoredExecutionsPanel = new JPanel();
        myStoredExecutionsPanel.setLayout(new BorderLayout(0, 0));
        myStoredExecutionsAndLogLevelsPanel.add(myStoredExecutionsPanel,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myMainPanel;
    }

}
