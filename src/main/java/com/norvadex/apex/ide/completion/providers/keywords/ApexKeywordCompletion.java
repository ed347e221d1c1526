/*
 * Base completion provider that adds one bold keyword lookup at the caret. addCompletions asks
 * isApplicable, builds the lookup with createLookupElementBuilder, attaches the optional insert
 * handler and wraps the result in the tail type chosen by suggestTailTypeFromPosition. Subclasses
 * narrow applicability and use stopClimbing as the boundary of their parent walks. LeafIterator
 * gives forward and backward leaf stepping over the PSI tree.
 */
package com.norvadex.apex.ide.completion.providers.keywords;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexKeywordCompletion extends CompletionProvider<CompletionParameters> {

    @NotNull
    protected final IElementType myKeyword;
    /**
     * Default tail returned by suggestTailTypeFromPosition; a subclass override may ignore it.
     */
    private final TailType myTailType;
    /**
     * May be null, in which case the lookup gets no custom insert handler.
     */
    private final InsertHandler<LookupElement> myInsertHandler;

    public ApexKeywordCompletion(@NotNull IElementType keyword, TailType tailType) {
        this(keyword, tailType, null);
    }

    public ApexKeywordCompletion(@NotNull IElementType keyword,
                                 TailType tailType,
                                 @Nullable InsertHandler<LookupElement> insertHandler) {
        myKeyword = keyword;
        myTailType = tailType;
        myInsertHandler = insertHandler;
    }

    @Override
    protected void addCompletions(
            @NotNull CompletionParameters parameters,
            ProcessingContext context,
            @NotNull CompletionResultSet result) {
        if (!isApplicable(parameters, context)) {
            return;
        }
        LookupElementBuilder builder = createLookupElementBuilder(myKeyword);
        if (myInsertHandler != null) {
            builder = builder.withInsertHandler(myInsertHandler);
        }
        // The tail is computed from the caret position on every call, so subclasses can vary it,
        // such as dropping the space after a dot.
        result.addElement(
                TailTypeDecorator.withTail(builder, suggestTailTypeFromPosition(parameters.getPosition())));
    }

    @NotNull
    protected TailType suggestTailTypeFromPosition(@NotNull PsiElement position) {
        return myTailType;
    }

    /**
     * Rejects the keyword when the caret leaf has a sibling that already has the keyword's element
     * type, which keeps it from being offered twice in one node. It also rejects it when the caret
     * leaf is a single-quoted string literal.
     */
    protected boolean isApplicable(CompletionParameters parameters, ProcessingContext context) {
        PsiElement position = parameters.getPosition();
        return !hasSiblingWithElementType(position, getKeyword()) &&
                !isString(position);
    }

    private static boolean isString(@NotNull PsiElement position) {
        return ApexElementTypeHolder.SINGLE_QUOTED_STRING_LITERAL.equals(getElementType(position));
    }

    /**
     * Scans every child of psi's parent, skipping psi itself. With children [x, caret, kw], where
     * kw has the type, the result is true. A null parent gives false.
     */
    protected static boolean hasSiblingWithElementType(@NotNull PsiElement psi, @NotNull IElementType type) {
        PsiElement parent = psi.getParent();
        if (parent != null) {
            PsiElement child = parent.getFirstChild();
            while (child != null) {
                if (child != psi) {
                    IElementType elementType = getElementType(child);
                    if (type.equals(elementType)) {
                        return true;
                    }
                }
                child = child.getNextSibling();
            }
        }

        return false;
    }

    /**
     * Returns null for an element with no AST node. Equals on a type then yields false, so such
     * siblings never match.
     */
    protected static IElementType getElementType(@NotNull PsiElement element) {
        ASTNode ast = element.getNode();
        return ast == null ? null : ast.getElementType();
    }

    /**
     * Not called in this class; subclasses use it to end their parent climbs at the file, a type
     * or a member declaration.
     */
    protected boolean stopClimbing(@NotNull PsiElement psi) {
        return psi instanceof PsiFile ||
                psi instanceof ApexPsiTypeDeclaration ||
                psi instanceof ApexPsiMemberDeclaration;
    }

    protected IElementType getKeyword() {
        return myKeyword;
    }

    /**
     * The lookup text is whatever the element type's toString returns, shown in bold;
     * ApexDmlCompletion overrides this to use its own string.
     */
    protected LookupElementBuilder createLookupElementBuilder(IElementType keyword) {
        return LookupElementBuilder.create(keyword.toString())
                .bold();
    }

    /**
     * Strategy for stepping to the adjacent leaf in either direction; next returns null when there
     * is no further leaf that way.
     */
    public interface LeafIterator {
        LeafIterator FORWARD = new LeafIterator() {
            @Nullable
            @Override
            public PsiElement next(@NotNull PsiElement psi) {
                return PsiTreeUtil.nextLeaf(psi);
            }
        };
        LeafIterator BACKWARD = new LeafIterator() {
            @Nullable
            @Override
            public PsiElement next(@NotNull PsiElement psi) {
                return PsiTreeUtil.prevLeaf(psi);
            }
        };

        @Nullable
        PsiElement next(@NotNull PsiElement psi);
    }

}
