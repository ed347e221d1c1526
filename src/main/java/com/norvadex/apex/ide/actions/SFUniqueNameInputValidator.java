/*
 * Validates a name typed into a dialog. checkInput accepts every keystroke, so problems surface
 * only through getErrorText, and canClose lets the dialog close just when that returns null.
 * Subclasses supply the names already taken and may add checks in doGetErrorText, which runs only
 * after the empty check and the uniqueness check have both passed.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.ApexBundle;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SFUniqueNameInputValidator implements InputValidatorEx {

    @Override
    public boolean checkInput(final String inputString) {
        return true;
    }

    @Override
    public final boolean canClose(final String inputString) {
        return getErrorText(inputString) == null;
    }

    @Nullable
    @Override
    public final String getErrorText(final String inputString) {
        final String name = StringUtil.trim(inputString);
        // Trimming first means input made only of whitespace is reported as empty.
        if (StringUtil.isEmpty(name)) {
            return ApexBundle.getText("name.can.not.be.empty");
        }
        if (!isUniqueName(inputString, collectCurrentExistingNames())) {
            return ApexBundle.getText("name.already.exist", name);
        }
        return doGetErrorText(name);
    }

    /**
     * Hook for subclass-specific rules; it receives the trimmed name, and returning null accepts
     * it.
     */
    @Nullable
    protected String doGetErrorText(String name) {
        return null;
    }

    @NotNull
    protected abstract Collection<String> collectCurrentExistingNames();

    public static boolean isUniqueName(@NotNull final String testName, @NotNull final Collection<String> existingNames) {
        // Names are compared exactly as stored, with no mapping applied.
        return !existingNames.contains(testName);
    }

}
