/*
 * Recomputes the white space between a file's leaf blocks as the language's formatting model
 * describes it, returning either the whole new text (format) or applying white-space node edits to
 * the PSI (formatInPlace). A depth-first walk collects, for each leaf of non-zero length, the
 * chain of blocks that start at it. emit then picks that gap's white space, records an edit when
 * it differs, and notes each of those blocks' anchor column, alignment column and wrap. Only
 * leaves starting inside the range get new white space, and a gap holding anything but white space
 * is kept.
 */
package host;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IntelliJ's formatter, small: builds the block tree of the formatting model builder registered for the file's language,
 * walks its leaf blocks in order and rewrites the white space before each one from the spacing its parent gives between
 * the two neighbouring blocks, the wraps of the blocks that start there, and the indents and alignments of the blocks
 * that start a line (an indent counts from the nearest enclosing block that starts a line).
 */
final class HostFormatter {
    static final LanguageExtension<FormattingModelBuilder> FORMATTERS = new LanguageExtension<>("com.intellij.lang.formatter");

    private final PsiFile myFile;
    private final String myText;
    private final CodeStyleSettings mySettings;
    private final CommonCodeStyleSettings.IndentOptions myIndentOptions;
    private final int myRightMargin;
    private final TextRange myRange;

    private final StringBuilder myOut = new StringBuilder();
    /**
     * Child to parent, filled as visit descends; the root has no entry.
     */
    private final Map<Block, Block> myParents = new HashMap<>();
    /**
     * The column a block's lines are indented from: its own start column when it starts a line,
     * else its parent's anchor.
     */
    private final Map<Block, Integer> myAnchors = new HashMap<>();
    /**
     * The first column each alignment was met at; putIfAbsent keeps that first one.
     */
    private final Map<Alignment, Integer> myAlignmentColumns = new HashMap<>();
    private final Set<Wrap> mySeenWraps = new HashSet<>();
    /**
     * Blocks starting at the leaf about to be emitted, outermost first; cleared after each emitted
     * leaf.
     */
    private final List<Block> myPending = new ArrayList<>();
    private Block myPreviousLeaf;
    private final List<TextRange> myEditRanges = new ArrayList<>();
    private final List<String> myEditTexts = new ArrayList<>();

    private HostFormatter(@NotNull PsiFile file, @NotNull TextRange range) {
        myFile = file;
        myText = file.getText();
        mySettings = CodeStyleSettingsManager.getSettings(file.getProject());
        CommonCodeStyleSettings common = mySettings.getCommonSettings(file.getLanguage());
        // When the language's settings carry no indent options, a default set stands in.
        myIndentOptions = common.getIndentOptions() != null ? common.getIndentOptions() : new CommonCodeStyleSettings.IndentOptions();
        myRightMargin = mySettings.getRightMargin(file.getLanguage());
        myRange = range;
    }

    /** The file's text formatted within the range (white space outside it stays), or null when no formatter serves the language. */
    @Nullable
    static String format(@NotNull PsiFile file, @NotNull TextRange range) {
        FormattingModelBuilder builder = FORMATTERS.forLanguage(file.getLanguage());
        if (builder == null) return null;
        HostFormatter formatter = new HostFormatter(file, range);
        Block root = builder.createModel(file, formatter.mySettings).getRootBlock();
        formatter.myAnchors.put(root, 0);
        formatter.visit(root);
        // With no emitted leaf the end is 0 and the whole text is the tail; a blank tail shrinks
        // to one newline if it had any, else to nothing.
        int end = formatter.myPreviousLeaf == null ? 0 : formatter.myPreviousLeaf.getTextRange().getEndOffset();
        String tail = formatter.myText.substring(end);
        formatter.myOut.append(tail.trim().isEmpty() ? (tail.contains("\n") ? "\n" : "") : tail);
        return formatter.myOut.toString();
    }

