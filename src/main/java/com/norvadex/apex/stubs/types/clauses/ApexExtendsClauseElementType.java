/*
 * Defines the stub element type for extends clauses. The stub holds no data of its own, so
 * serialize writes nothing and deserialize only rebuilds an empty stub under its parent. Its real
 * work is indexing: each referenced superclass name is cut to its short class name and recorded in
 * the superclass-name occurrence index, keying the clause by what it extends.
 */
package com.norvadex.apex.stubs.types.clauses;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.norvadex.apex.psi.impl.util.PsiNameHelper;
import com.norvadex.apex.stubs.impl.clauses.ApexExtendsClauseStub;
import com.norvadex.apex.stubs.indices.ApexSuperClassNameOccurrenceIndex;
import com.norvadex.apex.stubs.types.ApexStubElementType;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.gen.apex.psi.impl.ApexExtendsClauseImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApexExtendsClauseElementType extends ApexStubElementType<ApexExtendsClauseStub, ApexExtendsClause> {

    public ApexExtendsClauseElementType() {
        super("EXTENDS_CLAUSE");
    }

    @Override
    public ApexExtendsClause createPsi(@NotNull ApexExtendsClauseStub stub) {
        return new ApexExtendsClauseImpl(stub, this);
    }

    @Override
    public ApexExtendsClauseStub createStub(@NotNull ApexExtendsClause psi, StubElement parentStub) {
        return new ApexExtendsClauseStub(parentStub, this);
    }

    @Override
    public void serialize(@NotNull ApexExtendsClauseStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        //Do nothing
    }

    @Override
    @NotNull
    public ApexExtendsClauseStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reads nothing from the stream, matching serialize, so the stream position stays aligned
        // for the stubs that follow.
        return new ApexExtendsClauseStub(parentStub, this);
    }

    @Override
    public void indexStub(@NotNull ApexExtendsClauseStub stub, @NotNull IndexSink sink) {
        for (String name : stub.getReferencedNames()) {
            String shortName = PsiNameHelper.getShortClassName(name);
            // Names whose short form is empty or only whitespace are skipped, and each remaining
            // name adds one occurrence, with duplicates recorded once per appearance.
            if (!StringUtil.isEmptyOrSpaces(shortName)) {
                sink.occurrence(ApexSuperClassNameOccurrenceIndex.STUB_INDEX_KEY, shortName);
            }
        }
    }
}
