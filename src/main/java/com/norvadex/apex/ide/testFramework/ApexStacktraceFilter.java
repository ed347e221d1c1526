/*
 * A console filter that turns Apex stack trace lines into links. StacktraceLineParser extracts the
 * location from a line, the project resolves it to a file, and the result spans the parsed link
 * range in console coordinates.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.testFramework.stacktraceParser.NavigationLinkInfo;
import com.norvadex.apex.ide.testFramework.stacktraceParser.StacktraceLineParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexStacktraceFilter implements Filter {
    private final StacktraceLineParser myLineParser;
    private final Project myProject;

    public ApexStacktraceFilter(@NotNull final Project project) {
        this.myProject = project;
        this.myLineParser = new StacktraceLineParser();
    }

    @Nullable
    public Result applyFilter(@NotNull final String line, final int entireLength) {
        final NavigationLinkInfo linkInfo = this.myLineParser.parseNavigationLinkInfo(line);
        // Lines the parser can't read, or whose file isn't found in the project, get no link.
        if (linkInfo == null) {
            return null;
        }
        final VirtualFile vFile = linkInfo.findVirtualFile(this.myProject);
        if (vFile == null) {
            return null;
        }
        // The parsed line number is shifted down by one for the hyperlink's zero-based line, while
        // the column is passed as parsed.
        final OpenFileHyperlinkInfo hyperlink = new OpenFileHyperlinkInfo(this.myProject, vFile, linkInfo.getLineNumber() - 1, linkInfo.getColumnNumber());
        // offset of this line within the whole console text
        final int textStartOffset = entireLength - line.length();
        final int linkStartPos = linkInfo.getLinkStartPos();
        final int linkEndPos = linkInfo.getLinkEndPos();
        // Link bounds are relative to the line. For example, entireLength 120, a 40-character line
        // and link 5..20 give the console range 85..100.
        return new Result(linkStartPos + textStartOffset, linkEndPos + textStartOffset, hyperlink);
    }
}
