/*
 * Walks a type's supertypes with cycle detection always on, recording that a supertype reappeared
 * while still on the guard list and the name of that type. The record is never reset, so an
 * instance answers for a single walk. Once detection happens, the next visit returns false and
 * ends the walk.
 */
package com.norvadex.apex.psi.impl.inheritanceWalker;

import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CyclicInheritanceSearcher extends ApexPsiInheritanceWalker {

    private boolean myCyclicInheritanceDetected = false;
    private String myInvolvedInCyclicInheritanceType;

    public CyclicInheritanceSearcher() {
        this(true, true, true);
    }

    public CyclicInheritanceSearcher(boolean visitRoot, boolean visitClasses, boolean visitInterfaces) {
        super(visitRoot, visitClasses, visitInterfaces, true);
    }

    @Override
    protected boolean visitClass(@NotNull ApexPsiClassDeclaration curClass) {
        return !myCyclicInheritanceDetected;
    }

    @Override
    protected boolean visitInterface(@NotNull ApexPsiInterfaceDeclaration curInterface) {
        return !myCyclicInheritanceDetected;
    }

    @Nullable
    public String getInvolvedInCyclicInheritanceType() {
        return myInvolvedInCyclicInheritanceType;
    }

    /**
     * Without a root, only the walked type and the supertypes it reaches seed the guard.
     */
    public boolean involvedInCyclicInheritance(ApexPsiTypeDeclaration type) {
        return involvedInCyclicInheritance(type, null);
    }

    /**
     * Pushing root onto the guard before walking makes a supertype chain that leads back to root
     * report a cycle.
     */
    public boolean involvedInCyclicInheritance(ApexPsiTypeDeclaration type, @Nullable ApexPsiTypeDeclaration root) {
        if (root != null) {
            pushToCyclicInheritanceGuard(root);
        }

        walkInheritanceChain(type);

        return myCyclicInheritanceDetected;
    }

    /**
     * Can be called once per repeated supertype, so when several are found, the name kept is the
     * last one's.
     */
    @Override
    protected void cyclicInheritanceDetected(@NotNull ApexPsiTypeDeclaration involvedType) {
        myCyclicInheritanceDetected = true;
        myInvolvedInCyclicInheritanceType = involvedType.getName();
    }
}
