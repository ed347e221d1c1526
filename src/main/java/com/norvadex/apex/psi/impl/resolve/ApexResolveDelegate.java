/*
 * Resolves Apex references in two steps that subclasses supply: resolving the bare name, then
 * turning those elements into results. The final resolve method runs resolveNameOnly first. It
 * then either substitutes a trigger class built for the current context or hands the names to
 * doResolve. isTriggerClassFromSystemNamespace recognises the trigger class by comparing meta
 * classes from the project's adapter and primitive meta managers.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.sf.lang.resolve.SFResolveDelegate;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexResolveDelegate<T extends ApexPsiReference> extends ApexResolveDelegateBase<T> implements SFResolveDelegate {
    public ApexResolveDelegate(T owner) {
        super(owner);
    }

    @Override
    @NotNull
    public final ResolveResult[] resolve(boolean incompleteCode) {
        Collection<PsiElement> nameResults = this.resolveNameOnly();
        PsiElement first = ContainerUtil.getFirstItem(nameResults);
        // Substitution applies only when there is exactly one name result; several results go to
        // doResolve even if one of them is the trigger class.
        if (nameResults.size() == 1 && isTriggerClassFromSystemNamespace(first)) {
            // The generic trigger class is replaced by one built for the current context
            return PsiElementResolveResult.createResults(new PsiElement[]{this.buildTriggerClassFromContext()});
        } else {
            return this.doResolve(nameResults, incompleteCode);
        }
    }

    public static boolean isTriggerClassFromSystemNamespace(@Nullable PsiElement candidate) {
        if (!(candidate instanceof ApexPsiClassDeclaration)) {
            return false;
        } else {
            Project project = candidate.getProject();
            // The PSI class is adapted to its meta class, and only templated meta classes can
            // match.
            MetaApexClass meta = ApexPsiMetaAdapterManager.getInstance(project).adoptClass((ApexPsiClassDeclaration) candidate);
            if (!(meta instanceof MetaApexTemplatedClass)) {
                return false;
            } else {
                MetaApexClass triggerTemplate = NewPrimitiveMetaManager.getInstance(project).TRIGGER();
                // Identity checks: this matches the trigger template itself or any templated
                // instance whose unbound form is that template.
                return triggerTemplate == meta || triggerTemplate == ((MetaApexTemplatedClass) meta).getUnboundInstance();
            }
        }
    }

    @NotNull
    protected abstract ResolveResult[] doResolve(@NotNull Collection<PsiElement> nameResults, boolean incompleteCode);

    @NotNull
    protected abstract Collection<PsiElement> resolveNameOnly();
}
