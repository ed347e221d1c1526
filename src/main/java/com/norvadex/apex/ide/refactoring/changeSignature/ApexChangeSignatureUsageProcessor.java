/*
 * Rewrites an Apex method and its call sites for a signature change given as an ApexChangeInfo;
 * any other ChangeInfo gets no usages or false. findUsages collects every reference to the method.
 * processUsage then rebuilds the arguments and name of the call around each reference, and
 * processPrimaryMethod rewrites the declaration. There, the uses of renamed parameters are
 * gathered and renamed before the parameter list is replaced.
 */
package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.changeSignature.ChangeInfo;
import com.intellij.refactoring.changeSignature.ChangeSignatureUsageProcessor;
import com.intellij.usageView.UsageInfo;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexAccessModifier;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexParameterList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Applies an Apex signature change: each call gets the arguments of the new parameter list (the
 * old argument of a kept parameter, the default value for a new one) and the new name; the method
 * gets the new name, parameter list and access modifier (in place of the one it has, or added when
 * it has none), and the uses
 * of a renamed parameter in its body follow.
 */
public class ApexChangeSignatureUsageProcessor implements ChangeSignatureUsageProcessor {
    @NotNull
    @Override
    public UsageInfo[] findUsages(@NotNull ChangeInfo info) {
        if (!(info instanceof ApexChangeInfo)) return UsageInfo.EMPTY_ARRAY;
        List<UsageInfo> usages = new ArrayList<>();
        // Every reference the search finds becomes a usage, whether or not it sits in a call;
        // processUsage decides what to rewrite.
        for (PsiReference reference : ReferencesSearch.search(info.getMethod()).findAll()) {
            usages.add(new UsageInfo(reference));
        }
        return usages.toArray(UsageInfo.EMPTY_ARRAY);
    }

    @Override
    public boolean processUsage(@NotNull ChangeInfo changeInfo, @NotNull UsageInfo usageInfo, boolean beforeMethodChange, @NotNull UsageInfo[] usages) {
        if (!(changeInfo instanceof ApexChangeInfo) || usageInfo.getReference() == null) return false;
        ApexChangeInfo info = (ApexChangeInfo) changeInfo;
        PsiElement element = usageInfo.getReference().getElement();
        ApexCallMethodExpression call = PsiTreeUtil.getParentOfType(element, ApexCallMethodExpression.class);
        // The arguments are rebuilt only in two cases together. The reference must lie in the
        // method part of the nearest enclosing call, so a reference inside another call's argument
        // leaves that outer call alone. And the parameter set, order, names or types must have
        // changed.
        if (call != null && PsiTreeUtil.isAncestor(call.getExpression(), element, false)
                && (info.isParameterSetOrOrderChanged() || info.isParameterNamesChanged() || info.isParameterTypesChanged())) {
            List<ApexExpression> oldArguments = call.getArguments().getExpressionList();
            List<String> arguments = new ArrayList<>();
            for (ApexParameterInfo parameter : info.getNewParameters()) {
                int oldIndex = parameter.getOldIndex();
                // A kept parameter takes the old argument at its old index. A new one, or an index
                // past the old arguments, takes its default value, or null when that is empty.
                // E.g. f(a, b) with new parameters (old index 1, new with default 0) becomes f(b,
                // 0).
                arguments.add(oldIndex >= 0 && oldIndex < oldArguments.size() ? oldArguments.get(oldIndex).getText()
                        : StringUtil.defaultIfEmpty(parameter.getDefaultValue(), "null"));
            }
            // only the arguments of the parsed call are taken
            ApexExpressionStatement statement = ApexElementsFactory.createExpressionStatement("f(" + StringUtil.join(arguments, ", ") + ");", call.getProject());
            ApexExpression newCall = statement != null ? statement.getExpression() : null;
            // If the text does not parse to a call, the call keeps its old arguments.
            if (newCall instanceof ApexCallMethodExpression) {
                call.getArguments().replace(((ApexCallMethodExpression) newCall).getArguments());
            }
        }
        if (info.isNameChanged()) {
            usageInfo.getReference().handleElementRename(info.getNewName());
        }
        // True for every Apex usage with a reference, whether or not anything was rewritten.
        return true;
    }

    @Override
    public boolean processPrimaryMethod(@NotNull ChangeInfo changeInfo) {
        if (!(changeInfo instanceof ApexChangeInfo)) return false;
        ApexChangeInfo info = (ApexChangeInfo) changeInfo;
        // The cast requires the method being changed to be an ApexMethodDeclaration.
        ApexMethodDeclaration method = (ApexMethodDeclaration) info.getMethod();
        List<ApexPsiParameter> oldParameters = method.getFormalParameters();
        // the uses of each renamed parameter, found while the old parameters are still there
        Map<PsiReference, String> renames = new LinkedHashMap<>();
        List<String> parameters = new ArrayList<>();
        for (ApexParameterInfo parameter : info.getNewParameters()) {
            // Type text is trimmed, e.g. " Integer " and count give "Integer count".
            parameters.add(parameter.getTypeText().trim() + " " + parameter.getName());
            int oldIndex = parameter.getOldIndex();
            // Only a kept parameter whose name changed has its uses collected.
            if (oldIndex < 0 || oldIndex >= oldParameters.size() || StringUtil.equals(oldParameters.get(oldIndex).getName(), parameter.getName())) continue;
            ApexPsiParameter old = oldParameters.get(oldIndex);
            if (method.getBlock() == null) continue;
            method.getBlock().accept(new PsiRecursiveElementWalkingVisitor() {
                @Override
                public void visitElement(@NotNull PsiElement each) {
                    for (PsiReference reference : each.getReferences()) {
                        if (reference.isReferenceTo(old)) renames.put(reference, parameter.getName());
                    }
                    super.visitElement(each);
                }
            });
        }
        // Renaming after every walk matters when names are swapped. With a→b and b→a, renaming a's
        // uses first would let the walk for b find them too and turn them back.
        for (Map.Entry<PsiReference, String> rename : renames.entrySet()) {
            rename.getKey().handleElementRename(rename.getValue());
        }
        if (info.isParameterSetOrOrderChanged() || info.isParameterNamesChanged() || info.isParameterTypesChanged()) {
            // The whole list is rebuilt from text, e.g. "(Integer count, String name)"; when that
            // text does not parse, the old list stays.
            ApexParameterList parameterList = ApexElementsFactory.createParameterList(method.getProject(), "(" + StringUtil.join(parameters, ", ") + ")");
            if (parameterList != null) method.getParameterList().replace(parameterList);
        }
        if (info.isNameChanged()) {
            method.setName(info.getNewName());
        }
        if (info.isVisibilityChanged()) {
            ApexAccessModifier visibility = ApexElementsFactory.createAccessModifierFromText(info.getNewVisibility(), method.getProject());
            List<ApexAccessModifier> old = method.getModifierList().getAccessModifierList();
            // Only the first access modifier is replaced. With none, the new one is added, and
            // text that does not parse to a modifier changes nothing.
            if (visibility != null && !old.isEmpty()) old.get(0).replace(visibility);
            else if (visibility != null) method.getModifierList().addModifier(info.getNewVisibility());
        }
        if (info.isReturnTypeChanged() && info.getNewType() != null) {
            method.getType().replace(ApexElementsFactory.createTypeFromText(info.getNewType().getName(), method.getProject()));
        }
        return true;
    }
}
