package com.norvadex.apex.ide.completion;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the parser which keywords may stand at the caret: the text around the caret is parsed again
 * with a completion state at the caret offset, and the parser records each keyword it tries there.
 */
public class ApexKeywordCompletionUtils {

    private ApexKeywordCompletionUtils() {
    }

    /**
     * Parses the nearest {@code stopClass} ancestor of the position (the part of it in the given
     * language: the whole file, or the query of a bracketed SOQL expression) and returns the
     * keywords the parser expected at the position, in the order it tried them. The collection is
     * mutable; callers add to it.
     *
     * @param strict whether the position itself may not count as the {@code stopClass} ancestor
     */
    @NotNull
    public static Collection<String> getCompletionStateItems(@NotNull PsiElement position,
                                                             @NotNull Language language,
                                                             @NotNull Class<? extends PsiElement> stopClass,
                                                             boolean strict) {
        Collection<String> result = new ArrayList<>();
        // With strict set, the position itself is never taken as the container.
        PsiElement container = PsiTreeUtil.getParentOfType(position, stopClass, strict);
        ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
        // No container or no parser for the language gives an empty collection.
        if (container == null || definition == null) {
            return result;
        }
        ASTNode root = findRoot(position, container);
        // Null only when the walk up from the position never meets the container.
        if (root == null) {
            return result;
        }
        // A file starts from the file node type; any other root starts from its own element type,
        // so the parser begins with the rule for that node.
        IElementType rootType = root.getPsi() instanceof PsiFile ? definition.getFileNodeType() : root.getElementType();
        // The builder sees only the root's text, so the offset is relative to it; e.g. position
        // 120 in a root starting at 100 gives 20.
        int offset = position.getTextRange().getStartOffset() - root.getStartOffset();

        // Lexer and builder work on the root's text alone, not the whole file.
        PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(position.getProject(), root, definition.createLexer(position.getProject()), language, root.getChars());
        GeneratedParserUtilBase.CompletionState state = new GeneratedParserUtilBase.CompletionState(offset);
        // With this state set, the parser records at the offset every keyword it tries.
        builder.putUserData(GeneratedParserUtilBase.COMPLETION_STATE_KEY, state);
        // The tree this parse builds is dropped; only the recorded state is used.
        definition.createParser(position.getProject()).parse(rootType, builder);
        // Copied into a list so callers can add to it.
        result.addAll(state.items);
        return result;
    }

    /**
     * The file itself, or the child of the container that holds the position: for a SOQL
     * expression, its lazily parsed query.
     */
    private static ASTNode findRoot(@NotNull PsiElement position, @NotNull PsiElement container) {
        if (container instanceof PsiFile) {
            return container.getNode();
        }
        PsiElement element = position;
        // Walks up to the direct child of the container that holds the position.
        while (element != null && element.getParent() != container) {
            element = element.getParent();
        }
        // Null when the top of the tree is reached first.
        return element == null ? null : element.getNode();
    }
}
