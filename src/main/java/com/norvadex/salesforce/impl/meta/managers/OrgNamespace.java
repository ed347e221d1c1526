/*
 * Presents the connected org's namespace, with its name read live from the project's credentials
 * service on every call and its types gathered from the project's top-level Apex classes.
 * getInstance returns the project service only while a namespace prefix is configured, and null
 * otherwise. Type lookup is a case-insensitive linear scan over a freshly built type list.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.impl.meta.MetaApexEntityImpl;
import com.norvadex.salesforce.impl.meta.MetaApexNamespaceBase;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OrgNamespace extends MetaApexNamespaceBase {
    private final Project myProject;

    @Nullable
    public static OrgNamespace getInstance (@NotNull final Project project) {
        // Null when credentials carry no prefix, so callers must null-check even when the service
        // exists.
        return getPrefixFromCredentialsService(project) != null ? ServiceManager.getService(project, OrgNamespace.class) : null;
    }

    private OrgNamespace(@NotNull final Project project) {
        // No name is stored; getName below always asks the credentials service instead.
        super(null);
        myProject = project;
    }

    @Override
    @Nullable
    public String getName() {
        return getPrefixFromCredentialsService(myProject);
    }

    @Override
    public MetaApexEntityImpl setName(String name) {
        // Renaming is rejected because the name comes only from the credentials.
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    protected MetaApexType findTypeByName(@NotNull String name) {
        //TODO can optimize it
        return ContainerUtil.find(getTypes(), it -> equalsIgnoreCase(it.getName(), name));
    }

    @NotNull
    @Override
    public Collection<MetaApexType> getTypes() {
        final List<MetaApexType> result = new ArrayList<>();
        // only top-level project types are collected
        ApexShortNamesCache.getInstance(myProject).processAllProjectTypes(type -> {
            ApexPsiTypeDeclarationImpl psiType = type;
            if (!psiType.isInner()) {
                result.add(ApexPsiMetaAdapterManager.getInstance(myProject).adoptType(psiType));
            }
            // Returning true keeps the traversal going over every project type.
            return true;
        }, Conditions.alwaysFalse());
        return result;
    }

    @Nullable
    private static String getPrefixFromCredentialsService(@NotNull Project project) {
        return SFCredentialsService.getInstance(project).getNamespacePrefix();
    }

    public static boolean isNameEqualsTo(@NotNull Project project, @NotNull String nameToCompare) {
        // A missing prefix (null) never matches a non-null name.
        return equalsIgnoreCase(nameToCompare, getPrefixFromCredentialsService(project));
    }

    private static boolean equalsIgnoreCase(String s1, String s2) {
        return StringUtil.equalsIgnoreCase(s2, s1);
    }

}
