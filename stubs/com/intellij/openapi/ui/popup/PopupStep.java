// Stand-in for IntelliJ Platform's PopupStep (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui.popup;

import org.jetbrains.annotations.Nullable;

public interface PopupStep<T> {
    PopupStep FINAL_CHOICE = null;

    @Nullable
    PopupStep onChosen(T selectedValue, boolean finalChoice);
}