    /**
     * Formats the element's range of its file in place: each white space that changes is replaced, inserted or deleted
     * in the PSI (from the end backwards, so the offsets stay true), which keeps the elements around it valid.
     */
    static void formatInPlace(@NotNull PsiFile file, @NotNull TextRange range) {
        FormattingModelBuilder builder = FORMATTERS.forLanguage(file.getLanguage());
        if (builder == null) return;
        HostFormatter formatter = new HostFormatter(file, range);
        Block root = builder.createModel(file, formatter.mySettings).getRootBlock();
        formatter.myAnchors.put(root, 0);
        formatter.visit(root);
        for (int i = formatter.myEditRanges.size() - 1; i >= 0; i--) {
            TextRange gap = formatter.myEditRanges.get(i);
            String text = formatter.myEditTexts.get(i);
            PsiElement old = gap.isEmpty() ? null : file.findElementAt(gap.getStartOffset());
            // A non-empty gap is edited only when one white-space element covers it exactly;
            // otherwise it is left as it is.
            if (old instanceof PsiWhiteSpace && old.getTextRange().equals(gap)) {
                if (text.isEmpty()) old.getNode().getTreeParent().removeChild(old.getNode());
                else old.getNode().getTreeParent().replaceChild(old.getNode(), whiteSpace(file, text));
            } else if (gap.isEmpty() && !text.isEmpty()) {
                PsiElement leaf = file.findElementAt(gap.getStartOffset());
                // the white space goes before the outermost element starting there, as a parser puts it, not into it
                ASTNode anchor = leaf == null ? null : leaf.getNode();
                while (anchor != null && anchor.getTreeParent().getTreeParent() != null && anchor.getTreeParent().getFirstChildNode() == anchor) anchor = anchor.getTreeParent();
                // With no element at the offset nothing is inserted; the climb stops at a child of
                // the file node.
                if (anchor != null) anchor.getTreeParent().addChild(whiteSpace(file, text), anchor);
            }
        }
    }

    private static ASTNode whiteSpace(PsiFile file, String text) {
        return PsiParserFacade.SERVICE.getInstance(file.getProject()).createWhiteSpaceFromText(text).getNode();
    }

    private void visit(Block block) {
        List<Block> children = block.getSubBlocks();
        if (children.isEmpty()) {
            // A zero-length leaf emits nothing, so blocks pending before it wait for the next real
            // leaf.
            if (block.getTextRange().getLength() > 0) {
                myPending.add(block);
                emit(block);
                myPending.clear();
            }
            return;
        }
        myPending.add(block);
        for (Block child : children) {
            myParents.put(child, block);
            visit(child);
        }
        // A composite none of whose children emitted a leaf is still pending and is dropped here.
        myPending.remove(block);
    }

    private void emit(Block leaf) {
        int start = leaf.getTextRange().getStartOffset();
        // With the previous leaf ending at 10 and this one starting at 13, the gap is the three
        // characters in between.
        String gap = myPreviousLeaf == null ? myText.substring(0, start) : myText.substring(myPreviousLeaf.getTextRange().getEndOffset(), start);
        boolean inRange = start >= myRange.getStartOffset() && start <= myRange.getEndOffset();
        String whiteSpace;
        if (!gap.trim().isEmpty()) {
            whiteSpace = gap; // text no block covers stays as it is
        } else if (myPreviousLeaf == null) {
            whiteSpace = inRange ? "" : gap;
        } else if (!inRange) {
            whiteSpace = gap;
        } else {
            whiteSpace = whiteSpaceBefore(leaf, gap);
        }
        // Only differing gaps are recorded, so formatInPlace leaves correct white space untouched.
        if (!whiteSpace.equals(gap)) {
            int gapStart = start - gap.length();
            myEditRanges.add(new TextRange(gapStart, start));
            myEditTexts.add(whiteSpace);
        }
        myOut.append(whiteSpace);
        boolean startsLine = myOut.length() == 0 || myOut.charAt(myOut.length() - 1) == '\n' || whiteSpace.contains("\n");
        int column = column();
        Block parent = myParents.get(myPending.get(0));
        int anchor = parent == null ? 0 : myAnchors.getOrDefault(parent, 0);
        for (Block block : myPending) {
            // A block on a new line anchors at the leaf's column; others inherit the anchor of the
            // outermost pending block's parent, e.g. 8 when that parent began a line at column 8.
            myAnchors.put(block, startsLine ? column : anchor);
            if (block.getAlignment() != null) myAlignmentColumns.putIfAbsent(block.getAlignment(), column);
            if (block.getWrap() != null) mySeenWraps.add(block.getWrap());
        }
        myOut.append(myText, start, leaf.getTextRange().getEndOffset());
        myPreviousLeaf = leaf;
    }

