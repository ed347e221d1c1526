/*
 * Abstract stub base for type declarations that records whether the declaration is inner and can
 * look one level up for an enclosing class stub.
 */
package com.norvadex.apex.stubs.impl.declarations;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.stubs.impl.ApexEntityStub;
import com.norvadex.apex.stubs.impl.declarations.type.ApexClassDeclarationStub;

import org.jetbrains.annotations.Nullable;

public abstract class ApexTypeDeclarationStub<T extends ApexPsiTypeDeclaration> extends ApexEntityStub<T> {

    /**
     * Set once from the creator's argument rather than derived from the parent stub, so it does
     * not depend on what getOuterClassStub finds.
     */
    private final boolean myInner;

    protected ApexTypeDeclarationStub(StubElement parent, IStubElementType elementType, String name, boolean inner) {
        super(parent, elementType, name);
        myInner = inner;
    }

    @Nullable
    public ApexClassDeclarationStub getOuterClassStub(){
        // Only the immediate parent is checked, so a type whose parent is an interface stub, an
        // enum stub or a non-class stub gets null.
        StubElement parentStub = getParentStub();
        if (parentStub instanceof ApexClassDeclarationStub){
            return (ApexClassDeclarationStub) parentStub;
        }
        return null;
    }

    public boolean isClass(){
        // True for class stubs and their subclasses only; enum, interface and trigger stubs return
        // false.
        return this instanceof ApexClassDeclarationStub;
    }

    public boolean isInner(){
        return myInner;
    }
}
