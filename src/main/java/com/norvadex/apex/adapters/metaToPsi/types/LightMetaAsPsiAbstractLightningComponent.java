package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiAbstractLightningComponent;
import com.norvadex.apex.psi.ApexPsiLightningAttribute;
import com.norvadex.apex.psi.ApexPsiLightningInterface;
import com.norvadex.apex.psi.ApexPsiLightningTagWithId;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningTagWithId;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a light wrapper around a meta-level Lightning component.
 *
 * @param <Meta> Type of LightningBundle
 */
public abstract class LightMetaAsPsiAbstractLightningComponent<Meta extends MetaAbstractLightningComponent> extends LightMetaAsPsiLightningBundle<Meta> implements ApexPsiAbstractLightningComponent {

    public LightMetaAsPsiAbstractLightningComponent(@NotNull Project project, @NotNull Meta meta) {
        super(project, meta);
    }

    /**
     * Determines if this {@link MetaAbstractLightningComponent}
     * can be extended by other components.
     *
     * @return if the component is extensible
     */
    @Override
    public boolean isExtensible() {
        return getMeta().isExtensible();
    }

    /**
     * Returns a list of members declared by this member.
     *
     * @return the members declared by this member
     */
    @NotNull
    @Override
    public List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
        return getAttributes();
    }

    /**
     * Retrieves the Lightning attributes associated
     * with this bundle.
     *
     * @return lightning attributes
     */
    @NotNull
    @Override
    public List<ApexPsiLightningAttribute> getAttributes() {
        // Each call builds a new list from the meta attributes, in their order, wrapping every
        // entry through the adapter manager; getOwnMembers returns this same list, so attributes
        // are the only members of a component.
        return ContainerUtil.map(getMeta().getAttributes(), attr -> getAdapterManager().adoptLightningAttr(attr));
    }

    /**
     * Retrieves the Lightning tags with ID associated
     * with this bundle.
     *
     * @return lightning tags with id
     */
    @NotNull
    @Override
    public List<ApexPsiLightningTagWithId> getTagsWithId() {
        // Like getAttributes, this rebuilds the list on every call, so callers that loop should
        // hold on to the result instead of calling again.
        return ContainerUtil.map(getMeta().getTagsWithId(), tag -> getAdapterManager().adoptLightningTagWithId(tag));
    }

    /**
     * Retrieves the super-type, potentially {@code null} if this
     * component does not extend anything.
     *
     * @return the super component
     */
    @Nullable
    @Override
    public ApexPsiAbstractLightningComponent getSuperType() {
        MetaAbstractLightningComponent superType = getMeta().getSuperType();

        // The cast assumes the adapter manager turns a component's super-type into an
        // ApexPsiAbstractLightningComponent; if it returns a different bundle kind, this throws
        // ClassCastException.
        return superType != null ? ((ApexPsiAbstractLightningComponent) getAdapterManager().adoptLightningBundle(superType)) : null;
    }

    /**
     * Retrieves the super-interfaces this component implements.
     *
     * @return the super interfaces
     */
    @NotNull
    @Override
    public List<ApexPsiLightningInterface> getSuperInterfaces() {
        // The manager is fetched once so the method reference below binds to a single instance for
        // the whole mapping.
        ApexPsiMetaAdapterManager adapter = getAdapterManager();
        return ContainerUtil.map(getMeta().getSuperInterfaces(), adapter::adoptLightningInterface);
    }
}
