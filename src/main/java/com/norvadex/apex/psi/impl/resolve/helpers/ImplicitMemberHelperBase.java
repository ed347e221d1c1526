/*
 * Shared helpers for creating implicit members. One converts an entity's modifiers to their texts
 * for copying templates. Static factories build a meta property from a name, a type string and
 * modifier strings, attach the project's full meta manager, and return it adapted as a PSI
 * property. A new meta object is created on every call.
 */
package com.norvadex.apex.psi.impl.resolve.helpers;

import com.intellij.openapi.project.Project;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.components.MetaApexPropertyImpl;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImplicitMemberHelperBase
{
    @NotNull
    protected List<String> mapModifiers(@NotNull final MetaEntity modifiersOwner)
    {
        // Keeps the modifier order; for example, an entity with public and static modifiers yields
        // ["public", "static"].
        return ContainerUtil.map(modifiersOwner.getModifiers(), new Function<MetaApexModifier, String>()
        {
            @Override
            public String fun(final MetaApexModifier modifier)
            {
                return modifier.getText();
            }
        });
    }


    @NotNull
    public static ApexPsiPropertyDeclaration createDynamicProperty(@NotNull final Project project,
            @NotNull final String name, @NotNull final String type, final boolean readOnly, final String... modifiers)
    {
        // Overload that creates the property with no owner.
        return createDynamicProperty(project, null, name, type, readOnly, modifiers);
    }

    @NotNull
    public static ApexPsiPropertyDeclaration createDynamicProperty(@NotNull final Project project,
            @Nullable final ApexPsiTypeDeclaration owner, @NotNull final String name,
            @NotNull final String type, final boolean readOnly, final String... modifiers)
    {
        ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(project);

        MetaApexPropertyImpl result = new MetaApexPropertyImpl(name, type);
        // Modifiers are added in argument order; with no varargs the property has no modifiers.
        for (String modifier : modifiers)
        {
            result.addModifier(modifier);
        }
        // The owner is set only when the adapted type is the base implementation; otherwise the
        // property is left without an owner.
        if (owner != null)
        {
            MetaApexType metaType = adapterManager.adoptType(owner);
            if (metaType instanceof MetaApexTypeBase)
            {
                result.setOwnerImpl((MetaApexTypeBase)metaType);
            }
        }
        result.setReadOnly(readOnly);

        // The full meta manager is attached before adaptation, so the adapter receives a property
        // that already has its manager.
        result.setManager(NewFullMetaManager.getInstance(project));

        // Only the adapter is returned; the meta property is reachable solely through it.
        return adapterManager.adoptBeanProperty(result);
    }


}
