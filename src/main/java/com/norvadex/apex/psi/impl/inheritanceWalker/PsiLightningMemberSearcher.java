/*
 * Walks a Lightning bundle and its supertypes and collects their attributes. For a component, the
 * supertypes are its super type followed by its super interfaces, and for an interface they are
 * its super interfaces. Every other bundle kind has no supertypes. Each visited bundle passes its
 * attributes to the base walker's attribute collector, which works with attribute names.
 */
package com.norvadex.apex.psi.impl.inheritanceWalker;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiAbstractLightningComponent;
import com.norvadex.apex.psi.ApexPsiDynamicComponentAttribute;
import com.norvadex.apex.psi.ApexPsiLightningAttribute;
import com.norvadex.apex.psi.ApexPsiLightningAttributeOwner;
import com.norvadex.apex.psi.ApexPsiLightningBundle;
import com.norvadex.apex.psi.ApexPsiLightningInterface;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PsiLightningMemberSearcher extends BaseLightningWalker<ApexPsiLightningBundle, ApexPsiLightningAttribute> {

    public PsiLightningMemberSearcher() {
        // The collector is given a function that maps each attribute to its name.
        super(new LeafMemberCollector<>(ApexPsiDynamicComponentAttribute::getName));
    }

    @Override
    protected List<ApexPsiLightningBundle> getSuperTypes(ApexPsiLightningBundle type) {
        ArrayList<ApexPsiLightningBundle> bundles = new ArrayList<>();
        if (type instanceof ApexPsiAbstractLightningComponent) {
            ApexPsiAbstractLightningComponent lightningComponent = (ApexPsiAbstractLightningComponent) type;
            // A component with no super type adds nothing here, so the list may hold only
            // interfaces. When there is a super type, it comes before the interfaces.
            ContainerUtil.addIfNotNull(bundles, lightningComponent.getSuperType());
            bundles.addAll(lightningComponent.getSuperInterfaces());
        } else if (type instanceof ApexPsiLightningInterface) {
            bundles.addAll(((ApexPsiLightningInterface) type).getSuperInterfaces());
        }
        return bundles;
    }

    @Override
    protected boolean visitType(@NotNull ApexPsiLightningBundle type) {
        List<ApexPsiLightningAttribute> attributes = new ArrayList<>();
        // A bundle that owns no attributes is processed as an empty list. That returns true, so
        // the walk carries on past it.
        if (type instanceof ApexPsiLightningAttributeOwner) {
            attributes = ((ApexPsiLightningAttributeOwner) type).getAttributes();
        }
        // This returns false as soon as the collector stops, and that stops the walk.
        return ContainerUtil.process(attributes, myAttributeCollector);
    }
}
