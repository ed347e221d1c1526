package com.norvadex.apex.ide.actions;

import org.jetbrains.annotations.NotNull;

/** Interface for parameters that expect a name input from the user */
public interface SFNamedEntityParameters {
    /**
     * The name as typed by the user; never null.
     */
    @NotNull
    String getEnteredName();
}
