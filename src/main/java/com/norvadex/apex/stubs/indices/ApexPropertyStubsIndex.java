/*
 * Declares a string-keyed stub index of Apex property declarations, reached through static
 * helpers. getKeys returns all keys recorded for a project. find fetches the property declarations
 * stored under one key, limited to files the project treats as source content.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.norvadex.apex.psi.impl.declarations.member.ApexPsiPropertyDeclarationImpl;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ApexPropertyStubsIndex extends StringStubIndexExtension<ApexPsiPropertyDeclarationImpl> {

   public static final StubIndexKey<String, ApexPsiPropertyDeclarationImpl> STUB_INDEX_KEY =
            StubIndexKey.createIndexKey("apex.property.declaration");

    /**
     * Summed with the base version in getVersion; bumping it alters the total and triggers a
     * rebuild of the stored index.
     */
    public static final int VERSION = 9;

    @Override
    public int getVersion() {
        return super.getVersion() + VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, ApexPsiPropertyDeclarationImpl> getKey() {
        return STUB_INDEX_KEY;
    }

    public static Collection<String> getKeys(Project project) {
        return StubIndex.getInstance().getAllKeys(STUB_INDEX_KEY, project);
    }

    public static Collection<ApexPsiPropertyDeclarationImpl> find(@NotNull String key, Project project, GlobalSearchScope scope) {
        // Wrapping the scope in ApexSourceFilterScope drops any hit from a file outside source
        // content, whatever the caller's scope allows.
        return StubIndex.getElements(STUB_INDEX_KEY, key, project, new ApexSourceFilterScope(scope), ApexPsiPropertyDeclarationImpl.class);
    }




}
