/*
 * Offers Apex keyword completions. A parser-state helper reports which keywords could follow the
 * caret, and each keyword is handed to its own provider from a static map, which decides whether
 * and how to add it. The contributor fires only for basic completion, on Apex-language elements
 * outside comments. Right after a '[' that opens a SOQL expression, only SELECT is offered and
 * other contributors are stopped. Insert behaviour comes from tail types plus two shared handlers:
 * one adds parentheses with the caret inside, following the Apex code-style spacing flags, and the
 * other adds a brace block unless one already follows.
 */
package com.norvadex.apex.ide.completion.contributors;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashMap;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.ide.completion.ApexCompletionUtil;
import com.norvadex.apex.ide.completion.ApexKeywordCompletionUtils;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.ide.completion.providers.keywords.ApexBreakContinueCompletion;
import com.norvadex.apex.ide.completion.providers.keywords.ApexClassKeywordCompletion;
import com.norvadex.apex.ide.completion.providers.keywords.ApexDmlCompletion;
import com.norvadex.apex.ide.completion.providers.keywords.ApexInsideMethodCompletion;
import com.norvadex.apex.ide.completion.providers.keywords.ApexKeywordCompletion;
import com.norvadex.apex.ide.completion.providers.keywords.ApexModifierCompletion;
import com.norvadex.apex.ide.completion.providers.keywords.ApexVoidCompletion;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.apex.lexer.ApexTokenRegistry;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.resolve.ApexBaseInsertHandler;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.SoqlKeywordCompletion;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides completion from keywords list for apex languages
 */
public class ApexKeywordCompletionContributor extends CompletionContributor {
    private static final String SPACE = " ";

    /**
     * The language check compares by identity with the singleton, so elements of any other
     * language are not matched, even inside Apex files; the andNot keeps keyword completion out of
     * comments.
     */
    private static final PsiElementPattern.Capture<PsiElement> ELEMENT_CAPTURE = PlatformPatterns.psiElement().andNot(ApexPatterns.inComment()).with(
            new PatternCondition<PsiElement>("ApexLanguage") {
                @Override
                public boolean accepts(@NotNull PsiElement psiElement, ProcessingContext context) {
                    return psiElement.getLanguage() == ApexLanguage.INSTANCE;
                }
            }
    );

    public ApexKeywordCompletionContributor() {
        // Only basic completion is wired here, so other completion types never reach the keyword
        // provider.
        extend(CompletionType.BASIC, ELEMENT_CAPTURE, new ApexKeywordFromParserCompletionProvider());
    }

    /**
     * Holds no per-request state apart from the static KEYWORDS table, so one instance serves
     * every completion request.
     */
    private static class ApexKeywordFromParserCompletionProvider extends CompletionProvider<CompletionParameters> {
        /**
         * Filled once when the class loads and wrapped read-only, so every completion run shares
         * it unchanged. Keys are case-sensitive: 'SELECT' is stored upper-case and matches only
         * the exact string that the SOQL branch returns.
         */
        private static final Map<String, CompletionProvider<CompletionParameters>> KEYWORDS = Collections.unmodifiableMap(new KeywordsMap());

        /**
         * Fills itself in its constructor. Each key is the exact keyword text the parser-state
         * helper reports, mapped to the provider that checks context and adds the lookup item.
         */
        private static class KeywordsMap extends HashMap<String, CompletionProvider<CompletionParameters>> {

            /**
             * One shared instance serves do, try and finally.
             */
            private static final InsertHandler<LookupElement> BRACES_INSERT_HANDLER = new ApexBracesInsertHandler();

