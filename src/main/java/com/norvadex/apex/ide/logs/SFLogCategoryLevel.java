package com.norvadex.apex.ide.logs;

import com.sforce.soap.apex.LogCategoryLevel;

import org.jetbrains.annotations.NotNull;

/**
 * The level of a debug log category, from the fewest entries to the most; the presentable text is
 * also the value a DebugLevel record holds.
 */
public enum SFLogCategoryLevel {
    /**
     * Declared from fewest entries to most. Ordinal and compareTo follow declaration order, so
     * keep it when adding levels.
     */
    NONE("NONE", LogCategoryLevel.None),
    ERROR("ERROR", LogCategoryLevel.Error),
    WARN("WARN", LogCategoryLevel.Warn),
    INFO("INFO", LogCategoryLevel.Info),
    DEBUG("DEBUG", LogCategoryLevel.Debug),
    FINE("FINE", LogCategoryLevel.Fine),
    FINER("FINER", LogCategoryLevel.Finer),
    FINEST("FINEST", LogCategoryLevel.Finest);

    private final String myPresentableText;
    private final LogCategoryLevel myLogCategoryLevel;

    SFLogCategoryLevel(String presentableText, LogCategoryLevel logCategoryLevel) {
        myPresentableText = presentableText;
        myLogCategoryLevel = logCategoryLevel;
    }

    @NotNull
    public String getPresentableText() {
        return myPresentableText;
    }

    @NotNull
    public LogCategoryLevel getLogCategoryLevel() {
        return myLogCategoryLevel;
    }

    @Override
    public String toString() {
        // Anything rendered through toString, such as a combo box, shows the presentable text.
        return myPresentableText;
    }
}
