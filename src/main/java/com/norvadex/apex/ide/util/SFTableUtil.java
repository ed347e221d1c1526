/*
 * Selects and scrolls to a table row given by its model index, deferring the work to the UI
 * thread.
 */
package com.norvadex.apex.ide.util;

import com.intellij.ui.ScrollingUtil;
import com.intellij.ui.TableUtil;
import com.intellij.ui.table.JBTable;
import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/** Table helpers that take model row indices and convert them to view indices */
public class SFTableUtil {

    public static void invokeEnsureIndexIsVisibleLater(@NotNull final JBTable table, final int modelIndex) {
        ApplicationManager.getApplication().invokeLater(() -> {
            // Only indices above zero are acted on. The model index is converted because sorting
            // or filtering can place the row at a different view position.
            if (modelIndex > 0) {
                int rowIndexToView = table.convertRowIndexToView(modelIndex);
                TableUtil.selectRows(table, new int[]{rowIndexToView});
                ScrollingUtil.ensureIndexIsVisible(table, rowIndexToView, 0);
            }
        });
    }

}
