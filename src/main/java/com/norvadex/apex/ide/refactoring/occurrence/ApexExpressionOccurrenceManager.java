/*
 * Finds each place in a search scope where the text of the selected expression occurs again. Text
 * is compared with whitespace removed, except for quoted string literals, which must match
 * exactly. The scope's PSI tree is walked recursively. For each expression child whose text
 * contains the target, the match's document offsets are computed and turned back into an
 * expression through IntroduceRefactoringUtils. Each found expression is recorded with its start
 * offset, so the same start is not added twice.
 */
package com.norvadex.apex.ide.refactoring.occurrence;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.DummyHolder;
import com.norvadex.apex.ide.refactoring.IntroduceRefactoringUtils;
import com.norvadex.gen.apex.psi.ApexExpression;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexExpressionOccurrenceManager extends ApexBaseOccurrenceManager {
    /**
     * Root of the walk; its containing file is also the file in which matched ranges are turned
     * back into expressions.
     */
    private final PsiElement mySearchScope;
    private final Document myDocument;

    public ApexExpressionOccurrenceManager(@NotNull Document doc, @NotNull ApexExpression selectedExpr,
                                           @NotNull PsiElement occurrencesSearchScope) {
        super(selectedExpr);
        mySearchScope = occurrencesSearchScope;
        this.myDocument = doc;
    }

    @NotNull
    @Override
    public ApexExpression[] findOccurrences(boolean considerDummy) {
        final List<ApexExpression> result = new ArrayList<ApexExpression>();
        // Absolute document start offsets of the matches taken so far, kept in step with result;
        // this is what stops a nested or repeated match from being added twice.
        final List<Integer> foundedStartOffsets = new ArrayList<Integer>();
        addExpressionOccurrences(getMainOccurrence(), result, foundedStartOffsets, mySearchScope, considerDummy);
        return result.toArray(new ApexExpression[result.size()]);
    }

    private void addExpressionOccurrences(final ApexExpression expr,
                                          final List<ApexExpression> result,
                                          final List<Integer> foundedStartOffsets,
                                          final PsiElement scope,
                                          final boolean considerDummy) {

        final String exprString = expr.getText();
        // Removing every whitespace character lets "a + b" and "a+b" compare as equal.
        final String exprReplacedString = exprString.replaceAll("\\s", "");

        final PsiElement[] children = scope.getChildren();
        for (PsiElement child : children) {
            if (child instanceof ApexExpression) {
                final String childString = child.getText();
                final String childReplacedString = childString.replaceAll("\\s", "");
                if (isChildContainsExpression(exprString, exprReplacedString, childString, childReplacedString)) {
                    // i counts how many matches inside this child to skip, so the first match
                    // whose start is not yet recorded is the one chosen.
                    int i = 0;
                    Pair<Integer, Integer> exprOffsets = getExpressionOccurrenceOffsets(exprString, exprReplacedString, child, childString, childReplacedString, i);
                    while (exprOffsets != null && foundedStartOffsets.contains(exprOffsets.first)) {
                        exprOffsets = getExpressionOccurrenceOffsets(exprString, exprReplacedString, child, childString, childReplacedString, ++i);
                    }
                    while (exprOffsets != null && foundedStartOffsets.contains(exprOffsets.first)) {
                        exprOffsets = getExpressionOccurrenceOffsets(exprString, exprReplacedString, child, childString, childReplacedString, exprOffsets.second);
                    }
                    if (exprOffsets != null && !foundedStartOffsets.contains(exprOffsets.first)) {
                        // The found document range is mapped back to an expression; a null result
                        // drops the match.
                        PsiFile psiFile = mySearchScope.getContainingFile();
                        final ApexExpression selectedExpr = IntroduceRefactoringUtils.getSelectedExpression(myDocument, psiFile,
                                exprOffsets.first, exprOffsets.second, false);
                        if (selectedExpr != null) {
                            final PsiElement context = selectedExpr.getContext();
                            // Expressions whose context is a DummyHolder are kept only when
                            // considerDummy is true; all others are always kept.
                            if (context != null && context instanceof DummyHolder) {
                                if (considerDummy)
                                    addExpressionOccurrence(result, foundedStartOffsets, exprOffsets.first, selectedExpr);
                            } else {
                                addExpressionOccurrence(result, foundedStartOffsets, exprOffsets.first, selectedExpr);
                            }
                        }
                    }
                }
            }

            // Recursion covers every child, including expression children already matched, so
            // occurrences nested inside larger matches are also reached.
            addExpressionOccurrences(expr, result, foundedStartOffsets,
                    child, considerDummy);
        }
    }

    /**
     * Quoted literals need an exact contains on the original text, because whitespace inside a
     * string is significant; anything else goes to the stripped whole-word check.
     */
    private static boolean isChildContainsExpression(String exprString, String exprReplacedString, String childString, String childReplacedString) {
        return StringUtil.isQuotedString(exprReplacedString) && childString.contains(exprString)
                || !StringUtil.isQuotedString(exprReplacedString) &&
                isChildContainsExpression(childReplacedString, exprReplacedString);
    }

    /**
     * Only the first index is checked: for expr "ab", child "x+ab" passes because '+' precedes it
     * and nothing follows, while child "cab" fails because 'c' is a letter.
     */
    private static boolean isChildContainsExpression(String childReplacedString, String exprReplacedString) {
        int i = childReplacedString.indexOf(exprReplacedString);
        if (i < 0) return false;
        if (i > 0) {
            char c = childReplacedString.charAt(i-1);
            if (Character.isLetterOrDigit(c)) return false;
        }
        if (i + exprReplacedString.length() < childReplacedString.length()) {
            char c = childReplacedString.charAt(i + exprReplacedString.length());
            if (Character.isLetterOrDigit(c)) return false;
        }
        return true;
    }

    @Nullable
    private static Pair<Integer, Integer> getExpressionOccurrenceOffsets(String exprString, String exprReplacedString, PsiElement child, String childString, String childReplacedString, int shift) {
        int startOffset, endOffset;
        // For a literal, each shift step jumps past the previous match in the original text, and
        // the range is just that match plus the child's text offset.
        if (StringUtil.isQuotedString(exprReplacedString)) {
            startOffset = childString.indexOf(exprString);
            while (shift > 0 && startOffset >= 0) {
                startOffset = childString.indexOf(exprString, startOffset + exprString.length());
                shift--;
            }
            return startOffset < 0 ? null : new Pair<Integer, Integer>(startOffset + child.getTextOffset(),
                    startOffset + child.getTextOffset() + exprString.length());
        }
        // This index is in the stripped text, which is never longer than the original, so it is a
        // lower bound for the scan below.
        startOffset = childReplacedString.indexOf(exprReplacedString);
        endOffset = startOffset + exprReplacedString.length();
        while (shift > 0) {
            startOffset = childReplacedString.indexOf(exprReplacedString, endOffset);
            endOffset = startOffset + exprReplacedString.length();
            shift--;
        }
        if (startOffset < 0) return null;
        // The scan maps the stripped match back onto the original text: for child "(a + b) * c"
        // and expr "a+b", it starts at 1 on 'a', skips spaces to '+' and 'b', and ends with t at
        // 6, giving child range [1, 6).
        char[] childChars = childString.toCharArray();
        char[] exprChars = exprReplacedString.toCharArray();
        boolean wrongWord;
        int j, t;
        for (int i = startOffset; i < childChars.length; i++) {
            while(childChars[i] != exprChars[0]) i++;
            wrongWord = false;
            t = i+1;
            for (j = 1; j < exprChars.length && !wrongWord; j++) {
                while (StringUtil.isWhiteSpace(childChars[t])) t++;
                if (childChars[t] != exprChars[j]) wrongWord = true;
                t++;
            }
            if (!wrongWord) {
                startOffset = i;
                endOffset = t;
                break;
            }
        }

        // Offsets are made absolute by adding the child's text offset, matching the values kept in
        // foundedStartOffsets.
        return new Pair<Integer, Integer>(startOffset + child.getTextOffset(), endOffset + child.getTextOffset());
    }

    @NotNull
    @Override
    protected ApexExpression[] defaultOccurrences() {
        // With no matches, the selected expression alone is treated as the only occurrence.
        return new ApexExpression[] {getMainOccurrence()};
    }

    /**
     * The two lists are appended together so each index in result lines up with its start offset.
     */
    private static void addExpressionOccurrence(List<ApexExpression> result, List<Integer> foundedStartOffsets,
                                                int startOffset, ApexExpression selectedExpr) {
        result.add(selectedExpr);
        foundedStartOffsets.add(startOffset);
    }

}
