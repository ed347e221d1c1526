/*
 * Keeps a string-keyed stub index of Apex implements clauses behind a single shared instance. The
 * get override passes StubIndex the caller's scope wrapped in ApexSourceFilterScope. Because of
 * that, implements clauses are returned only from files under project source content.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.norvadex.gen.apex.psi.ApexImplementsClause;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ApexSuperInterfaceNameOccurrenceIndex extends StringStubIndexExtension<ApexImplementsClause> {
    public static final StubIndexKey<String, ApexImplementsClause> STUB_INDEX_KEY =
            StubIndexKey.createIndexKey("apex.class.implements.clause");

    /**
     * Private and used only in getVersion, where it is added to the base version; changing it
     * makes the platform rebuild this index.
     */
    private static final int VERSION = 5;

    /**
     * Created eagerly when the class loads and handed out unchanged by getInstance.
     */
    private static final ApexSuperInterfaceNameOccurrenceIndex ourInstance = new ApexSuperInterfaceNameOccurrenceIndex();

    public static ApexSuperInterfaceNameOccurrenceIndex getInstance() {
        return ourInstance;
    }


    @NotNull
    @Override
    public StubIndexKey<String, ApexImplementsClause> getKey() {
        return STUB_INDEX_KEY;
    }

    @Override
    public Collection<ApexImplementsClause> get(@NotNull String s,
                                             @NotNull Project project,
                                             @NotNull GlobalSearchScope scope) {
        return StubIndex.getElements(this.getKey(), s, project, new ApexSourceFilterScope(scope), ApexImplementsClause.class);
    }

    @Override
    public int getVersion() {
        return super.getVersion() + VERSION;
    }

}
