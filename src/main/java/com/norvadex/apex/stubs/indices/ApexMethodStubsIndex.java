/*
 * Declares a string-keyed stub index of Apex method declarations. It has two static helpers:
 * getKeys lists every key stored for a project, and find returns the declarations under one key.
 * Find only returns matches from files in project source content.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.norvadex.apex.psi.impl.declarations.member.ApexPsiMethodDeclarationImpl;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ApexMethodStubsIndex extends StringStubIndexExtension<ApexPsiMethodDeclarationImpl> {

   public static final StubIndexKey<String, ApexPsiMethodDeclarationImpl> STUB_INDEX_KEY =
            StubIndexKey.createIndexKey("apex.method.declaration");

    /**
     * Added to the base version in getVersion, so raising it changes the reported version and
     * makes the platform rebuild this index.
     */
    public static final int VERSION = 12;

    @Override
    public int getVersion() {
        return super.getVersion() + VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, ApexPsiMethodDeclarationImpl> getKey() {
        return STUB_INDEX_KEY;
    }

    public static Collection<String> getKeys(Project project) {
        return StubIndex.getInstance().getAllKeys(STUB_INDEX_KEY, project);
    }

    /**
     * The caller's scope is wrapped in ApexSourceFilterScope, so a file outside source content
     * gives no results even when the given scope contains it.
     */
    public static Collection<ApexPsiMethodDeclarationImpl> find(@NotNull String key, Project project, GlobalSearchScope scope) {
        return StubIndex.getElements(STUB_INDEX_KEY, key, project, new ApexSourceFilterScope(scope), ApexPsiMethodDeclarationImpl.class);
    }


}
