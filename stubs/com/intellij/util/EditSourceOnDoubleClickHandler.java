// Stand-in for IntelliJ Platform's EditSourceOnDoubleClickHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.util;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.pom.Navigatable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** A double click on a table row navigates to what the table gives as its navigatable. */
public class EditSourceOnDoubleClickHandler {
    public static void install(JTable table) {
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2) return;
                Navigatable navigatable = CommonDataKeys.NAVIGATABLE.getData(DataManager.getInstance().getDataContext(table));
                if (navigatable != null && navigatable.canNavigate()) navigatable.navigate(true);
            }
        });
    }
}
