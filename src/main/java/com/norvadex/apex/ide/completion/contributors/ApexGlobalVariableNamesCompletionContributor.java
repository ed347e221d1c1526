/*
 * Reuses the Visualforce global-variable completion in Apex files by overriding where it applies
 * and which component use scope it uses. For a qualified reference, suggestByQualifier resolves
 * the qualifier, maps it to a metadata namespace, and passes that namespace's component types to
 * the inherited suggestComponentTypes.
 */
package com.norvadex.apex.ide.completion.contributors;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ide.completion.ApexCompletionUtil;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.salesforce.impl.meta.managers.MetaComponentManagerImpl;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaComponentType;
import com.norvadex.visualforce.completion.VisualforceGlobalVariableNamesCompletionContributor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexGlobalVariableNamesCompletionContributor extends VisualforceGlobalVariableNamesCompletionContributor {
    @Override
    protected ElementPattern<PsiElement> getPlace() {
        // Limits the inherited completion to positions inside Apex files.
        return ApexPatterns.inApexFile();
    }

    @Override
    protected ComponentUseScope getScope() {
        // Selects the APEX component use scope for the inherited logic instead of a Visualforce
        // one.
        return ComponentUseScope.APEX;
    }

    @Override
    protected void suggestByQualifier(@NotNull CompletionResultSet result, @NotNull ApexReferenceExpression qualifier) {
        ApexEntityReference ref = qualifier.getEntityReference();
        PsiElement resolved = ref.resolve();
        // If the qualifier does not resolve, the method returns without adding any suggestions.
        if (resolved == null) return;

        MetaApexNamespace namespace = ApexCompletionUtil.findNamespaceByMetaClass(ref, resolved);
        // A null namespace from the resolved element also ends the method with the result left
        // unchanged.
        if (namespace == null) return;

        Project project = qualifier.getProject();
        String namespaceName = namespace.getName();
        // Component types are looked up by namespace name through the project-level manager, so
        // results depend on that project's metadata.
        List<MetaComponentType> componentTypes = MetaComponentManagerImpl.getInstance(project).getComponentTypesByNamespace(namespaceName);
        suggestComponentTypes(result, componentTypes);
    }
}
