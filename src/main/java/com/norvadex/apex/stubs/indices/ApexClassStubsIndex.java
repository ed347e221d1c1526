/*
 * Registers a string-keyed stub index of Apex type declarations and provides static lookups of all
 * its keys and of the declarations stored under one key.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * @see ApexPsiTypeDeclarationImpl
 */
public class ApexClassStubsIndex extends StringStubIndexExtension<ApexPsiTypeDeclarationImpl> {
    public static final StubIndexKey<String, ApexPsiTypeDeclarationImpl>   STUB_INDEX_KEY =
            StubIndexKey.createIndexKey("apex.class.declaration");
    /**
     * This is added to the base version in getVersion; changing it changes the reported index
     * version, which makes the platform rebuild the index.
     */
    public static final int                                                VERSION       = 16;

    @Override
    public int getVersion() {
        return super.getVersion() + ApexClassStubsIndex.VERSION;
    }

    @Override
    @NotNull
    public StubIndexKey<String, ApexPsiTypeDeclarationImpl> getKey() {
        return ApexClassStubsIndex.STUB_INDEX_KEY;
    }

    public static Collection<String> getKeys(final Project project) {
        // Returns keys for the whole project, with no scope filtering.
        return StubIndex.getInstance().getAllKeys(STUB_INDEX_KEY, project);
    }

    @NotNull
    public static Collection<ApexPsiTypeDeclarationImpl> find(@NotNull final String key, final Project project,
                                                              final GlobalSearchScope scope) {
        // The caller's scope is wrapped in an ApexSourceFilterScope before the lookup, and only
        // elements of ApexPsiTypeDeclarationImpl are returned.
        return StubIndex.getElements(STUB_INDEX_KEY, key, project, new ApexSourceFilterScope(scope),
                ApexPsiTypeDeclarationImpl.class);
    }
}
