/*
 * Declares a string-keyed stub index of Apex trigger declarations with two static helpers. getKeys
 * reports every key held for a project. find returns the trigger declarations for one key, drawn
 * only from source-content files.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.norvadex.apex.psi.impl.declarations.type.ApexPsiTriggerDeclarationImpl;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ApexTriggerStubsIndex extends StringStubIndexExtension<ApexPsiTriggerDeclarationImpl> {
    public static final StubIndexKey<String, ApexPsiTriggerDeclarationImpl> STUB_INDEX_KEY =
            StubIndexKey.createIndexKey("apex.trigger.declaration");

    /**
     * Contributes to getVersion on top of the base version; any change to it forces the index to
     * be rebuilt.
     */
    public static final int VERSION = 8;

    @Override
    public int getVersion() {
        return super.getVersion() + VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, ApexPsiTriggerDeclarationImpl> getKey() {
        return STUB_INDEX_KEY;
    }

    public static Collection<String> getKeys(Project project) {
        return StubIndex.getInstance().getAllKeys(STUB_INDEX_KEY, project);
    }

    public static Collection<ApexPsiTriggerDeclarationImpl> find(@NotNull String key, Project project, GlobalSearchScope scope) {
        // The scope is filtered through ApexSourceFilterScope, so triggers in files outside source
        // content never appear here.
        return StubIndex.getElements(STUB_INDEX_KEY, key, project, new ApexSourceFilterScope(scope), ApexPsiTriggerDeclarationImpl.class);
    }



}
