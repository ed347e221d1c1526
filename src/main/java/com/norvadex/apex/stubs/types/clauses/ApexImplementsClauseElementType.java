/*
 * Defines the stub element type for implements clauses, built the same way as the extends clause
 * type but feeding a different index. The stub carries no data, so serialize writes nothing and
 * deserialize just recreates an empty stub under the given parent. indexStub turns each referenced
 * interface name into its short class name and records it in the super-interface occurrence index,
 * keying the clause by the interfaces it implements.
 */
package com.norvadex.apex.stubs.types.clauses;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.norvadex.apex.psi.impl.util.PsiNameHelper;
import com.norvadex.apex.stubs.impl.clauses.ApexImplementsClauseStub;
import com.norvadex.apex.stubs.indices.ApexSuperInterfaceNameOccurrenceIndex;
import com.norvadex.apex.stubs.types.ApexStubElementType;
import com.norvadex.gen.apex.psi.ApexImplementsClause;
import com.norvadex.gen.apex.psi.impl.ApexImplementsClauseImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexImplementsClauseElementType extends ApexStubElementType<ApexImplementsClauseStub, ApexImplementsClause> {

    public ApexImplementsClauseElementType() {
        super("IMPLEMENTS_CLAUSE");
    }

    @Override
    public ApexImplementsClause createPsi(@NotNull ApexImplementsClauseStub stub) {
        return new ApexImplementsClauseImpl(stub, this);
    }

    @Override
    public ApexImplementsClauseStub createStub(@NotNull ApexImplementsClause psi, StubElement parentStub) {
        return new ApexImplementsClauseStub(parentStub, this);
    }

    @Override
    public void serialize(@NotNull ApexImplementsClauseStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        //Do nothing
    }

    @Override
    @NotNull
    public ApexImplementsClauseStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Nothing is read here because serialize wrote nothing, which keeps the shared stub stream
        // aligned for the stubs that follow.
        return new ApexImplementsClauseStub(parentStub, this);
    }

    @Override
    public void indexStub(@NotNull ApexImplementsClauseStub stub, @NotNull IndexSink sink) {
        for (String name : stub.getReferencedNames()) {
            String shortName = PsiNameHelper.getShortClassName(name);
            // Blank short names are dropped so no empty key reaches the index, and each remaining
            // name, repeated ones included, is recorded as its own occurrence.
            if (!StringUtil.isEmptyOrSpaces(shortName)) {
                sink.occurrence(ApexSuperInterfaceNameOccurrenceIndex.STUB_INDEX_KEY, shortName);
            }
        }
    }
}
