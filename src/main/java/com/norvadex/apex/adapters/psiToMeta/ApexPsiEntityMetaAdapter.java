/*
 * Wraps a PSI entity declaration so it can be used as a metadata entity, the reverse of the
 * meta-to-PSI adapters. Name, modifier and annotation checks delegate to the wrapped PSI element.
 * The project is captured at construction and used for each lookup of the adapter manager and the
 * meta managers. Any user data is kept in a holder owned by this adapter instance.
 */
package com.norvadex.apex.adapters.psiToMeta;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.UserDataHolderBase;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexWithAnnotations;
import com.norvadex.salesforce.meta.apex.MetaApexWithModifiers;
import com.norvadex.salesforce.meta.apex.components.MetaApexAnnotation;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class ApexPsiEntityMetaAdapter <T extends ApexPsiEntityDeclaration> implements MetaEntity {
    private final T myPsi;
    private final Project myProject;
    /**
     * The holder belongs to this adapter object, not to the PSI element, so data stored here is
     * visible only through this same instance.
     */
    private final UserDataHolder myDataHolder;

    public ApexPsiEntityMetaAdapter(@NotNull T psi) {
        myPsi = psi;
        // Taken once from the PSI so that getProject and the manager lookups use this stored value
        // rather than querying the PSI each time.
        myProject = psi.getProject();
        myDataHolder = new UserDataHolderBase();
    }

    @NotNull
    @Override
    public UserDataHolder getDataHolder() {
        return myDataHolder;
    }

    @NotNull
    protected ApexPsiMetaAdapterManager getAdapterManager() {
        return ApexPsiMetaAdapterManager.getInstance(getProject());
    }

    @NotNull
    public Project getProject() {
        return myProject;
    }

    @NotNull
    protected final T getPsi() {
        return myPsi;
    }

    @Nullable
    @Override
    public String getName() {
        return getPsi().getName();
    }

    @Override
    public String getDocFileName() {
        throw new NotImplementedException();
    }

    @Override
    public boolean isSameEntityAs(MetaEntity that) {
        // Identity comparison: two separate adapters wrapping the same PSI element count as
        // different entities.
        return this == that;
    }

    @Override
    public List<MetaApexModifier> getModifiers() {
        throw new NotImplementedException();
    }

    @Override
    public MetaApexWithModifiers addModifier(@NotNull String modifier) {
        throw new NotImplementedException();
    }

    @Override
    public boolean hasModifier(@Nullable MetaApexModifier one) {
        // A null modifier gives false; otherwise the match is by text through the string overload,
        // which asks the PSI element.
        return one != null && hasModifier(one.getText());
    }

    @Override
    public boolean hasModifier(@NotNull String modifier) {
        return getPsi().hasModifier(modifier);
    }

    @Override
    public List<MetaApexAnnotation> getAnnotations() {
        throw new NotImplementedException();
    }

    @Override
    public MetaApexWithAnnotations addAnnotation(@NotNull String annotation) {
        throw new NotImplementedException();
    }

    @Override
    public boolean hasAnnotation(@Nullable MetaApexAnnotation one) {
        // Same text-based routing as for modifiers; the string overload passes even a null
        // annotation on to the PSI unchanged.
        return one != null && hasAnnotation(one.getText());
    }

    @Override
    public boolean hasAnnotation(@Nullable String annotation) {
        return getPsi().hasAnnotation(annotation);
    }

    @Override
    @NotNull
    public RootMetaManager getMetaManager() {
        // Looked up from the project on every call; getPrimitivesManager goes through this, so
        // both use the same project's manager.
        return NewFullMetaManager.getInstance(getProject());
    }

    @Override
    @NotNull
    public PrimitiveMetaManager getPrimitivesManager() {
        return getMetaManager().getPrimitivesManager();
    }
}
