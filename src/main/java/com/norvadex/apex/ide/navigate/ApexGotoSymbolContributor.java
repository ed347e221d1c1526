/*
 * Supplies the names and elements for the go-to-symbol popup, covering Apex fields, methods and
 * properties. getNames concatenates the keys of the field declarator, method and property stub
 * indices. getItemsByName searches the method, field and property indices in that order, so the
 * returned items list methods first. Every hit is wrapped in ApexNavigationItemDecorator for
 * display.
 */
package com.norvadex.apex.ide.navigate;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ArrayUtil;
import com.norvadex.apex.stubs.ApexStubBasedPsiElementBase;
import com.norvadex.apex.stubs.indices.ApexFieldDeclaratorStubsIndex;
import com.norvadex.apex.stubs.indices.ApexMethodStubsIndex;
import com.norvadex.apex.stubs.indices.ApexPropertyStubsIndex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexGotoSymbolContributor implements ChooseByNameContributor {
    @NotNull
    public String[] getNames(Project project, boolean includeNonProjectItems) {
        List<String> result = new ArrayList<String>();

        // Names are not deduplicated: a method and a field sharing a name produce two entries.
        result.addAll(ApexFieldDeclaratorStubsIndex.getKeys(project));
        result.addAll(ApexMethodStubsIndex.getKeys(project));
        result.addAll(ApexPropertyStubsIndex.getKeys(project));

        return ArrayUtil.toStringArray(result);
    }

    @NotNull
    public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
        // All scope is used when non-project items are requested, and project scope otherwise. The
        // one scope is shared by all three index lookups.
        GlobalSearchScope scope = includeNonProjectItems ? GlobalSearchScope.allScope(project) : GlobalSearchScope.projectScope(project);

        List<ApexStubBasedPsiElementBase> result = new ArrayList<>();

        result.addAll(ApexMethodStubsIndex.find(name, project, scope));
        result.addAll(ApexFieldDeclaratorStubsIndex.find(name, project, scope));
        result.addAll(ApexPropertyStubsIndex.find(name, project, scope));

        return ApexNavigationItemDecorator.wrapItems(result);
    }
}
