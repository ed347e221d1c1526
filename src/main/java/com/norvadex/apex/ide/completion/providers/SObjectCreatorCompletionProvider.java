/*
 * Offers the field and relationship names of an SObject when the caret sits in a reference that
 * the named-parameter helper links to that SObject. Each name that matches the typed prefix
 * becomes a lookup item. On insertion, the item appends an assignment template unless an '='
 * already follows the name. When an SObject is found, result.stopHere keeps later providers from
 * adding items.
 */
package com.norvadex.apex.ide.completion.providers;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.Editor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.completion.ApexCompletionUtil;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.impl.resolve.ApexBaseInsertHandler;
import com.norvadex.apex.psi.impl.resolve.SFSObjectNamedParameterHelper;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;

import icons.ApexGrammarIcons;

import org.jetbrains.annotations.NotNull;

public class SObjectCreatorCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        // Only a caret whose direct parent is an Apex reference qualifies. Any other position, or
        // a reference that the helper cannot tie to an SObject, adds no items and leaves other
        // providers running.
        ApexPsiReference refUnderCaret = ObjectUtils.tryCast(parameters.getPosition().getParent(), ApexPsiReference.class);

        if (refUnderCaret == null) {
            return;
        }

        MetaSObject relatedSObject = new SFSObjectNamedParameterHelper(refUnderCaret).getRelatedSObjectAsMeta();

        if (relatedSObject == null) {
            return;
        }

        PrefixMatcher matcher = result.getPrefixMatcher();

        // Fields and relationships are walked as one sequence, and returning true at the end keeps
        // every entry processed.
        ContainerUtil.process(
                ContainerUtil.concat(relatedSObject.getFields(), relatedSObject.getRelationships()),
                given -> {
                    final MetaSObjectField next = given;

                    // Managed entries use the prefixed name, so both the matching and the inserted
                    // text include the prefix. Entries with a null name are skipped.
                    String name = next.isManaged() ? next.getNameWithPrefix() : next.getName();

                    if (name != null && matcher.prefixMatches(name)) {
                        result.addElement(
                                LookupElementBuilder.create(name)
                                        .withTypeText(next.getTypeString())
                                        .withIcon(ApexGrammarIcons.Field_logo)
                                        .withInsertHandler(new ApexBaseInsertHandler() {
                                            @Override
                                            public void handleInsert(InsertionContext context, LookupElement item) {
                                                Editor editor = context.getEditor();

                                                // Whitespace after the caret is skipped, so in "Name
                                                // = x" the existing '=' is found and no second
                                                // assignment is inserted.
                                                int offset = ApexCompletionUtil.getOffsetSkipWhiteSpaces(editor, editor.getCaretModel().getOffset());

                                                // append an assignment unless one already follows the field name
                                                if (editor.getDocument().getCharsSequence().charAt(offset) != '=') {
                                                    startTemplate(editor, "apex_op_assign_insert", "apex", " = ", true);
                                                }
                                            }
                                        })
                        );
                    }

                    return true;
                }
        );

        // Reached only when an SObject was found; it prevents further completion providers from
        // adding to this result.
        result.stopHere();
    }
}
