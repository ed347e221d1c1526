// Stand-in for IntelliJ Platform's Filter (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.filters;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds links in a line of console text. */
public interface Filter {
    @Nullable
    Result applyFilter(@NotNull String line, int entireLength);

    class ResultItem {
        private final int myHighlightStartOffset;
        private final int myHighlightEndOffset;
        private final HyperlinkInfo myHyperlinkInfo;

        public ResultItem(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo) {
            myHighlightStartOffset = highlightStartOffset;
            myHighlightEndOffset = highlightEndOffset;
            myHyperlinkInfo = hyperlinkInfo;
        }

        public int getHighlightStartOffset() {
            return myHighlightStartOffset;
        }

        public int getHighlightEndOffset() {
            return myHighlightEndOffset;
        }

        @Nullable
        public HyperlinkInfo getHyperlinkInfo() {
            return myHyperlinkInfo;
        }
    }

    class Result extends ResultItem {
        private final List<ResultItem> myResultItems;

        public Result(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo) {
            super(highlightStartOffset, highlightEndOffset, hyperlinkInfo);
            myResultItems = Collections.singletonList(this);
        }

        public Result(@NotNull List<ResultItem> resultItems) {
            super(0, 0, null);
            myResultItems = resultItems;
        }

        @NotNull
        public List<ResultItem> getResultItems() {
            return myResultItems;
        }
    }
}
