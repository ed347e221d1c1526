/*
 * Filters the JS completion results of other contributors, but only in files that
 * ComponentTypeManager classifies as a Lightning bundle. It runs the remaining contributors itself
 * and decides what happens to each result. Results without a PSI element pass unchanged, unless
 * they render as having several definitions, in which case they are re-added at a lower priority.
 * Results with a PSI element pass only when shouldPassElement accepts them; any result it rejects
 * is dropped.
 */
package com.norvadex.js.lightning.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.completion.JSLookupPriority;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.norvadex.js.lightning.JSLightningLibraryProvider;
import com.norvadex.js.lightning.index.JSLightningFrameworkIndexingHandler;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class JSLightningPlatformMembersCompletionContributor extends CompletionContributor {

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        PsiFile originalFile = parameters.getOriginalFile();
        VirtualFile originalVFile = originalFile.getVirtualFile();
        // In a file without a virtual file, or one of another type, this contributor adds nothing
        // and the other contributors run as usual.
        if (originalVFile != null && ComponentTypeManager.getInstance(originalFile.getProject()).getComponentType(originalVFile) == SFMetaComponentType.LIGHTNING_BUNDLE) {
            result.runRemainingContributors(parameters, (completionResult) -> {
                LookupElement lookupElement = completionResult.getLookupElement();
                PsiElement psiElement = lookupElement.getPsiElement();
                if (psiElement == null) {
                    if (hasSeveralDefs(lookupElement)) {
                        // Adds the element again, wrapped with the no-relevant-smartness priority
                        // value, instead of passing the original result, so these entries are
                        // ranked lower.
                        result.addElement(PrioritizedLookupElement.withPriority(lookupElement, JSLookupPriority.NO_RELEVANT_SMARTNESS_PRIORITY.getPriorityValue()));
                    } else {
                        // Any other result without a PSI element is passed through unchanged.
                        result.passResult(completionResult);
                    }
                } else if (shouldPassElement(psiElement)) {
                    // Results for which shouldPassElement returns false are never passed on, so
                    // they disappear from the list.
                    result.passResult(completionResult);
                }
            });
        }
    }

    private static boolean hasSeveralDefs(LookupElement lookupElement) {
        LookupElementPresentation presentation = new LookupElementPresentation();
        // Renders into a fresh presentation only to read its type text, which is compared with the
        // JS bundle's several-definitions message.
        lookupElement.renderElement(presentation);
        return StringUtil.equals(presentation.getTypeText(), JSBundle.message("javascript.completion.several.definitions"));
    }

    // Elements from the Lightning library files pass only if their doc comment marks them as platform elements
    private static boolean shouldPassElement(PsiElement psiElement) {
        // Implicit elements are accepted without looking at any file.
        if (psiElement instanceof JSImplicitElement) {
            return true;
        } else {
            // When the containing file is not a JS file, the cast gives null and the element
            // passes.
            JSFile containingFile = ObjectUtils.tryCast(psiElement.getContainingFile(), JSFile.class);
            // Only elements inside the Lightning library files are checked. The nearest
            // JSStatement, which may be the element itself, must begin with a JSDocComment whose
            // tags isOfPlatformElement accepts; if any step finds nothing, the result is false.
            return containingFile == null || !JSLightningLibraryProvider.LIB_FILES_SET.contains(containingFile.getVirtualFile()) ?
                    true :
                    Optional.of(psiElement)
                            .map((element) -> PsiTreeUtil.getParentOfType(element, JSStatement.class, false))
                            .map((parentStatement) -> ObjectUtils.tryCast(parentStatement.getFirstChild(), JSDocComment.class))
                            .map((comment) -> JSLightningFrameworkIndexingHandler.isOfPlatformElement(JSLightningFrameworkIndexingHandler.getDocTags(comment)))
                            .orElse(false);
        }
    }
}