            public KeywordsMap() {
                // This is only the initial capacity; 44 keys are registered below and the map
                // grows as needed.
                super(30);
                CodeStyleSettings settings = CodeStyleSettingsManager.getSettings(null);
                CommonCodeStyleSettings commonSettings = settings.getCommonSettings(ApexLanguage.INSTANCE);

                // TailType.SPACE appends a space after the keyword. SEMICOLON below appends ';'
                // and NONE appends nothing, which is what the value keywords this, true, false and
                // null use.
                register("extends", new ApexKeywordCompletion(ApexElementTypeHolder.EXTENDS, TailType.SPACE));
                register("implements", new ApexKeywordCompletion(ApexElementTypeHolder.IMPLEMENTS, TailType.SPACE));
                register("instanceof", new ApexKeywordCompletion(ApexElementTypeHolder.INSTANCEOF, TailType.SPACE));

                // break and continue get their own provider class and a trailing ';' instead of a
                // space.
                register("continue", new ApexBreakContinueCompletion(ApexElementTypeHolder.CONTINUE, TailType.SEMICOLON));
                register("break", new ApexBreakContinueCompletion(ApexElementTypeHolder.BREAK, TailType.SEMICOLON));

                // return gets a method-scoped provider and a trailing space, leaving room for a
                // value.
                register("return", new ApexInsideMethodCompletion(ApexElementTypeHolder.RETURN, TailType.SPACE));

                register("this", new ApexKeywordCompletion(ApexElementTypeHolder.THIS, TailType.NONE));
                register("throw", new ApexKeywordCompletion(ApexElementTypeHolder.THROW, TailType.SPACE));

                // The handler adds a pair of parentheses and leaves the caret inside them, with a
                // space before them only if the code-style flag is on. The boolean is copied into
                // the handler here, when the map is built.
                register("for", new ApexKeywordCompletion(ApexElementTypeHolder.FOR, TailType.SPACE,
                        createParenthesisHandler(commonSettings.SPACE_BEFORE_FOR_PARENTHESES)));
                register("while", new ApexKeywordCompletion(ApexElementTypeHolder.WHILE, TailType.SPACE,
                        createParenthesisHandler( commonSettings.SPACE_BEFORE_WHILE_PARENTHESES)));
                // The block keywords do, try and finally get the brace handler instead of
                // parentheses.
                register("do", new ApexKeywordCompletion(ApexElementTypeHolder.DO, TailType.SPACE, BRACES_INSERT_HANDLER));

                // if and new are given element-type sets rather than a single token type.
                register("if", new ApexKeywordCompletion(ApexElementTypeSets.IF_KEYWORD, TailType.SPACE,
                        createParenthesisHandler(commonSettings.SPACE_BEFORE_IF_PARENTHESES)));

                register("new", new ApexKeywordCompletion(ApexElementTypeSets.NEW_KEYWORD, TailType.SPACE));

                register("try", new ApexKeywordCompletion(ApexElementTypeHolder.TRY, TailType.SPACE, BRACES_INSERT_HANDLER));
                register("catch", new ApexKeywordCompletion(ApexElementTypeHolder.CATCH, TailType.SPACE,
                        createParenthesisHandler(commonSettings.SPACE_BEFORE_CATCH_PARENTHESES)));
                register("finally", new ApexKeywordCompletion(ApexElementTypeHolder.FINALLY, TailType.SPACE, BRACES_INSERT_HANDLER));

                register("false", new ApexKeywordCompletion(ApexElementTypeHolder.FALSE, TailType.NONE));
                register("true", new ApexKeywordCompletion(ApexElementTypeHolder.TRUE, TailType.NONE));
                register("null", new ApexKeywordCompletion(ApexElementTypeHolder.NULL, TailType.NONE));
                register("void", new ApexVoidCompletion());

                // Each DML verb gets its own provider instance carrying the verb text; all six
                // share one provider class.
                String[] dml = {"insert","update", "upsert", "delete", "undelete", "merge"};
                for (String dmlToken : dml) {
                    register(dmlToken, new ApexDmlCompletion(dmlToken));
                }

                //modifiers
                // 'final' is also suggested in parameter and variable declarations, e.g. 'for(final Loo|)'
                IElementType[] allAccess = ApexElementTypeSets.ACCESS_MODIFIERS.getTypes();
                // private and protected use the variant that excludes top-level classes, while
                // public and global use the plain one. Each is passed the full access-modifier set
                // alongside its own type.
                register("private", new ApexModifierCompletion.ExceptTopLevelClass(ApexElementTypeHolder.PRIVATE, allAccess));
                register("protected", new ApexModifierCompletion.ExceptTopLevelClass(ApexElementTypeHolder.PROTECTED, allAccess));
                register("public", new ApexModifierCompletion(ApexElementTypeHolder.PUBLIC, allAccess));

                register("global", new ApexModifierCompletion(ApexElementTypeHolder.GLOBAL, allAccess));

                // The two sharing keywords contain a space, so their token types are looked up
                // through elementTypes. Each is registered with both types as its group.
                registerModifiersGroup("with sharing", "without sharing");

                // abstract and final name each other as their extra type.
                register("abstract", new ApexModifierCompletion(ApexElementTypeHolder.ABSTRACT, ApexElementTypeHolder.FINAL));
                // This anonymous subclass lets final, unlike the other modifiers here, be offered
                // in parameter and variable declarations too.
                register("final", new ApexModifierCompletion(ApexElementTypeHolder.FINAL, ApexElementTypeHolder.ABSTRACT){
                    @Override
                    protected boolean isAllowedInParameter() {
                        return true;
                    }

                    @Override
                    protected boolean isAllowedInVariable() {
                        return true;
                    }
                });

                // override and static use the members-only variant, and virtual uses the plain
                // one. Each extra-type list also contains the keyword's own type.
                register("override", new ApexModifierCompletion.OnlyMembers(ApexElementTypeHolder.OVERRIDE,
                        ApexElementTypeHolder.OVERRIDE, ApexElementTypeHolder.STATIC, ApexElementTypeHolder.FINAL));
                register("virtual", new ApexModifierCompletion(ApexElementTypeHolder.VIRTUAL,
                        ApexElementTypeHolder.VIRTUAL, ApexElementTypeHolder.STATIC, ApexElementTypeHolder.FINAL));
                register("static", new ApexModifierCompletion.OnlyMembers(ApexElementTypeHolder.STATIC,
                        ApexElementTypeHolder.VIRTUAL, ApexElementTypeHolder.STATIC, ApexElementTypeHolder.OVERRIDE));

                register("class", new ApexClassKeywordCompletion());
                register("interface", new ApexKeywordCompletion(ApexElementTypeHolder.KEYWORD_INTERFACE, TailType.SPACE));
                register("enum", new ApexKeywordCompletion(ApexElementTypeHolder.KEYWORD_ENUM, TailType.SPACE));

                // transient is members-only, and its extra types include itself, both sharing
                // modifiers, virtual, override and testmethod.
                register("transient", new ApexModifierCompletion.OnlyMembers(
                        ApexElementTypeHolder.TRANSIENT, ApexElementTypeHolder.TRANSIENT,
                        ApexElementTypeHolder.WITH_SHARING, ApexElementTypeHolder.WITHOUT_SHARING,
                        ApexElementTypeHolder.VIRTUAL, ApexElementTypeHolder.OVERRIDE, ApexElementTypeHolder.TESTMETHOD));

                register("testmethod", new ApexModifierCompletion.OnlyMembers(ApexElementTypeHolder.TESTMETHOD));
                register("webservice", new ApexModifierCompletion.OnlyMembers(ApexElementTypeHolder.WEBSERVICE));

                // for inline sql
                register("SELECT", new ApexKeywordCompletion(SoqlElementTypeHolder.SELECT, TailType.SPACE));
            }


