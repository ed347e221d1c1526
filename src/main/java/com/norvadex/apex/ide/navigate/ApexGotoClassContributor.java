/*
 * Supplies the names and elements for the go-to-class popup, covering both Apex classes and Apex
 * triggers. getNames merges the keys of the trigger and class stub indices into one array.
 * getItemsByName looks the chosen name up in both indices and wraps each hit in
 * ApexNavigationItemDecorator before returning it.
 */
package com.norvadex.apex.ide.navigate;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ArrayUtil;
import com.norvadex.apex.stubs.ApexStubBasedPsiElementBase;
import com.norvadex.apex.stubs.indices.ApexClassStubsIndex;
import com.norvadex.apex.stubs.indices.ApexTriggerStubsIndex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexGotoClassContributor implements ChooseByNameContributor {
    @NotNull
    public String[] getNames(Project project, boolean includeNonProjectItems) {
        List<String> result = new ArrayList<>();
        // The list keeps duplicates, so a name that is a key in both indices appears twice in the
        // returned array.
        result.addAll(ApexTriggerStubsIndex.getKeys(project));
        result.addAll(ApexClassStubsIndex.getKeys(project));
        return ArrayUtil.toStringArray(result);

    }

    @NotNull
    public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
        // When non-project items are included, the search covers all of the project's scope,
        // libraries included; otherwise it is limited to project files. The same scope is applied
        // to both index lookups.
        GlobalSearchScope scope = includeNonProjectItems ? GlobalSearchScope.allScope(project) : GlobalSearchScope.projectScope(project);

        List<ApexStubBasedPsiElementBase> result = new ArrayList<>();
        result.addAll(ApexClassStubsIndex.find(name, project, scope));
        result.addAll(ApexTriggerStubsIndex.find(name, project, scope));

        return ApexNavigationItemDecorator.wrapItems(result);
    }
}
