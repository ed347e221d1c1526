package com.norvadex.apex.psi.declarations.type;

import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.owner.ApexInnerTypesOwner;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The record of the parsed Apex class.
 *
 */
public interface ApexPsiClassDeclaration extends ApexInnerTypesOwner, ApexPsiTypeDeclaration {

    /**
     * An empty array of <code>ApexPsiClassDeclaration</code> objects.
     */
    @NotNull
    ApexPsiClassDeclaration[] EMPTY_ARRAY = new ApexPsiClassDeclaration[0];

    /**
     * Gets own constructors defined by the class source.
     *
     * @return a non-null instance.
     */
    @NotNull
    List<ApexPsiConstructorDeclaration> getConstructors();

    /**
     * Gets own fields defined within this class.
     *
     * @return a non-null instance.
     */
    @NotNull
    List<ApexPsiFieldDeclaration> getOwnFields();

    /**
     * Gets own methods defined within this class.
     *
     * @return a non-null list of method declarations.
     */
    @NotNull
    List<ApexPsiMethodDeclaration> getOwnMethods();

    /**
     * Gets own properties defined by the class source.
     *
     * @return a non-null instance.
     */
    @NotNull
    List<ApexPsiPropertyDeclaration> getOwnProperties();

    /**
     * Returns the super class of this class.
     *
     * @return the super class, or <code>null</code> if there is none.
     */
    @Nullable
    ApexPsiClassDeclaration getSuperClass();

    /**
     * Interfaces this class implements; never null, empty when there are none.
     */
    @NotNull
    List<ApexPsiInterfaceDeclaration> getInterfaces();

    /**
     * Whether the class is a test class or not.
     *
     * @return true if the class is a test class.
     */
    boolean isTest();

    /**
     * True when the class is an exception type.
     */
    boolean isException();

    /**
     * Whether this class derives from the given type; isDirect limits the check to the immediate
     * supertype and implemented interfaces rather than the whole hierarchy.
     */
    boolean isInheritor(@NotNull ApexPsiTypeDeclaration type, boolean isDirect);

}