            /**
             * The parameter type is the base keyword provider, so every subclass used above fits.
             * Registering the same keyword twice replaces the earlier entry.
             */
            private void register(String keyword, ApexKeywordCompletion completion) {
                put(keyword, completion);
            }

            /**
             * Looks up each keyword's token type in the registry, keeping positions aligned so
             * that keywords[i] gives types[i]. The assert reports the whole group and the missing
             * member, but only when assertions are enabled; otherwise a null is stored.
             */
            private static IElementType[] elementTypes(String... keywords) {
                IElementType[] types = new IElementType[keywords.length];
                for (int i = 0; i < types.length; i++) {
                    types[i] = ApexTokenRegistry.getType(keywords[i]);
                    assert types[i] != null : "for group:" + Arrays.toString(keywords) + " cant find: " + keywords[i];
                }
                return types;
            }

            /**
             * Example: for ('with sharing', 'without sharing') the array holds both token types.
             * 'with sharing' is put with its own type plus that array, and 'without sharing'
             * likewise. The keys are the spaced strings themselves, not their first tokens.
             */
            private void registerModifiersGroup(String... modifiers) {
                IElementType[] exclusiveGroup = elementTypes(modifiers);
                for (int i = 0; i < exclusiveGroup.length; i++) {
                    put(modifiers[i], new ApexModifierCompletion(exclusiveGroup[i], exclusiveGroup));
                }
            }
        }

