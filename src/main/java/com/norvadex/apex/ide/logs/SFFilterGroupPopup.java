package com.norvadex.apex.ide.logs;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.ui.popup.PopupFactoryImpl;

import org.jetbrains.annotations.NotNull;

/**
 * The popup of a log table filter: the filter's check box actions, without a title or numbers, disabled ones hidden;
 * a check box keeps the popup open, so several values can be ticked in a row.
 */
public class SFFilterGroupPopup extends PopupFactoryImpl.ActionGroupPopup {

    public SFFilterGroupPopup(@NotNull ActionGroup actionGroup, @NotNull DataContext dataContext, int maxRowCount, @NotNull String actionPlace) {
        super(null, actionGroup, dataContext, false, false, false, true, null, maxRowCount, null, actionPlace);
    }

    @Override
    protected boolean isKeepingPopupOpen(@NotNull Object selectedValue) {
        // True for any selected value, so no choice closes the popup.
        return true;
    }
}
