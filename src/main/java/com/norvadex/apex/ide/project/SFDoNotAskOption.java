/*
 * Base for dialog do-not-ask checkboxes. The option can be hidden, is not saved when the dialog is
 * cancelled, and takes its label from the bundle key do.not.ask.me.again; subclasses supply the
 * remaining methods.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.ui.DialogWrapper;
import com.norvadex.apex.ApexBundle;

import org.jetbrains.annotations.NotNull;

public abstract class SFDoNotAskOption implements DialogWrapper.DoNotAskOption {
    @Override
    public boolean canBeHidden() {
        return true;
    }

    @Override
    public boolean shouldSaveOptionsOnCancel() {
        return false;
    }

    @NotNull
    @Override
    public String getDoNotShowMessage() {
        return ApexBundle.getText("do.not.ask.me.again");
    }
}
