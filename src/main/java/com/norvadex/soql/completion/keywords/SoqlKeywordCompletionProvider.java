/*
 * Offers SOQL keywords and date literals during completion by running a fixed set of keyword
 * participants against the caret position. On each request it asks ApexKeywordCompletionUtils
 * which keyword strings fit the position, then walks a static map from keyword text to participant
 * and lets each participant that passes a three-way suitability test add its own lookup variants.
 * The map is built once, is read-only afterwards, and its participants are shared by every
 * request. Entries are visited in hash-map order, which need not match registration order.
 */
package com.norvadex.soql.completion.keywords;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.HashMap;
import com.norvadex.apex.ide.completion.ApexKeywordCompletionUtils;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlBooleanCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlDateFormulaCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlKeywordAsCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlKeywordElseCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlKeywordEndCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlKeywordFromCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlKeywordNullsCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlKeywordThenCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlKeywordUpdateCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlKeywordWhenCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlKeywordsThatAfterKeywordFromCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlLogicOperatorsCompletion;
import com.norvadex.soql.lang.SoqlLanguage;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordCompletionProvider extends CompletionProvider<CompletionParameters> {

    /**
     * Built once when the class loads; the unmodifiable wrapper makes any later put or remove
     * throw UnsupportedOperationException, so new keywords must be added inside KeywordsMap.
     */
    private static final Map<String, CompletionProvider<CompletionParameters>> KEYWORDS
            = Collections.unmodifiableMap(new KeywordsMap());

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context,
                                  @NotNull CompletionResultSet result) {

        // Computed once per request and reused for every map entry, so the helper runs once rather
        // than once per keyword.
        final Collection<String> suggestedKeywords = suggestKeywords(parameters.getPosition());

        for (Map.Entry<String, CompletionProvider<CompletionParameters>> entry : KEYWORDS.entrySet()) {
            // The cast cannot fail for the shown entries, because every value enters the map
            // through register, which only accepts SoqlKeywordCompletion.
            final SoqlKeywordCompletion completionParticipant = ((SoqlKeywordCompletion) entry.getValue());
            if (completionParticipantIsSuitable(entry.getKey(),
                    completionParticipant, suggestedKeywords, parameters.getPosition())) {
                // Each suitable participant writes straight into the shared result set; no entry
                // stops the loop, so several keywords can be offered at one position.
                completionParticipant.addCompletionVariants(parameters, context, result);
            }
        }
    }

    private boolean completionParticipantIsSuitable(@NotNull String keywordName,
                                                    SoqlKeywordCompletion completionParticipant,
                                                    Collection<String> suggestedKeywords,
                                                    @NotNull PsiElement position) {
        // Because && binds tighter than ||, this is three alternatives: an arbitrary participant
        // that opts out of the suggestion check is always offered; an after-FROM participant is
        // offered when isKeywordSuitable accepts the position; any participant is offered when its
        // exact key is among the suggestions. For example, "WHERE" passes if isKeywordSuitable
        // returns true, even when the suggestions lack it.
        return completionParticipant instanceof SoqlArbitraryKeywordCompletion
                && !((SoqlArbitraryKeywordCompletion) completionParticipant).allowToCheckSuggestKeywords()
                ||
                completionParticipant instanceof SoqlKeywordsThatAfterKeywordFromCompletion
                        && ((SoqlKeywordsThatAfterKeywordFromCompletion) completionParticipant)
                        .isKeywordSuitable(position)
                ||
                suggestedKeywords.contains(keywordName);
    }

    private Collection<String> suggestKeywords(@NotNull PsiElement position) {
        // Restricts the search to the SOQL language and ApexSoqlExpression context; its returned
        // strings are compared with the map keys above.
        return ApexKeywordCompletionUtils.getCompletionStateItems(position, SoqlLanguage.INSTANCE, ApexSoqlExpression.class, false);
    }


    /**
     * Keys are the keyword text matched against the suggested keywords; values are the
     * participants that insert the keyword.
     */
    private static class KeywordsMap extends HashMap<String, CompletionProvider<CompletionParameters>> {
        public KeywordsMap() {
            // Plain SoqlKeywordCompletion entries rely only on the suggestion match, since they
            // are neither arbitrary nor after-FROM participants.
            register("SELECT", new SoqlKeywordCompletion(SoqlElementTypeHolder.SELECT));
            register("FROM", new SoqlKeywordFromCompletion(SoqlElementTypeHolder.FROM));
            // WHERE, GROUP BY, ORDER BY, LIMIT, OFFSET and USING SCOPE use the after-FROM
            // participant, which gives them the extra isKeywordSuitable route to being offered.
            register("WHERE", new SoqlKeywordsThatAfterKeywordFromCompletion(SoqlElementTypeHolder.WHERE));
            register("GROUP BY", new SoqlKeywordsThatAfterKeywordFromCompletion(SoqlElementTypeHolder.GROUP_BY));
            register("ORDER BY", new SoqlKeywordsThatAfterKeywordFromCompletion(SoqlElementTypeHolder.ORDER_BY));
            register("LIMIT", new SoqlKeywordsThatAfterKeywordFromCompletion(SoqlElementTypeHolder.LIMIT));
            register("OFFSET", new SoqlKeywordsThatAfterKeywordFromCompletion(SoqlElementTypeHolder.OFFSET));
            register("HAVING", new SoqlKeywordCompletion(SoqlElementTypeHolder.HAVING));
            register("ASC", new SoqlKeywordCompletion(SoqlElementTypeHolder.ASC));
            register("DESC", new SoqlKeywordCompletion(SoqlElementTypeHolder.DESC));
            // Both NULLS orderings share one participant class and differ only in the element type
            // they insert.
            register("NULLS FIRST", new SoqlKeywordNullsCompletion(SoqlElementTypeHolder.NULLS_FIRST));
            register("NULLS LAST", new SoqlKeywordNullsCompletion(SoqlElementTypeHolder.NULLS_LAST));
            register("TYPEOF", new SoqlKeywordCompletion(SoqlElementTypeHolder.TYPE_OF));
            register("WHEN", new SoqlKeywordWhenCompletion(SoqlElementTypeHolder.WHEN));
            register("THEN", new SoqlKeywordThenCompletion(SoqlElementTypeHolder.THEN));
            register("ELSE", new SoqlKeywordElseCompletion(SoqlElementTypeHolder.ELSE));
            register("END", new SoqlKeywordEndCompletion(SoqlElementTypeHolder.END));
            register("AS", new SoqlKeywordAsCompletion(SoqlElementTypeHolder.AS));
            register("LIKE", new SoqlKeywordCompletion(SoqlElementTypeHolder.LIKE));
            register("IN", new SoqlKeywordCompletion(SoqlElementTypeHolder.IN));
            register("NOT IN", new SoqlKeywordCompletion(SoqlElementTypeHolder.NOT_IN));
            register("EXCLUDES", new SoqlKeywordCompletion(SoqlElementTypeHolder.EXCLUDES));
            register("INCLUDES", new SoqlKeywordCompletion(SoqlElementTypeHolder.INCLUDES));
            // AND and OR share the logic-operator participant, while NOT below uses the plain one
            // and depends only on the suggestion match.
            register("AND", new SoqlLogicOperatorsCompletion(SoqlElementTypeHolder.LOGIC_AND));
            register("OR", new SoqlLogicOperatorsCompletion(SoqlElementTypeHolder.LOGIC_OR));
            register("NOT", new SoqlKeywordCompletion(SoqlElementTypeHolder.LOGIC_NOT));
            register("UPDATE", new SoqlKeywordUpdateCompletion(SoqlElementTypeHolder.UPDATE));
            register("TRACKING", new SoqlKeywordCompletion(SoqlElementTypeHolder.TRACKING));
            register("VIEWSTAT", new SoqlKeywordCompletion(SoqlElementTypeHolder.VIEWSTAT));
            register("USING SCOPE", new SoqlKeywordsThatAfterKeywordFromCompletion(SoqlElementTypeHolder.USING_SCOPE));
            // Lowercase keys, unlike the rest, so they match only when the suggestion helper
            // yields lowercase "true", "false" and "null".
            register("true", new SoqlBooleanCompletion(SoqlElementTypeHolder.TRUE));
            register("false", new SoqlBooleanCompletion(SoqlElementTypeHolder.FALSE));
            register("null", new SoqlKeywordCompletion(SoqlElementTypeHolder.NULL));
            register("ALL ROWS", new SoqlKeywordCompletion(SoqlElementTypeHolder.ALL_ROWS));
            register("POLLUP", new SoqlKeywordCompletion(SoqlElementTypeHolder.POLLUP));
            register("CUBE", new SoqlKeywordCompletion(SoqlElementTypeHolder.CUBE));
            register("FOR VIEW", new SoqlKeywordCompletion(SoqlElementTypeHolder.FOR_VIEW));
            register("FOR REFERENCE", new SoqlKeywordCompletion(SoqlElementTypeHolder.FOR_REFERENCE));
            register("WITH", new SoqlKeywordCompletion(SoqlElementTypeHolder.WITH));
            register("DATA CATEGORY", new SoqlKeywordCompletion(SoqlElementTypeHolder.DATA_CATEGORY));
            register("ABOVE", new SoqlKeywordCompletion(SoqlElementTypeHolder.ABOVE));
            register("BELOW", new SoqlKeywordCompletion(SoqlElementTypeHolder.BELOW));
            register("ABOVE_OR_BELOW", new SoqlKeywordCompletion(SoqlElementTypeHolder.ABOVE_OR_BELOW));
            register("AT", new SoqlKeywordCompletion(SoqlElementTypeHolder.AT));
            // Date literals go into the same map, so they are filtered by the same suitability
            // test as the keywords.
            registerDateFormulas();
        }

        private void registerDateFormulas() {
            // The N-variant literals take a number after a colon, as in LAST_N_DAYS:30, so their
            // tail inserts ':' instead of a space; the other literals use the tail chosen by the
            // one-argument SoqlDateFormulaCompletion constructor.
            final TailType colon = TailType.createSimpleTailType(':');

            register("YESTERDAY", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.YESTERDAY));
            register("TODAY", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.TODAY));
            register("TOMORROW", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.TOMORROW));
            register("LAST_WEEK", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_WEEK));
            register("THIS_WEEK", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.THIS_WEEK));
            register("NEXT_WEEK", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_WEEK));
            register("THIS_MONTH", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.THIS_MONTH));
            register("LAST_MONTH", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_MONTH));
            register("NEXT_MONTH", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_MONTH));
            register("LAST_90_DAYS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_90_DAYS));
            register("NEXT_90_DAYS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_90_DAYS));
            // Each literal whose key contains _N_ gets the colon tail; the fixed ranges before and
            // after it do not.
            register("LAST_N_DAYS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_N_DAYS, colon));
            register("NEXT_N_DAYS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_N_DAYS, colon));
            register("THIS_QUARTER", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.THIS_QUARTER));
            register("LAST_QUARTER", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_QUARTER));
            register("NEXT_QUARTER", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_QUARTER));
            register("NEXT_N_QUARTERS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_N_QUARTERS, colon));
            register("LAST_N_QUARTERS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_N_QUARTERS, colon));
            register("THIS_YEAR", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.THIS_YEAR));
            register("LAST_YEAR", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_YEAR));
            register("NEXT_YEAR", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_YEAR));
            register("THIS_FISCAL_QUARTER", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.THIS_FISCAL_QUARTER));
            register("NEXT_N_YEARS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_N_YEARS, colon));
            register("LAST_N_YEARS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_N_YEARS, colon));
            register("LAST_FISCAL_QUARTER", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_FISCAL_QUARTER));
            register("NEXT_FISCAL_QUARTER", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_FISCAL_QUARTER));
            register("NEXT_N_FISCAL_QUARTERS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_N_FISCAL_QUARTERS, colon));
            register("LAST_N_FISCAL_QUARTERS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_N_FISCAL_QUARTERS, colon));
            register("THIS_FISCAL_YEAR", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.THIS_FISCAL_YEAR));
            register("LAST_FISCAL_YEAR", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_FISCAL_YEAR));
            register("NEXT_FISCAL_YEAR", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_FISCAL_YEAR));
            register("NEXT_N_FISCAL_YEARS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.NEXT_N_FISCAL_YEARS, colon));
            register("LAST_N_FISCAL_YEARS", new SoqlDateFormulaCompletion(SoqlElementTypeHolder.LAST_N_FISCAL_YEARS, colon));
        }

        /**
         * Plain put, so registering a key twice keeps only the later participant and silently
         * drops the first.
         */
        private void register(String keyword, SoqlKeywordCompletion completion) {
            put(keyword, completion);
        }
    }
}
