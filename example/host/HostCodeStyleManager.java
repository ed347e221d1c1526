/*
 * Answers the platform's code style calls by handing each reformat to HostFormatter.formatInPlace
 * over a text range of the element's file, so only white space changes. Element, single-range and
 * newly-added-node calls all reduce to one range, and a set of ranges runs from the last start
 * back to the first. Indent queries return false or null, and the Indent calls and the Document
 * variant throw.
 */
package host;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.ChangedRangesInfo;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.Indent;
import com.intellij.lang.ASTNode;
import com.intellij.util.ThrowableRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * IntelliJ's code style manager, as far as the plug-in asks it: reformatting an element, a range or a file runs the host's
 * formatter over that range in place. The rest of what the platform's manager does is not asked for here.
 */
final class HostCodeStyleManager extends CodeStyleManager {
    private final Project myProject;

    HostCodeStyleManager(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    @Override
    public Project getProject() {
        return myProject;
    }

    @NotNull
    @Override
    public PsiElement reformat(@NotNull PsiElement element) {
        // HostFormatter counts a leaf as in range when it starts between the two offsets, both
        // ends included, so the white space after the element is recomputed too.
        return reformatRange(element, element.getTextRange().getStartOffset(), element.getTextRange().getEndOffset());
    }

    @NotNull
    @Override
    public PsiElement reformat(@NotNull PsiElement element, boolean canChangeWhiteSpacesOnly) {
        // The flag changes nothing, since HostFormatter only ever rewrites white space.
        return reformat(element);
    }

    @Override
    public PsiElement reformatRange(@NotNull PsiElement element, int startOffset, int endOffset) {
        HostFormatter.formatInPlace(element.getContainingFile(), new TextRange(startOffset, endOffset));
        // The same element object is returned, because formatInPlace only removes, replaces or
        // inserts white-space nodes.
        return element;
    }

    @Override
    public PsiElement reformatRange(@NotNull PsiElement element, int startOffset, int endOffset, boolean canChangeWhiteSpacesOnly) {
        return reformatRange(element, startOffset, endOffset);
    }

    @Override
    public void reformatText(@NotNull PsiFile file, int startOffset, int endOffset) {
        HostFormatter.formatInPlace(file, new TextRange(startOffset, endOffset));
    }

    @Override
    public void reformatText(@NotNull PsiFile file, @NotNull Collection<TextRange> ranges) {
        List<TextRange> sorted = new ArrayList<>(ranges);
        // The ranges are sorted by start, highest first: [0,10) and [20,30) run as [20,30) then
        // [0,10), so a length change in the later range cannot shift the earlier one's offsets.
        sorted.sort((a, b) -> Integer.compare(b.getStartOffset(), a.getStartOffset()));
        for (TextRange range : sorted) reformatText(file, range.getStartOffset(), range.getEndOffset());
    }

    @Override
    public void reformatTextWithContext(@NotNull PsiFile file, @NotNull ChangedRangesInfo info) {
        // The changed ranges in info are not read; the whole file, from 0 to its text length, is
        // formatted.
        reformatText(file, 0, file.getTextLength());
    }

    /** The line's indent is set by formatting the line's first element. */
    @Override
    public void adjustLineIndent(@NotNull PsiFile file, TextRange rangeToAdjust) {
        reformatText(file, rangeToAdjust.getStartOffset(), rangeToAdjust.getEndOffset());
    }

    @Override
    public int adjustLineIndent(@NotNull PsiFile file, int offset) {
        // An empty range still takes in the leaf that starts exactly at offset; a leaf that merely
        // contains offset keeps its white space.
        reformatText(file, offset, offset);
        // The offset comes back as given, not moved past an inserted indent.
        return offset;
    }

    @Override
    public int adjustLineIndent(@NotNull Document document, int offset) {
        throw new UnsupportedOperationException("the host adjusts indents through the PSI only");
    }

    @Override
    public boolean isLineToBeIndented(@NotNull PsiFile file, int offset) {
        return false;
    }

    @Override
    public String getLineIndent(@NotNull PsiFile file, int offset) {
        return null;
    }

    @Override
    public String getLineIndent(@NotNull Document document, int offset) {
        return null;
    }

    @Override
    public Indent getIndent(String text, FileType fileType) {
        throw new UnsupportedOperationException("not asked for by the plug-in");
    }

    @Override
    public String fillIndent(Indent indent, FileType fileType) {
        throw new UnsupportedOperationException("not asked for by the plug-in");
    }

    @Override
    public Indent zeroIndent() {
        throw new UnsupportedOperationException("not asked for by the plug-in");
    }

    @Override
    public void reformatNewlyAddedElement(@NotNull ASTNode block, @NotNull ASTNode addedElement) {
        // The block is not used; only the added node's own text range is formatted.
        reformat(addedElement.getPsi());
    }

    @Override
    public boolean isSequentialProcessingAllowed() {
        return true;
    }

    @Override
    public void performActionWithFormatterDisabled(Runnable r) {
        // This manager keeps no disabled flag, so a reformat called inside r still formats.
        r.run();
    }

    @Override
    public <T extends Throwable> void performActionWithFormatterDisabled(ThrowableRunnable<T> r) throws T {
        r.run();
    }

    @Override
    public <T> T performActionWithFormatterDisabled(Computable<T> r) {
        return r.compute();
    }
}
