/*
 * Keeps a string-keyed stub index of Apex extends clauses and serves it through one shared
 * instance. Its get override wraps any caller scope in ApexSourceFilterScope before asking
 * StubIndex. As a result, the clauses returned come only from files in project source content.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.norvadex.gen.apex.psi.ApexExtendsClause;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ApexSuperClassNameOccurrenceIndex extends StringStubIndexExtension<ApexExtendsClause> {
    public static final StubIndexKey<String, ApexExtendsClause> STUB_INDEX_KEY =
            StubIndexKey.createIndexKey("apex.class.extends.clause");

    /**
     * Private, unlike the method and property stub indices; it reaches the platform only through
     * getVersion, which adds it to the base version so a change forces reindexing.
     */
    private static final int VERSION = 4;

    /**
     * Built once at class load; getInstance always returns this same object.
     */
    private static final ApexSuperClassNameOccurrenceIndex ourInstance = new ApexSuperClassNameOccurrenceIndex();

    public static ApexSuperClassNameOccurrenceIndex getInstance() {
        return ourInstance;
    }


    @NotNull
    @Override
    public StubIndexKey<String, ApexExtendsClause> getKey() {
        return STUB_INDEX_KEY;
    }

    @Override
    public Collection<ApexExtendsClause> get(@NotNull String s,
                                             @NotNull Project project,
                                             @NotNull GlobalSearchScope scope) {
        return StubIndex.getElements(this.getKey(), s, project, new ApexSourceFilterScope(scope), ApexExtendsClause.class);
    }

    @Override
    public int getVersion() {
        return super.getVersion() + VERSION;
    }

}