    private String whiteSpaceBefore(Block leaf, String gap) {
        Block first = myPending.get(0);
        Block parent = myParents.get(first);
        List<Block> siblings = parent.getSubBlocks();
        // The outermost pending block has an earlier sibling here, since a first child's parent
        // would itself still be pending.
        Block previous = siblings.get(siblings.indexOf(first) - 1);
        Spacing spacing = parent.getSpacing(previous, first);
        int gapLineFeeds = count(gap, '\n');
        // A gap holding a line break counts as one space: a line break followed by four spaces
        // gives 1, while three spaces alone give 3.
        int gapSpaces = gapLineFeeds > 0 ? 1 : gap.length();
        // Without a spacing rule the gap's spaces are kept (at least one allowed), up to two blank
        // lines are kept, and no line break is forced.
        if (spacing == null) spacing = Spacing.createSpacing(0, Math.max(gapSpaces, 1), 0, true, 2);

        int lineFeeds = spacing.getMinLineFeeds();
        if (spacing.shouldKeepLineFeeds() && gapLineFeeds > 0) {
            // Four line feeds with two blank lines kept give min(4, 3) = 3; a larger minimum from
            // the rule still wins.
            lineFeeds = Math.max(lineFeeds, Math.min(gapLineFeeds, spacing.getKeepBlankLines() + 1));
        }
        String previousText = myText.substring(myPreviousLeaf.getTextRange().getStartOffset(), myPreviousLeaf.getTextRange().getEndOffset());
        if (lineFeeds == 0 && previousText.startsWith("//")) lineFeeds = 1; // nothing may follow a line comment on its line
        if (lineFeeds == 0 && wraps(leaf, Math.max(spacing.getMinSpaces(), Math.min(gapSpaces, spacing.getMaxSpaces())))) lineFeeds = 1;

        if (lineFeeds == 0) {
            // A gap of five spaces under a rule of at least 1 and at most 1 becomes one space.
            int spaces = Math.max(spacing.getMinSpaces(), Math.min(gapSpaces, spacing.getMaxSpaces()));
            // two words are never glued together
            if (spaces == 0 && !gap.isEmpty() && Character.isJavaIdentifierPart(previousText.isEmpty() ? ' ' : previousText.charAt(previousText.length() - 1))
                    && Character.isJavaIdentifierPart(myText.charAt(leaf.getTextRange().getStartOffset()))) spaces = 1;
            return " ".repeat(spaces);
        }
        return "\n".repeat(lineFeeds) + indentString(lineIndent());
    }

    /** The column of a line that starts with the pending blocks: an aligned block's column, else the anchor plus their indents. */
    private int lineIndent() {
        // Only an alignment an earlier block recorded counts, since emit records the current
        // blocks after this runs.
        for (Block block : myPending) {
            Integer aligned = block.getAlignment() != null ? myAlignmentColumns.get(block.getAlignment()) : null;
            if (aligned != null) return aligned;
        }
        Block parent = myParents.get(myPending.get(0));
        // Anchor 4 with a NORMAL then a CONTINUATION indent, sizes 4 and 8, gives 4 + 4 + 8 = 16;
        // an absolute indent restarts at 0, and other types add nothing.
        int column = parent == null ? 0 : myAnchors.getOrDefault(parent, 0);
        for (Block block : myPending) {
            Indent indent = block.getIndent();
            if (indent == null) continue;
            if (indent.isAbsolute()) column = 0;
            if (indent.getType() == Indent.Type.NORMAL) column += myIndentOptions.INDENT_SIZE;
            else if (indent.getType() == Indent.Type.CONTINUATION) column += myIndentOptions.CONTINUATION_INDENT_SIZE;
        }
        return column;
    }

    /** Whether a block starting at the leaf wraps: always, or as needed when its first line would pass the right margin. */
    private boolean wraps(Block leaf, int spaces) {
        for (Block block : myPending) {
            Wrap wrap = block.getWrap();
            if (wrap == null || wrap.getType() == WrapType.NONE) continue;
            // A wrap not yet seen is at its first element, which wraps only when the wrap asks for
            // that.
            boolean first = !mySeenWraps.contains(wrap);
            if (first && !wrap.isWrapFirstElement()) continue;
            if (wrap.getType() == WrapType.ALWAYS) return true;
            String text = myText.substring(block.getTextRange().getStartOffset(), block.getTextRange().getEndOffset());
            int lineEnd = text.indexOf('\n');
            // column() is still the previous leaf's end, as the gap is not yet written: column 110
            // plus 1 space plus a 12-character first line is 123, past a margin of 120.
            if (column() + spaces + (lineEnd < 0 ? text.length() : lineEnd) > myRightMargin) return true;
        }
        return false;
    }

    private int column() {
        // A tab jumps to the next multiple of TAB_SIZE: with 4, a tab after two characters reaches
        // column 4.
        int lineStart = myOut.lastIndexOf("\n") + 1;
        int column = 0;
        for (int i = lineStart; i < myOut.length(); i++) {
            column = myOut.charAt(i) == '\t' ? (column / myIndentOptions.TAB_SIZE + 1) * myIndentOptions.TAB_SIZE : column + 1;
        }
        return column;
    }

    private String indentString(int column) {
        if (!myIndentOptions.USE_TAB_CHARACTER) return " ".repeat(column);
        // Column 10 with tab size 4 gives two tabs and two spaces.
        return "\t".repeat(column / myIndentOptions.TAB_SIZE) + " ".repeat(column % myIndentOptions.TAB_SIZE);
    }

    private static int count(String text, char c) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) if (text.charAt(i) == c) n++;
        return n;
    }
}
