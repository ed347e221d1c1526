// Stand-in for IntelliJ Platform's BaseListPopupStep (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.ui.popup.PopupStep;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseListPopupStep<T> implements PopupStep<T> {
    private final String myTitle;
    private final List<T> myValues;

    public BaseListPopupStep(@Nullable String title, List<? extends T> values) {
        myTitle = title;
        myValues = new ArrayList<>(values);
    }

    @Nullable
    public String getTitle() {
        return myTitle;
    }

    @NotNull
    public List<T> getValues() {
        return myValues;
    }

    public Icon getIconFor(T value) {
        return null;
    }

    @NotNull
    public String getTextFor(T value) {
        return String.valueOf(value);
    }

    @Nullable
    @Override
    public PopupStep onChosen(T selectedValue, boolean finalChoice) {
        return FINAL_CHOICE;
    }

    /** The runnable runs once the popup has closed; the host's popups close at once. */
    public PopupStep doFinalStep(@Nullable Runnable runnable) {
        if (runnable != null) runnable.run();
        return FINAL_CHOICE;
    }
}
