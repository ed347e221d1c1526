/*
 * Shows a debug log in an editor as a loading panel whose north slot holds a toolbar and a
 * log-level summary, and whose center splits a table of log rows from a pane with the selected
 * row's details. The constructor builds the layout and then starts loading; the log data is
 * fetched inside runLoadingBackgroundTask, and the header and table are then filled on the UI
 * thread. The debug-only checkbox swaps the table rows between the original data and a filtered
 * view that is built on first use, reusing the same loading-task path. Cell text is run through
 * stack-trace and URL filters, so matched spans render as clickable links.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.execution.filters.CompositeFilter;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.filters.UrlFilter;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.CheckboxAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.impl.EditorHeaderComponent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ColoredTableCellRenderer;
import com.intellij.ui.Gray;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.JBColor;
import com.intellij.ui.OnePixelSplitter;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SideBorder;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.components.panels.HorizontalLayout;
import com.intellij.ui.components.panels.NonOpaquePanel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.UIUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.testFramework.ApexStacktraceFilter;
import com.norvadex.apex.ide.util.SFTableUtil;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.util.SFException;
import com.norvadex.salesforce.util.SFUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFLogFileEditorContentPanel extends JBLoadingPanel {
    private static final Logger LOG = Logger.getInstance(SFLogFileEditorContentPanel.class);

    private final Project myProject;
    private final SFLogDetailsPanel myRowDetailsPanel;
    private final SFLogVirtualFile myLogFile;
    private final SFLogContentTable myLogContentTable;
    private final SFLogEditorHeaderComponent myHeaderComponent;

    /**
     * Set only when the load task succeeds and null until then. The debug-only checkbox stays
     * disabled while it is null, and it is the source that filtered data is built from and that
     * unchecking returns to.
     */
    private SFLogData myOriginalLogData;

    public SFLogFileEditorContentPanel(@NotNull Project project, @NotNull Disposable parent, @NotNull SFLogVirtualFile logFile) {
        super(new BorderLayout(), parent);
        myProject = project;
        myLogFile = logFile;
        SFDebugLogsSettingsComponent logsSettingsComponent = SFDebugLogsSettingsComponent.getInstance(project);
        // Details visibility is read from and written to the project's
        // SFDebugLogsSettingsComponent rather than kept in this panel.
        myRowDetailsPanel = new SFLogDetailsPanel(project) {
            @Override
            public boolean isShowDetails() {
                return logsSettingsComponent.isShowLogRowDetails();
            }

            @Override
            public void setShowDetails(boolean state) {
                logsSettingsComponent.setShowLogRowDetails(state);
            }
        };
        myLogContentTable = new SFLogContentTable();
        myLogContentTable.setDefaultRenderer(String.class, new StringRender(project));
        ListSelectionModel selectionModel = myLogContentTable.getSelectionModel();
        // On each selection change the details panel asks for the selected row's details, which
        // are null when no row is selected.
        selectionModel.addListSelectionListener(myRowDetailsPanel.new SFLogTableSelectionListener() {
            @Nullable
            @Override
            protected String getDetails() {
                SFLogTableRow selected = myLogContentTable.getSelectedObject();
                return selected != null ? selected.getDetails() : null;
            }
        });
        myHeaderComponent = new SFLogEditorHeaderComponent();
        // replaceComponentAt clears whatever already sits in the slot, so the header ends up alone
        // in NORTH and the splitter alone in CENTER.
        replaceComponentAt(BorderLayout.NORTH, myHeaderComponent);
        OnePixelSplitter logContentAndRowDetailsSplitter = SFUIUtil.createSplitter(true, 0.8f,
                ScrollPaneFactory.createScrollPane(myLogContentTable, true),
                myRowDetailsPanel, "LogContentAndRowDetailsProportion");
        replaceComponentAt(BorderLayout.CENTER, logContentAndRowDetailsSplitter);
        // Must run last, because the load callbacks use the header, the table and the data file
        // set above.
        loadAndPrepareLogTableContent();
    }

    private void loadAndPrepareLogTableContent() {
        runLoadingBackgroundTask("Loading...", "Loading log...", () -> {
            try {
                myOriginalLogData = myLogFile.getLogData(myProject);
                // The header change is posted to the UI thread because this runs in the task body.
                // The table rows go through setTableItemsAndUpdateColumnsSize, which posts itself.
                invokeLaterIfNeeded(() -> {
                    myHeaderComponent.addLogLevelsInfo(myOriginalLogData.getLogLevelsPresentation());
                });
                setTableItemsAndUpdateColumnsSize(myOriginalLogData.getTableBodyRows());

            } catch (SFException ex) {
                new SFUINotifier().withTittle("Debug Log Editor").showError(ex);
                myLogContentTable.getEmptyText().setText("Cannot show log content", SimpleTextAttributes.ERROR_ATTRIBUTES);
                LOG.warn(ex);
            }
        });
    }

    /**
     * Runs on the UI thread and tries to keep the user's place. The selected row is captured
     * before setItems and its index is looked up in the new list. For example, a row selected at
     * index 40 of the full log that sits at index 3 of the filtered rows is scrolled to index 3.
     */
    private void setTableItemsAndUpdateColumnsSize(@NotNull List<SFLogTableRow> tableRows) {
        invokeLaterIfNeeded(() -> {
            ListTableModel<SFLogTableRow> tableModel = myLogContentTable.getLogContentTableModel();
            SFLogTableRow selected = myLogContentTable.getSelectedObject();
            tableModel.setItems(tableRows);
            myLogContentTable.updateColumnPreferredSize();
            SFTableUtil.invokeEnsureIndexIsVisibleLater(myLogContentTable, tableModel.indexOf(selected));
        });
    }

    /**
     * Static wrapper, so inner classes can call it through the outer class name.
     */
    private static void invokeLaterIfNeeded(Runnable runnable) {
        UIUtil.invokeLaterIfNeeded(runnable);
    }

    /**
     * Finds the current component in the slot from the content panel's BorderLayout and removes
     * it. It then adds the replacement, or leaves the slot empty when with is null, and
     * revalidates and repaints.
     */
    private void replaceComponentAt(@NotNull String location, @Nullable Component with) {
        BorderLayout contentLayout = (BorderLayout) getContentPanel().getLayout();
        Component toReplace = contentLayout.getLayoutComponent(location);
        if (toReplace != null) {
            remove(toReplace);
        }
        if (with != null) {
            add(with, location);
        }
        getContentPanel().revalidate();
        repaint();
    }

    /**
     * Shows the loading overlay with the given text and runs the task through SFUITask. The
     * finally block posts stopLoading even if the task throws, so the overlay cannot stay up after
     * a failure.
     */
    private void runLoadingBackgroundTask(@NotNull String decoratorPresentableText, String taskTitle, @NotNull Runnable task) {
        setLoadingText(decoratorPresentableText);
        startLoading();
        new SFUITask(taskTitle,false) {
            @Override
            protected void run(ProgressIndicator indicator) {
                try {
                    task.run();
                } finally {
                    invokeLaterIfNeeded(() -> stopLoading());
                }
            }
        }.runWithProgress();
    }

    private class SFLogEditorHeaderComponent extends EditorHeaderComponent {

        public SFLogEditorHeaderComponent() {
            DefaultActionGroup actionGroup = new DefaultActionGroup();
            actionGroup.add(new DebugOnlyCheckboxAction());
            actionGroup.add(new ShowLogRowDetailsAction());
            // A horizontal toolbar holding both checkboxes sits in NORTH. The log-level row is
            // added to CENTER later, by addLogLevelsInfo, once loading succeeds.
            ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("EditorToolbar", actionGroup, true);
            JComponent toolbarComponent = toolbar.getComponent();
            toolbarComponent.setOpaque(false);
            add(toolbarComponent, BorderLayout.NORTH);
        }

        /**
         * Builds one row of category/value pairs with a top border. hasNext is checked after next,
         * so separators go between entries but not after the last. For example, three levels give
         * label, value, separator, label, value, separator, label, value.
         */
        private void addLogLevelsInfo(@NotNull SFLogLevelsPresentation presentation) {
            NonOpaquePanel holder = new NonOpaquePanel(new HorizontalLayout(JBUI.scale(2)));
            holder.setBorder(IdeBorderFactory.createBorder(SideBorder.TOP));
            Iterator<SFLogLevelsPresentation.LogLevelInfo> levels = presentation.getLogLevelInfos().iterator();
            while (levels.hasNext()) {
                SFLogLevelsPresentation.LogLevelInfo info = levels.next();
                addLevelInfoAndSeparator(holder, info, levels.hasNext());
            }
            add(holder, BorderLayout.CENTER);
        }

        private void addLevelInfoAndSeparator(JPanel holder, @NotNull SFLogLevelsPresentation.LogLevelInfo info, boolean wantSeparator) {
            SimpleColoredComponent label = new SimpleColoredComponent();
            label.append(info.getLogCategory().getPresentableName(), SimpleTextAttributes.GRAY_ATTRIBUTES);
            holder.add(label, HorizontalLayout.LEFT);

            SimpleColoredComponent value = new SimpleColoredComponent();
            value.append(info.getValue(), SimpleTextAttributes.DARK_TEXT);
            holder.add(value, HorizontalLayout.LEFT);

            if (wantSeparator) {
                holder.add(new LogLevelSeparator(), HorizontalLayout.LEFT);
            }
        }
    }

    /**
     * mySelected holds the checkbox state here, and myDebugOnlyData caches the filtered view once
     * built.
     */
    private class DebugOnlyCheckboxAction extends CheckboxAction implements AnAction.TransparentUpdate {
        private static final String USER_DEBUG_EVENT_ID = "USER_DEBUG";
        private SFLogData myDebugOnlyData;
        private boolean mySelected = false;

        public DebugOnlyCheckboxAction() {
            super(ApexBundle.getText("user.debug.only.checkbox.text"));
        }

        @Override
        public void update(AnActionEvent e) {
            Presentation presentation = e.getPresentation();
            // Disabled until loading succeeds, because both filtering and switching back read
            // myOriginalLogData.
            presentation.setEnabled(myOriginalLogData != null);
            super.update(e);
        }

        @Override
        public boolean isSelected(AnActionEvent e) {
            return mySelected;
        }

        @Override
        public void setSelected(AnActionEvent e, boolean selected) {
            // The state is stored before the task starts, so the checkbox reflects the click at
            // once. The rows are swapped inside the loading task, and focus then returns to the
            // table.
            mySelected = selected;
            runLoadingBackgroundTask("Applying...", "Applying filters...", () -> {
                SFLogData data = selected ? getDebugOnlyData() : myOriginalLogData;
                setTableItemsAndUpdateColumnsSize(data.getTableBodyRows());
                SFLogFileEditorContentPanel.invokeLaterIfNeeded(SFLogFileEditorContentPanel.this.myLogContentTable::requestFocusInWindow);
            });
        }

        @NotNull
        private SFLogData getDebugOnlyData() {
            // Built on the first check and reused afterwards. A row is kept when its event
            // contains USER_DEBUG, so an event of "USER_DEBUG" matches, while rows with a null
            // event are dropped.
            if (myDebugOnlyData == null) {
                myDebugOnlyData = new SFFilteredLogData(myOriginalLogData, row -> {
                    String event = row.getEvent();
                    return event != null && StringUtil.contains(event, USER_DEBUG_EVENT_ID);
                });
            }
            return myDebugOnlyData;
        }
    }

    private class ShowLogRowDetailsAction extends CheckboxAction implements AnAction.TransparentUpdate {
        public ShowLogRowDetailsAction() {
            super(ApexBundle.getText("show.log.row.details"));
        }

        @Override
        public boolean isSelected(AnActionEvent e) {
            return myRowDetailsPanel.isShowDetails();
        }

        @Override
        public void setSelected(AnActionEvent e, boolean state) {
            // The state is saved to settings first, then the panel is rebuilt so it shows or hides
            // the details.
            myRowDetailsPanel.setShowDetails(state);
            myRowDetailsPanel.buildUI();
        }
    }

    /**
     * Rows are filtered once in the constructor, which runs inside the loading task when called
     * from getDebugOnlyData. Raw text, log levels and header lines are delegated to the original
     * data.
     */
    private static class SFFilteredLogData implements SFLogData {
        private final SFLogData myOriginalData;
        private final List<SFLogTableRow> myRows;

        public SFFilteredLogData(@NotNull SFLogData original, @NotNull Condition<SFLogTableRow> acceptableRowsCondition) {
            myOriginalData = original;
            myRows = ContainerUtil.filter(original.getTableBodyRows(), acceptableRowsCondition);
        }

        @NotNull
        @Override
        public List<SFLogTableRow> getTableBodyRows() {
            return myRows;
        }

        @NotNull
        @Override
        public String getRawText() {
            return myOriginalData.getRawText();
        }

        @NotNull
        @Override
        public SFLogLevelsPresentation getLogLevelsPresentation() {
            return myOriginalData.getLogLevelsPresentation();
        }

        @NotNull
        @Override
        public List<String> getHeaderLines() {
            return myOriginalData.getHeaderLines();
        }
    }

    private static final class LogLevelSeparator extends JComponent {
        /**
         * Scaled preferred size of 6 by 21, with the line drawn at x = 3, near its middle.
         */
        private final Dimension mySize = JBUI.size(6, 21);

        public LogLevelSeparator() {
        }

        @Override
        public Dimension getPreferredSize() {
            return mySize;
        }

        @Override
        protected void paintComponent(Graphics g) {
            Insets i = getInsets();
            // Outside Aqua and Darcula it draws a solid line at x = 3 from y = 2 to the parent
            // height minus 2. Otherwise it draws a gray dotted line (128 in light themes, 111 in
            // dark) starting 2 below the top inset. Both branches need a parent, because the
            // height comes from it.
            if (!UIUtil.isUnderAquaBasedLookAndFeel() && !UIUtil.isUnderDarcula()) {
                g.setColor(UIUtil.getSeparatorColor());
                if (getParent() != null) {
                    UIUtil.drawLine(g, 3, 2, 3, getParent().getSize().height - 2);
                }
            } else if (getParent() != null) {
                JBColor col = new JBColor(Gray._128, Gray._111);
                Graphics2D g2 = (Graphics2D) g;
                UIUtil.drawDoubleSpaceDottedLine(g2,
                        i.top + 2,
                        getParent().getSize().height - 2 - i.top - i.bottom,
                        3,
                        col,
                        false);
            }
        }
    }

    private static class StringRender extends ColoredTableCellRenderer {
        private final Project myProject;
        private final CompositeFilter myFilter;

        public StringRender(Project project) {
            myProject = project;
            myFilter = new CompositeFilter(myProject);
            myFilter.addFilter(new ApexStacktraceFilter(myProject));
            myFilter.addFilter(new UrlFilter());
        }

        @Override
        protected void customizeCellRenderer(JTable table, @Nullable Object value, boolean selected, boolean hasFocus, int row, int column) {
            setPaintFocusBorder(false);
            setBorder(null);
            if (value != null) {
                String line = value.toString();
                // The whole cell text is passed as one line, with its length as the end offset.
                Filter.Result result = myFilter.applyFilter(line, line.length());
                // currentOffset marks how far text has been appended, and items that start before
                // it overlap an earlier link and are skipped. For example, in a 50-character line
                // with a match at 10..30, 0..10 is appended as plain text, 10..30 as a link, and
                // 30..50 as plain text after the loop.
                int currentOffset = 0;
                if (result != null) {
                    for (Filter.ResultItem ri : result.getResultItems()) {
                        int startOffset = ri.getHighlightStartOffset();
                        if (startOffset < currentOffset) continue;

                        appendSimpleText(line, currentOffset, startOffset);

                        int endOffset = ri.getHighlightEndOffset();
                        String link = line.substring(startOffset, endOffset);
                        // A click navigates only when the item has hyperlink info. An item without
                        // it still renders in link style.
                        append(link, SimpleTextAttributes.LINK_ATTRIBUTES, (Runnable) () -> {
                            HyperlinkInfo info = ri.getHyperlinkInfo();
                            if (info != null) info.navigate(myProject);
                        });
                        currentOffset = endOffset;
                    }
                }
                // Appends the trailing text, or the whole line when nothing matched.
                appendSimpleText(line, currentOffset, line.length());
            }
        }

        private void appendSimpleText(String value, int startOffset, int endOffset) {
            String simpleText = value.substring(startOffset, endOffset);
            // Empty pieces are skipped, for example when a link starts at offset 0 or ends at the
            // end of the line.
            if (simpleText.length() > 0) {
                append(simpleText);
            }
        }
    }
}
