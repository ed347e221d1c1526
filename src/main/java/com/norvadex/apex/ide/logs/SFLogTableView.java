package com.norvadex.apex.ide.logs;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.util.List;

import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The table of the Debug Logs tool window: one row a log, a column a {@link SFLogHeaderColumn}. It gives the actions
 * of its popup the table itself ({@link #TABLE_VIEW_KEY}) and opening a log in the log editor as its navigation,
 * which marks the log read.
 */
public class SFLogTableView extends TableView<SFLog> implements DataProvider, LogDataPack {
    /**
     * Popup actions read the table through this key, and getData answers it with this table.
     */
    public static final DataKey<TableView<SFLog>> TABLE_VIEW_KEY = DataKey.create("SFLogTableView");

    private final Project myProject;

    public SFLogTableView(@NotNull Project project) {
        super(new ListTableModel<>(createColumns()));
        myProject = project;
    }

    @NotNull
    private static ColumnInfo[] createColumns() {
        // The order here is the table's column order.
        return new ColumnInfo[]{
                new StringBasedColumnInfo<SFLog>(SFLogHeaderColumn.USER.getName(), SFLog::getUser),
                new StringBasedColumnInfo<SFLog>(SFLogHeaderColumn.APPLICATION.getName(), SFLog::getApplication),
                new StringBasedColumnInfo<SFLog>(SFLogHeaderColumn.OPERATION.getName(), SFLog::getOperation),
                new StringBasedColumnInfo<SFLog>(SFLogHeaderColumn.TIME.getName(), SFLog::getTimePresentableText),
                new StringBasedColumnInfo<SFLog>(SFLogHeaderColumn.STATUS.getName(), SFLog::getStatus),
                new StringBasedColumnInfo<SFLog>(SFLogHeaderColumn.SIZE.getName(), SFLog::getSize)
        };
    }

    /**
     * Shows only the rows the filter includes; the filter is asked again when the row sorter is told that all rows
     * changed.
     */
    public void setRowFilter(@NotNull RowFilter<ListTableModel<SFLog>, Integer> filter) {
        // Each call builds a new sorter, replacing the previous one along with its sort keys.
        TableRowSorter<ListTableModel<SFLog>> sorter = new TableRowSorter<>(getListTableModel());
        sorter.setRowFilter(filter);
        setRowSorter(sorter);
    }

    @NotNull
    @Override
    public List<SFLog> getLogs() {
        // The model's items, including rows the filter hides.
        return getItems();
    }

    @Nullable
    @Override
    public Object getData(@NotNull String dataId) {
        if (TABLE_VIEW_KEY.getName().equals(dataId)) {
            return this;
        }
        if (CommonDataKeys.NAVIGATABLE.getName().equals(dataId)) {
            SFLog selected = getSelectedObject();
            // With no selection this is null, so there is nothing to navigate to.
            return selected != null ? new LogNavigatable(selected) : null;
        }
        return null;
    }

    /**
     * Opens the log in the log editor.
     */
    private class LogNavigatable implements Navigatable {
        private final SFLog myLog;

        LogNavigatable(@NotNull SFLog log) {
            myLog = log;
        }

        @Override
        public void navigate(boolean requestFocus) {
            // Marked read before opening and repainted after, so the row shows the read state at
            // once.
            myLog.setRead(true);
            FileEditorManager.getInstance(myProject).openFile(myLog.getInMemoryVirtualFile(), requestFocus);
            repaint();
        }

        @Override
        public boolean canNavigate() {
            return true;
        }

        @Override
        public boolean canNavigateToSource() {
            return true;
        }
    }
}
