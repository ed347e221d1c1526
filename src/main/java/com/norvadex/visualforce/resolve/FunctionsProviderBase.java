/*
 * Offers the methods of a holder class as unqualified implicit members. isAvailableFor accepts
 * only entity references without a qualifier that the subclass also approves. getMembers adapts
 * each method of the project's lazily loaded holder class into a PSI element.
 */
package com.norvadex.visualforce.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FunctionsProviderBase implements ImplicitMembersProvider {
    @Override
    public boolean isAvailableFor(@NotNull PsiReference refUnderCaret, @Nullable PsiElement qualifier) {
        ApexPsiEntityReference entityRef = refUnderCaret instanceof ApexPsiEntityReference ? (ApexPsiEntityReference) refUnderCaret : null;
        // Qualified references such as x.foo never receive these functions.
        return entityRef != null && qualifier == null && isAvailableForRef(entityRef);
    }

    @Override
    @NotNull
    public List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret, @Nullable PsiElement qualifier) {
        Project project = refUnderCaret.getElement().getProject();
        // getValue triggers the holder's one-time read, or yields the placeholder class when that
        // read found nothing.
        MetaApexClass holder = getHolder(project).getValue();
        // Each meta method is adapted through the project's adapter manager, keeping the holder's
        // method order.
        return ContainerUtil.map(holder.getMethods(), (MetaApexMethod method) -> ApexPsiMetaAdapterManager.getInstance(project).adoptMethod(method));
    }

    @NotNull
    protected abstract FunctionsHolderBase getHolder(@NotNull Project project);

    protected abstract boolean isAvailableForRef(@NotNull ApexPsiEntityReference ref);
}
