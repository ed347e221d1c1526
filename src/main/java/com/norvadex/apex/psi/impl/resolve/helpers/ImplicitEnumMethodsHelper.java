/*
 * Supplies the methods that every enum gets implicitly, taken from a templated holder class stored
 * in an XML resource. Creating a helper for an enum builds a private meta manager. That manager
 * registers the base holder read from the resource and defers every other name to the project's
 * full meta manager. It then looks up the holder instantiated with the enum's qualified name. The
 * bound holder's methods are copied into new methods owned by the enum, with rebuilt parameters,
 * and can also be adapted to PSI. When the enum has no meta manager, or a lookup or read fails, a
 * shared dummy holder is used instead.
 */
package com.norvadex.apex.psi.impl.resolve.helpers;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.salesforce.client.impl.MetaTypesIO;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.client.impl.NewRootMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexTemplatedClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTemplatedTypeHelper;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.components.MetaApexMethodImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexParameterImpl;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImplicitEnumMethodsHelper extends ImplicitMemberHelperBase
{
    private static final Logger LOG = Logger.getInstance(ImplicitEnumMethodsManager.class);
    /**
     * Classpath resource that readBaseHolder parses to find the type named HOLDER_NAME.
     */
    private static final URL HOLDER_FILE = ImplicitEnumMethodsHelper.class.getResource("/enumMethods/implicit.enum.methods.xml");
    private static final String HOLDER_NAME = "ImplicitEnumMethodsHolder";
    /**
     * Shared by all instances; returned whenever a real holder cannot be found or read.
     */
    private static final MetaApexTemplatedClass DUMMY_HOLDER = new MetaApexTemplatedClassImpl("DummyImplicitEnumMethodsHolder");


    private final MetaApexEnum myDestination;
    /**
     * Holder bound to this enum, resolved once in the constructor; getImplicitMethods copies its
     * methods on each call.
     */
    private final MetaApexTemplatedClass myHolder;


    public ImplicitEnumMethodsHelper(@NotNull final ApexPsiEnumDeclaration destination)
    {
        this(ApexPsiMetaAdapterManager.getInstance(destination.getProject()).adoptEnum(destination));
    }


    public ImplicitEnumMethodsHelper(@NotNull final MetaApexEnum destination)
    {
        myDestination = destination;
        // createBoundHolder reads only its argument, not fields, so it works here before the
        // helper is fully initialized.
        myHolder = createBoundHolder(myDestination);
    }


    public List<ApexPsiMethodDeclaration> getImplicitPsiMethods(@NotNull final Project project)
    {
        final ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(project);

        List<MetaApexMethod> implicit = getImplicitMethods();

        // Each copied meta method is adapted by the project's adapter manager, and the order is
        // kept.
        return ContainerUtil.map(implicit, adapterManager::adoptMethod);

    }

    @NotNull
    public List<MetaApexMethod> getImplicitMethods()
    {
        // Builds fresh copies on every call, so callers never receive the holder's own method
        // objects.
        return ContainerUtil.map(myHolder.getMethods(), this::createFromTemplate);
    }


    private MetaApexMethod createFromTemplate(@NotNull final MetaApexMethod template)
    {
        List<String> modifiers = mapModifiers(template);

        // The name, return type string and modifier texts come from the template, and the
        // parameters are rebuilt so they are not shared with the holder.
        MetaApexMethodImpl result = new MetaApexMethodImpl(template.getName(), modifiers, 
                getTemplateParameters(template), template.getReturnTypeString())
        {
            @Nullable
            @Override
            public MetaApexType getOwner()
            {
                return myDestination;
            }
        };
        // Attaches the enum's meta manager, because the copy was created outside any manager.
        result.setManager(myDestination.getMetaManager());
        return result;
    }

    @NotNull
    public MetaApexTemplatedClass createBoundHolder(@NotNull final MetaApexEnum anEnum)
    {
        RootMetaManager manager = anEnum.getMetaManager();
        if (manager == null)
        {
            return DUMMY_HOLDER;
        }

        NewFullMetaManager fullManager = NewFullMetaManager.getInstance(manager.getProject());

        // Appends the enum's qualified name, wrapped by the templated-type helper, so the lookup
        // asks for the holder instantiated for this particular enum.
        String name = HOLDER_NAME + MetaApexTemplatedTypeHelper.surroundWithAngleBrackets(anEnum.getQualifiedName());

        // A new manager is built on every call, and its constructor parses the holder resource
        // again, so each helper creation reads the XML file.
        ImplicitEnumMethodsManager holdersManager = new ImplicitEnumMethodsManager(fullManager);
        MetaApexTemplatedClass result = holdersManager.findByNameOfType(name, MetaApexTemplatedClass.class);
        // A lookup that finds nothing, or finds a type of another kind, falls back to the dummy
        // holder.
        return result != null ? result : DUMMY_HOLDER;
    }

    @NotNull
    public static MetaApexTemplatedClass readBaseHolder()
    {
        MetaTypesIO io = new MetaTypesIO(HOLDER_FILE);
        // The name match ignores case, and the first matching type wins.
        MetaApexTypeBase result = ContainerUtil.find(io.readTypes(), o -> StringUtil.equalsIgnoreCase(HOLDER_NAME, o.getName()));
        // The instanceof test also covers the case where no type matched and result is null; that
        // case logs an error and returns the dummy.
        if (result instanceof MetaApexTemplatedClass)
        {
            return (MetaApexTemplatedClass)result;
        }
        LOG.error("Cannot read implicit enum methods holder");
        return DUMMY_HOLDER;
    }

    private static List<MetaApexParameter> getTemplateParameters(@NotNull final MetaApexMethod template)
    {
        return ContainerUtil.map(template.getParameters(), new Function<MetaApexParameter, MetaApexParameter>()
        {
            @Override
            public MetaApexParameter fun(final MetaApexParameter templateP)
            {
                // Only the name and type string are carried over; other attributes of the template
                // parameter are not.
                return new MetaApexParameterImpl(templateP.getName(), templateP.getTypeString());
            }
        });
    }

    /**
     * Meta manager that layers the holder read from the resource over the project's full meta
     * manager, so templated lookups can bind the holder to any project enum.
     */
    private static class ImplicitEnumMethodsManager extends NewRootMetaManager
    {
        private final NewFullMetaManager myFullManager;
        private final MetaApexTemplatedClass myMethodsHolder;


        public ImplicitEnumMethodsManager(@NotNull final NewFullMetaManager fullManager)
        {
            super(fullManager);
            myFullManager = fullManager;
            myMethodsHolder = ImplicitEnumMethodsHelper.readBaseHolder();
            // Registration needs the base implementation type; a holder of any other
            // implementation is not registered here.
            if (myMethodsHolder instanceof MetaApexTypeBase)
            {
                registerType((MetaApexTypeBase)myMethodsHolder, this);
            }
        }

        @Nullable
        @Override
        public MetaApexType findTypeByName(@Nullable final String name)
        {
            // Local registrations take priority; every other name is looked up in the full
            // manager.
            MetaApexType found = super.findTypeByName(name);
            return found != null ? found : myFullManager.findTypeByName(name);
        }

        @NotNull
        @Override
        public Collection<MetaApexType> getAllTypes()
        {
            // Lists the holder first, followed by all of the full manager's types.
            ArrayList<MetaApexType> result = ContainerUtil.newArrayList();
            result.add(myMethodsHolder);
            result.addAll(myFullManager.getAllTypes());
            return result;
        }

        @NotNull
        @Override
        public Collection<MetaApexNamespace> getAllNamespaces()
        {
            return myFullManager.getAllNamespaces();
        }

        @NotNull
        @Override
        protected RootMetaManager getResolveScopeManager()
        {
            return this;
        }
    }
}
