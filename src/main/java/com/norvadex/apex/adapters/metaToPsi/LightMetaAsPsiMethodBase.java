/*
 * Base for metadata-backed method-like members. Formal parameters come from the metadata's
 * parameter list, each wrapped by the adapter manager, and the presentable parameter text is built
 * from those wrapped parameters.
 */
package com.norvadex.apex.adapters.metaToPsi;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiMember;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethodBase;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class LightMetaAsPsiMethodBase<T extends MetaApexMethodBase> extends LightMetaAsPsiMember<T>
    implements ApexPsiMethodBaseDeclaration {

    protected LightMetaAsPsiMethodBase(@NotNull Project project, @NotNull T meta) {
        super(project, meta);
    }

    @NotNull
    @Override
    public List<ApexPsiParameter> getFormalParameters() {
        return ContainerUtil.map(getMeta().getParameters(), parameter -> getAdapterManager().adoptParameter(parameter));
    }

    @NotNull
    @Override
    public String getParametersPresentableText() {
        // Adapts the whole parameter list again on every call before formatting it.
        return buildParameterPresentableText(getFormalParameters());
    }

    @Override
    public boolean hasParameters() {
        // Reads the metadata list directly instead of adapting it, and treats a null list the same
        // as an empty one.
        List<?> parameters = getMeta().getParameters();
        return parameters != null && !parameters.isEmpty();
    }
}
