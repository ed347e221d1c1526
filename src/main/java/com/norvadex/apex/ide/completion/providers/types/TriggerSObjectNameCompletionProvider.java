/*
 * Suggests sObject names in code completion from the project's sObject metadata. Each sObject with
 * a non-null name that matches the typed prefix becomes a lookup item with the sObject icon. The
 * result set is then stopped so no other contributor adds items.
 */
package com.norvadex.apex.ide.completion.providers.types;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import icons.ApexGrammarIcons;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class TriggerSObjectNameCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        final PsiElement position = parameters.getPosition();
        final PrefixMatcher matcher = result.getPrefixMatcher();

        final Project project = position.getProject();
        final Collection<MetaSObject> sObjects = NewSobjectMetaManager.getInstance(project).getAllSObjects();

        // The processor writes matches straight into result and never returns false, so every
        // sObject in the collection is visited.
        ContainerUtil.process(sObjects, new SObjectMetaProcessor(matcher, result));

        result.stopHere();
    }

    /**
     * Holds the matcher and result set of a single completion call; a new one is built per call,
     * so nothing is kept between calls.
     */
    private static class SObjectMetaProcessor implements Processor<MetaSObject> {
        private final PrefixMatcher myMatcher;
        private final CompletionResultSet myResult;

        public SObjectMetaProcessor(PrefixMatcher matcher, CompletionResultSet result) {
            myMatcher = matcher;
            myResult = result;
        }

        @Override
        public boolean process(MetaSObject sObject) {
            String name = sObject.getName();
            // Null names are skipped before prefix matching, so they never reach the lookup list.
            if (name != null && myMatcher.prefixMatches(name)) {
                myResult.addElement(LookupElementBuilder.create(name).withIcon(ApexGrammarIcons.SObject_logo));
            }
            return true;
        }
    }
}
