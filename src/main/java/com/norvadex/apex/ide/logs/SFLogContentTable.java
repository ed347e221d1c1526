package com.norvadex.apex.ide.logs;

import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.awt.Component;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.NotNull;

/**
 * The table of the log editor: one row a line of the log's body, with its timestamp, event and details.
 */
public class SFLogContentTable extends TableView<SFLogTableRow> {

    public SFLogContentTable() {
        super(new ListTableModel<>(new ColumnInfo[]{
                new StringBasedColumnInfo<SFLogTableRow>("Timestamp", SFLogTableRow::getTimestampWithoutElapsedTime),
                new StringBasedColumnInfo<SFLogTableRow>("Event", SFLogTableRow::getEvent),
                new StringBasedColumnInfo<SFLogTableRow>("Details", SFLogTableRow::getDetails)
        }));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setShowGrid(false);
    }

    /**
     * Fits the timestamp and event columns to their widest cell, so the details column gets the rest of the width.
     */
    public void updateColumnPreferredSize() {
        // Only the first two columns. Details is left free to take the remaining width.
        for (int column = 0; column < 2 && column < getColumnCount(); column++) {
            // Starts from the header text, at the width of "m" per character. "Event" in a font
            // where "m" is 8 px gives 40.
            int width = getTableHeader() == null ? 0 : getColumnName(column).length() * getFontMetrics(getFont()).charWidth('m');
            for (int row = 0; row < getRowCount(); row++) {
                // Measures every row, so the cost grows with the log's length. Call it again after
                // the rows change.
                Component cell = prepareRenderer(getCellRenderer(row, column), row, column);
                width = Math.max(width, cell.getPreferredSize().width + getIntercellSpacing().width);
            }
            TableColumn tableColumn = getColumnModel().getColumn(column);
            tableColumn.setPreferredWidth(width);
            // The max width pins the column, so resizing the table widens only Details.
            tableColumn.setMaxWidth(width);
        }
    }

    @NotNull
    public ListTableModel<SFLogTableRow> getLogContentTableModel() {
        return getListTableModel();
    }
}