        /**
         * Each suggested keyword string is mapped to its provider, which checks its own context
         * before adding a lookup item. Strings with no provider are dropped without notice.
         */
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context,
                                      @NotNull CompletionResultSet result) {

            PsiElement position = parameters.getPosition();

            Collection<String> availableKeywords = suggestKeywords(position, result);

            for (String next : availableKeywords) {
                CompletionProvider<CompletionParameters> forNext = KEYWORDS.get(next);

                // fall back to the first token of a multi-token variant
                if (forNext == null) {
                    // A suggestion 'a b' is retried as 'a'. Because 'with sharing' is itself a
                    // key, the spaced modifiers match on the first lookup and never reach this
                    // retry.
                    forNext = KEYWORDS.get(trimUndesirableMultiplyTokenCompletionTail(next));
                }
                if (forNext != null) {
                    forNext.addCompletionVariants(parameters, context, result);
                }
            }
        }

        @NotNull
        private static String trimUndesirableMultiplyTokenCompletionTail(@NotNull String suggestedCompletionVariant) {
            // Splits on a single space; 'with sharing' gives [with, sharing], so the method
            // returns 'with'. A single-token string comes back unchanged, so the retry repeats the
            // first lookup.
            List<String> tokens = StringUtil.split(suggestedCompletionVariant, SPACE);

            return tokens.size() > 1 ? tokens.get(0) : suggestedCompletionVariant;
        }

        /**
         * Extra entries are added in place to the collection returned by the parser-state helper,
         * and that same collection is returned to the caller.
         */
        private static Collection<String> suggestKeywords(@NotNull PsiElement position, @NotNull CompletionResultSet result) {

            if (isStartOfSoqlExpression(position)) {
                // stopHere keeps later contributors from adding variants, so only SELECT is shown
                // inside a fresh '['.
                result.stopHere();
                return Collections.singletonList("SELECT");
            }

            Collection<String> completionStateItems =
                    ApexKeywordCompletionUtils.getCompletionStateItems(position,
                            ApexLanguage.INSTANCE, PsiFile.class, true);

            // Inside a top-level type's modifier list, the type keywords are appended to the
            // parser's suggestions, so after 'public' the list also gains class, enum and
            // interface.
            if (ApexModifierCompletion.OnlyMembers.isInsideTopLevelTypeModifierList(position)) {
                return ContainerUtil.addAll(completionStateItems, "class", "enum", "interface");
            }
            // Nearest enclosing reference expression, if any; its qualifier is the part before the
            // dot.
            ApexReferenceExpression qualificationExpression = PsiTreeUtil.getParentOfType(position, ApexReferenceExpression.class);

            // a qualifier resolving to a class or interface allows 'class'
            if (qualificationExpression != null && isClassOrInterface(qualificationExpression.getQualifier())) {
                // Example: for 'Foo.|' where Foo resolves to a class declaration, 'class' is added
                // to the suggestions.
                completionStateItems.add("class");
            }
            return completionStateItems;
        }


