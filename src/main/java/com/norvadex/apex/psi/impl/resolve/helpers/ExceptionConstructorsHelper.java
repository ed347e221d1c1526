/*
 * Builds the constructors a class gets implicitly when it behaves as an exception. Each
 * constructor declared on the primitive EXCEPTION type becomes a new constructor that is named
 * after the destination class, owned by it, and keeps the template's parameters and modifier
 * texts. Callers can take these meta constructors directly or as PSI adapters made by the
 * project's adapter manager. When the helper is built from a PSI declaration, adapters that are
 * light elements navigate back to that declaration. Every call builds fresh copies from the two
 * final fields set at construction.
 */
package com.norvadex.apex.psi.impl.resolve.helpers;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.salesforce.impl.meta.components.MetaApexConstructorImpl;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExceptionConstructorsHelper extends ImplicitMemberHelperBase
{
    /**
     * The class whose name, owner identity and meta manager every generated constructor takes.
     */
    private final MetaApexClass myDestination;
    /**
     * Navigation target for generated PSI constructors; it is null when the helper was built from
     * a meta class alone, and then navigation is left as the adapter made it.
     */
    @Nullable
    private final ApexPsiClassDeclaration myNavigationElement;


    public ExceptionConstructorsHelper(@NotNull final ApexPsiClassDeclaration destination)
    {
        // Converts the PSI class to its meta form through the project's adapter manager, and keeps
        // the PSI declaration for navigation.
        this(ApexPsiMetaAdapterManager.getInstance(destination.getProject()).adoptClass(destination), destination);
    }

    public ExceptionConstructorsHelper(@NotNull final MetaApexClass destination)
    {
        this(destination, null);
    }


    private ExceptionConstructorsHelper(@NotNull final MetaApexClass destination,
            @Nullable final ApexPsiClassDeclaration navigationElement)
    {
        myDestination = destination;
        myNavigationElement = navigationElement;
    }


    public void appendImplicitlyInheritedToPsi(@NotNull final List<ApexPsiConstructorDeclaration> result,
            @NotNull final Project project)
    {
        final ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(project);

        result.addAll(ContainerUtil.map(getImplicitConstructors(), new Function<MetaApexConstructor, ApexPsiConstructorDeclaration>()
        {
            @Override
            public ApexPsiConstructorDeclaration fun(final MetaApexConstructor constructor)
            {
                ApexPsiConstructorDeclaration implicit = adapterManager.adoptConstructor(constructor);
                // Only LightElement adapters can be redirected; an adapter of any other kind is
                // returned unchanged.
                LightElement light = ObjectUtils.tryCast(implicit, LightElement.class);
                if (light != null && myNavigationElement != null)
                {
                    light.setNavigationElement(myNavigationElement);
                }
                return implicit;
            }
        }));
    }

    public void appendImplicitlyInheritedToMeta(@NotNull final List<MetaApexConstructor> result)
    {
        result.addAll(getImplicitConstructors());
    }

    @NotNull
    public List<MetaApexConstructor> getImplicitConstructors()
    {
        PrimitiveMetaManager primitives = myDestination.getPrimitivesManager();
        // Without a primitives manager there is no EXCEPTION template to copy, so an empty list is
        // returned.
        if (primitives == null)
        {
            return Collections.emptyList();
        }
        else
        {
            // One copy per template constructor, in template order; for example, three EXCEPTION
            // constructors yield three constructors named after the destination.
            return ContainerUtil.map(primitives.EXCEPTION().getConstructors(),
                    new Function<MetaApexConstructor, MetaApexConstructor>()
            {
                @Override
                public MetaApexConstructor fun(final MetaApexConstructor constructor)
                {
                    return createFromTemplate(constructor);
                }
            });
        }
    }

    private MetaApexConstructor createFromTemplate(@NotNull final MetaApexConstructor template)
    {
        // Uses the destination's name instead of the template's, and passes the template's
        // parameter list through as it is.
        MetaApexConstructorImpl result = new MetaApexConstructorImpl(myDestination.getName(), mapModifiers(template),
                template.getParameters())
        {
            // Overriding the owner makes the copy report the destination class as its owner, not
            // EXCEPTION.
            @Nullable
            @Override
            public MetaApexType getOwner()
            {
                return myDestination;
            }
        };
        // Gives the copy the destination's meta manager, because the object was created outside
        // any manager.
        result.setManager(myDestination.getMetaManager());
        return result;
    }
}
