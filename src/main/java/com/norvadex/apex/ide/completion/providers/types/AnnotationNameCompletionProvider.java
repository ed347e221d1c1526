/*
 * Supplies annotation names for code completion from the project's annotation metadata.
 * addCompletions reads every known annotation type and keeps those whose name is non-null, matches
 * the typed prefix and passes AnnotationFilter. Each kept name becomes a lookup item with the
 * annotation icon. The filter is built once per call from the type declaration around the caret,
 * and the result set is then stopped so no later contributor adds items.
 */
package com.norvadex.apex.ide.completion.providers.types;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.salesforce.client.impl.NewAnnotationMetaManager;
import com.norvadex.salesforce.meta.AnnotationMetaManager;
import com.norvadex.salesforce.meta.apex.MetaAnnotationType;

import icons.ApexGrammarIcons;

import org.jetbrains.annotations.NotNull;

public class AnnotationNameCompletionProvider extends CompletionProvider<CompletionParameters> {
    protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        final PrefixMatcher matcher = result.getPrefixMatcher();

        final PsiElement position = parameters.getPosition();
        final NewAnnotationMetaManager manager = NewAnnotationMetaManager.getInstance(position.getProject());
        // The enclosing type declaration is looked up once here, before the loop, not per
        // annotation.
        final AnnotationFilter filter = new AnnotationFilter(position, manager);

        final MetaAnnotationType[] annotations = manager.ALL_ANNOTATION_TYPES();

        ContainerUtil.process(annotations, new Processor<MetaAnnotationType>() {
            @Override
            public boolean process(MetaAnnotationType next) {
                final String name = next.getName();

                if (name != null && matcher.prefixMatches(name) && filter.accepts(next)) {
                    result.addElement(LookupElementBuilder.create(name).withIcon(ApexGrammarIcons.Annotation_type_logo));
                }

                // Returning true keeps ContainerUtil.process going through the whole array.
                return true;
            }
        });

        result.stopHere();
    }

    private static class AnnotationFilter {
        private final ApexPsiTypeDeclaration myContext;
        private final AnnotationMetaManager myManager;

        public AnnotationFilter(@NotNull PsiElement position, @NotNull NewAnnotationMetaManager manager) {
            // Null when the caret is outside any type declaration, in which case accepts rejects
            // TEST_SETUP.
            myContext = PsiTreeUtil.getParentOfType(position, ApexPsiTypeDeclaration.class);
            myManager = manager;
        }

        public boolean accepts(@NotNull MetaAnnotationType type) {
            // Compared by identity with the manager's TEST_SETUP instance, which passes only
            // inside a class declaration whose isTest() is true; every other annotation type
            // passes.
            if (type == myManager.TEST_SETUP())
                return myContext instanceof ApexPsiClassDeclaration && ((ApexPsiClassDeclaration) myContext).isTest();
            return true;
        }
    }
}
