/*
 * Stub for an implements clause; all type reference lookups come from ApexClauseStubBase, and
 * toString returns a fixed label.
 */
package com.norvadex.apex.stubs.impl.clauses;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.gen.apex.psi.ApexImplementsClause;

public class ApexImplementsClauseStub extends ApexClauseStubBase<ApexImplementsClause> {
    public ApexImplementsClauseStub(StubElement parent, IStubElementType elementType) {
        super(parent, elementType);
    }

    public String toString(){
        return "ApexImplementsClauseStub";
    }
}
