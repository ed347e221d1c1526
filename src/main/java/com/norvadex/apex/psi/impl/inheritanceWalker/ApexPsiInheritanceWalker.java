/*
 * Adapts the generic inheritance walk to Apex class and interface declarations. The base walk
 * calls getSuperTypes to expand each type and visitType for each visited one. This class splits
 * visits into visitClass and visitInterface for subclasses, and uses two flags to choose which
 * kinds of supertypes are followed. A visit returning false stops the whole walk.
 */
package com.norvadex.apex.psi.impl.inheritanceWalker;

import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ApexPsiInheritanceWalker extends InheritanceWalkerBase<ApexPsiTypeDeclaration> {

    /**
     * These only limit which supertypes getSuperTypes returns; they do not filter the root itself.
     */
    private final boolean myVisitClasses, myVisitInterfaces;

    /**
     * Visits the root and both kinds of supertypes, without cycle detection.
     */
    public ApexPsiInheritanceWalker() {
        this(false);
    }

    public ApexPsiInheritanceWalker(boolean detectCyclicInheritance) {
        this(true, true, true, detectCyclicInheritance);
    }

    public ApexPsiInheritanceWalker(boolean visitRoot, boolean visitClasses, boolean visitInterfaces, boolean detectCyclicInheritance) {
        super(visitRoot, detectCyclicInheritance);

        myVisitClasses = visitClasses;
        myVisitInterfaces = visitInterfaces;
    }

    protected abstract boolean visitClass(@NotNull ApexPsiClassDeclaration curClass);

    protected abstract boolean visitInterface(@NotNull ApexPsiInterfaceDeclaration curInterface);

    /**
     * Interfaces are tested first; any other declaration kind throws IllegalArgumentException.
     */
    @Override
    protected boolean visitType(@NotNull ApexPsiTypeDeclaration type) {
        if (type instanceof ApexPsiInterfaceDeclaration) {
            return visitInterface((ApexPsiInterfaceDeclaration) type);
        }
        if (type instanceof ApexPsiClassDeclaration) {
            return visitClass((ApexPsiClassDeclaration) type);
        }

        throw new IllegalArgumentException("Class or interface expected: " + type);
    }

    /**
     * For a class, interfaces come before the superclass, which may be null; the base walk skips
     * nulls when enqueueing. Because each supertype is pushed onto the front of the queue, the
     * superclass chain is explored before the interfaces. An interface follows only its extended
     * types, and only when interfaces are visited.
     */
    @Override
    protected List<ApexPsiTypeDeclaration> getSuperTypes(ApexPsiTypeDeclaration cur) {
        List<ApexPsiTypeDeclaration> result = new ArrayList<>();
        if (cur instanceof ApexPsiClassDeclaration) {
            ApexPsiClassDeclaration curClass = (ApexPsiClassDeclaration) cur;
            if (myVisitInterfaces) {
                result.addAll(curClass.getInterfaces());
            }
            if (myVisitClasses) {
                result.add(curClass.getSuperClass());
            }
        } else if (myVisitInterfaces && cur instanceof ApexPsiInterfaceDeclaration) {
            result.addAll(((ApexPsiInterfaceDeclaration) cur).getExtendedTypes());
        }

        return result;
    }
}
