package com.norvadex.apex.ide.actions;

import com.intellij.psi.PsiDirectory;
import com.norvadex.apex.ide.actions.creationHandler.SFComponentCreationHandler;

import org.jetbrains.annotations.NotNull;

/**
 * What a create dialog hands to the creator: the entered name, the folder to create in and the
 * handler that creates the component.
 */
public interface SFComponentParameters extends SFNamedEntityParameters {
    /**
     * The directory the new component is created in.
     */
    @NotNull
    PsiDirectory getDestinationFolder();

    /**
     * Creates the component and post-processes it once it is shown.
     */
    @NotNull
    SFComponentCreationHandler getCreationHandler();
}
