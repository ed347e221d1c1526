/*
 * Filter contract: text for display plus a per-log acceptance test.
 */
package com.norvadex.apex.ide.logs;

import org.jetbrains.annotations.NotNull;

public interface LogTableItemFilter {

    @NotNull
    String getPresentableText();

    boolean accept(@NotNull SFLog log);
}
