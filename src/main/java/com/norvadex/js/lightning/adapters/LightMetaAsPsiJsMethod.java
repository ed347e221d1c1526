/*
 * Presents a MetaJsMethod as an ApexPsiJsMethod adapter. Navigation prefers a real JS method
 * definition found by JSLightningMetaManager for the owning class, and the owner is adapted back
 * through JSPsiMetaAdapterManager.
 */
package com.norvadex.js.lightning.adapters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiMember;
import com.norvadex.apex.psi.ApexPsiJsMethod;
import com.norvadex.js.lightning.JSLightningMetaManager;
import com.norvadex.salesforce.meta.apex.js.MetaJsMethod;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiJsMethod extends LightMetaAsPsiMember<MetaJsMethod> implements ApexPsiJsMethod {

    public LightMetaAsPsiJsMethod(@NotNull Project project, @NotNull MetaJsMethod meta) {
        super(project, meta);
    }

    @Override
    public @NotNull PsiElement getNavigationElement() {
        // Navigate to the matching method definition in the owner's JS source, if one exists
        PsiElement element = Optional.ofNullable(this.getMeta().getOwner()).flatMap((metaClass) -> {
            // Takes the definitions for the owner's metadata and keeps the first one whose name
            // matches exactly, with case counting.
            return JSLightningMetaManager.getInstance(this.getProject()).getMethodDefinitions(metaClass).stream().filter((definition) -> {
                return StringUtil.equals(definition.getName(), this.getName());
            }).findFirst();
        }).map(PsiElement.class::cast).orElseGet(() -> {
            // Used when the metadata has no owner or no definition carries this name.
            return super.getNavigationElement();
        });
        return element;
    }

    @Override
    public @Nullable LightMetaAsPsiJsClass getOwner() {
        // A method without owner metadata yields null rather than an adapter.
        return Optional.ofNullable(this.getMeta().getOwner()).map(JSPsiMetaAdapterManager.getInstance(this.getProject())::adoptJsClass).orElse(null);
    }

    @Override
    public String toString() {
        // Embeds the owner's own toString, giving for example "Light JS Method: init in Light JS
        // Class: Foo", or "in null" when there is no owner.
        return "Light JS Method: " + this.getName() + " in " + this.getOwner();
    }
}