        /**
         * Only a qualifier that is itself a reference expression can pass; any other expression,
         * or a null qualifier, gives false. A reference that does not resolve yields null, which
         * fails both instanceof checks.
         */
        private static boolean isClassOrInterface(@Nullable ApexExpression qualifier) {
            ApexReferenceExpression expression = ObjectUtils.tryCast(qualifier, ApexReferenceExpression.class);
            if (expression == null) {
                return false;
            }
            PsiElement resolved = expression.getEntityReference().resolve();
            return resolved instanceof ApexPsiClassDeclaration || resolved instanceof ApexPsiInterfaceDeclaration;
        }


        /**
         * True only when the caret token is an identifier and the nearest earlier leaf is a '['
         * whose parent is a SOQL expression; error elements, comments and modifier lists are
         * skipped on the way back. Example: typing 'S' right after '[' walks back to that bracket
         * and returns true.
         */
        private static boolean isStartOfSoqlExpression(@NotNull PsiElement position) {
            IElementType elementType = getElementTypeFromPsi(position);
            if (elementType != ApexElementTypeHolder.NAME_IDENTIFIER) {
                return false;
            }
            // The backward walker comes from the SOQL keyword completion, so both paths step over
            // leaves the same way.
            ApexKeywordCompletion.LeafIterator prevLeafWalker = SoqlKeywordCompletion.LeafIteratorWithSkipWhiteSpaces.BACKWARD;

            PsiElement curLeaf = prevLeafWalker.next(position);
            // skip error elements, comments and modifier lists
            while (curLeaf instanceof PsiErrorElement
                    || curLeaf instanceof PsiComment
                    || curLeaf instanceof ApexModifierList) {

                curLeaf = prevLeafWalker.next(curLeaf);
            }

            // Running out of leaves leaves curLeaf null, which gives false.
            if (curLeaf != null && getElementTypeFromPsi(curLeaf) == ApexElementTypeHolder.LBRACKET) {
                return curLeaf.getParent() instanceof ApexSoqlExpression;
            }
            return false;
        }


        @Nullable
        private static IElementType getElementTypeFromPsi(@NotNull PsiElement psi) {
            // Delegates to the SOQL completion so that both completion paths read element types
            // the same way.
            return SoqlKeywordCompletion.getElementTypeFromPsi(psi);
        }


    }

    /**
     * The handler is built to insert the closing parenthesis with no space between the pair, and
     * the override always puts the caret inside them.
     */
    private static ParenthesesInsertHandler<LookupElement> createParenthesisHandler(boolean spaceBeforeParentheses) {
        return new ParenthesesInsertHandler<LookupElement>(spaceBeforeParentheses, false, true) {
                    @Override
                    protected boolean placeCaretInsideParentheses(InsertionContext context, LookupElement item) {
                        return true;
                    }
                };
    }

    private static class ApexBracesInsertHandler extends ApexBaseInsertHandler {
        @Override
        public void handleInsert(InsertionContext context, LookupElement item) {
            Editor editor = context.getEditor();
            // Skips whitespace from the caret, so 'try' followed by ' {' is seen as already having
            // its block and nothing is inserted.
            int offset = ApexCompletionUtil.getOffsetSkipWhiteSpaces(editor, editor.getCaretModel().getOffset());
            CharSequence sequence = editor.getDocument().getCharsSequence();
            if (sequence.charAt(offset) != '{') {
                // Otherwise a template expands to an opening brace, an empty line and a closing
                // brace.
                startTemplate(editor, "apex_braces_insert_handler", "apex",
                        "{\n\n}", true);
            }
        }
    }
}
