/*
 * Registers a string-keyed stub index of Apex field declarators and provides static lookups of all
 * its keys and of the declarators stored under one key.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.norvadex.apex.psi.impl.ApexPsiFieldDeclaratorImpl;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * @see ApexPsiFieldDeclaratorImpl
 */
public class ApexFieldDeclaratorStubsIndex extends StringStubIndexExtension<ApexPsiFieldDeclaratorImpl> {
    public static final StubIndexKey<String, ApexPsiFieldDeclaratorImpl>  STUB_INDEX_KEY =
            StubIndexKey.createIndexKey("apex.field.declarator");
    /**
     * This is added to the base version in getVersion; changing it changes the reported index
     * version, which makes the platform rebuild the index.
     */
    public static final int                                               VERSION       = 14;

    @Override
    public int getVersion() {
        return super.getVersion() + ApexFieldDeclaratorStubsIndex.VERSION;
    }

    @Override
    @NotNull
    public StubIndexKey<String, ApexPsiFieldDeclaratorImpl> getKey() {
        return ApexFieldDeclaratorStubsIndex.STUB_INDEX_KEY;
    }

    public static Collection<String> getKeys(final Project project) {
        // Returns keys for the whole project, with no scope filtering.
        return StubIndex.getInstance().getAllKeys(STUB_INDEX_KEY, project);
    }

    public static Collection<ApexPsiFieldDeclaratorImpl> find(@NotNull final String key,
                                                              final Project project,
                                                              final GlobalSearchScope scope) {
        // The caller's scope is wrapped in an ApexSourceFilterScope before the lookup, and only
        // elements of ApexPsiFieldDeclaratorImpl are returned.
        return StubIndex.getElements(STUB_INDEX_KEY, key, project, new ApexSourceFilterScope(scope),
                ApexPsiFieldDeclaratorImpl.class);
    }
}
