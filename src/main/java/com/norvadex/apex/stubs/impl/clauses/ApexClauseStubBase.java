/*
 * Stub for a clause that lists type references; it serves them from the type reference stubs
 * attached directly beneath it. getTypeReferenceList scans the children on every call and keeps
 * the ApexTypeReferenceStub ones in child order. findTypeReference, hasTypeReference and
 * getReferencedNames are all built on that list, so each query is a new linear scan and nothing is
 * cached.
 */
package com.norvadex.apex.stubs.impl.clauses;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.stubs.ApexStubTypeReferenceListOwner;
import com.norvadex.apex.stubs.impl.ApexTypeReferenceStub;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexClauseStubBase<T extends PsiElement> extends StubBase<T> implements ApexStubTypeReferenceListOwner<T> {

    protected ApexClauseStubBase(StubElement parent, IStubElementType elementType) {
        super(parent, elementType);
    }

    @NotNull
    @Override
    public List<ApexTypeReferenceStub> getTypeReferenceList() {
        List<ApexTypeReferenceStub> result = new ArrayList<>();
        // Only direct children are examined, so deeper type reference stubs are not collected. A
        // clause with no such children yields an empty list, never null.
        for (StubElement stub : getChildrenStubs()){
            if (stub instanceof ApexTypeReferenceStub){
                result.add((ApexTypeReferenceStub) stub);
            }
        }
        return result;
    }

    @Override
    public boolean hasTypeReference(@NotNull String typeName) {
        return findTypeReference(typeName) != null;
    }

    @Override
    @Nullable
    public ApexTypeReferenceStub findTypeReference(@NotNull String typeName) {
        for (ApexTypeReferenceStub reference : getTypeReferenceList()){
            // StringUtil.equals accepts null, so a reference without a name never matches. When
            // names repeat, the first match in child order wins.
            if (StringUtil.equals(typeName, reference.getName())){
                return reference;
            }
        }
        return null;
    }

    @NotNull
    @Override
    public String[] getReferencedNames() {
        String[] names = ContainerUtil.map2Array(getTypeReferenceList(), String.class, new Function<ApexTypeReferenceStub, String>() {
            @Override
            public String fun(@NotNull ApexTypeReferenceStub stub) {
                return stub.getName();
            }
        });
        return names;
    }
}
