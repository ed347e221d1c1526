/*
 * Serves new-instance expressions. Arguments come from the class creator, candidate members are
 * constructor declarations, and the class declaration itself is added to the resolve results.
 */
package com.norvadex.apex.psi.impl.resolve.helpers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexClassCreator;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexNewInstanceTypeInferenceHelper extends ApexArgumentsTypeInferenceHelper<ApexNewInstanceExpression, ApexPsiConstructorDeclaration>{
    public ApexNewInstanceTypeInferenceHelper(@NotNull ApexNewInstanceExpression expression) {
        super(expression);
    }

    /**
     * Null when the expression has no class creator, which leaves the actual parameter list empty.
     */
    @Override
    protected ApexArguments getArguments() {
        final ApexClassCreator classCreator = getElement().getClassCreator();
        return classCreator == null ? null : classCreator.getArguments();
    }

    @NotNull
    @Override
    protected Class<ApexPsiConstructorDeclaration> getMemberDeclarationClass() {
        return ApexPsiConstructorDeclaration.class;
    }

    /**
     * Class declarations among the name results come first as plain results, followed by whatever
     * constructor matches the base class finds. The class therefore still resolves when no
     * constructor matches, for example when a class declares no constructors.
     */
    @NotNull
    @Override
    public ResolveResult[] matchResolveResults(@NotNull Collection<PsiElement> nameResolveResults) {
        final List<ApexPsiClassDeclaration> classDeclarations = ContainerUtil.filterIsInstance(nameResolveResults, ApexPsiClassDeclaration.class);
        return ArrayUtil.mergeArrays(
            PsiElementResolveResult.createResults(classDeclarations),
            super.matchResolveResults(nameResolveResults)
        );
    }
}
