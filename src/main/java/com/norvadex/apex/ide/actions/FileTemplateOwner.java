/*
 * Implemented by whatever names a file template to create from.
 */
package com.norvadex.apex.ide.actions;

import org.jetbrains.annotations.NotNull;

public interface FileTemplateOwner {
    @NotNull String getTemplateName();
}
