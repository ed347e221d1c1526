/*
 * Holds the values a create dialog collects: the entered name, the destination folder and the
 * creation handler. All three are set once in the constructor, kept in final fields and returned
 * unchanged by the getters.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.psi.PsiDirectory;
import com.norvadex.apex.ide.actions.creationHandler.SFComponentCreationHandler;

import org.jetbrains.annotations.NotNull;

public class SFComponentParametersImpl implements SFComponentParameters {
    private final String myEnteredName;
    private final PsiDirectory myDestinationFolder;
    private final SFComponentCreationHandler myCreationHandler;

    public SFComponentParametersImpl(@NotNull String enteredName, @NotNull PsiDirectory destinationFolder,
                                     @NotNull SFComponentCreationHandler creationHandler) {
        myEnteredName = enteredName;
        myDestinationFolder = destinationFolder;
        myCreationHandler = creationHandler;
    }

    @NotNull
    @Override
    public String getEnteredName() {
        return myEnteredName;
    }

    @NotNull
    @Override
    public PsiDirectory getDestinationFolder() {
        return myDestinationFolder;
    }

    @NotNull
    @Override
    public SFComponentCreationHandler getCreationHandler() {
        return myCreationHandler;
    }
}
