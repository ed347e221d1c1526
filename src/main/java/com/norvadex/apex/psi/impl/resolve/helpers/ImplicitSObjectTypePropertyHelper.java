package com.norvadex.apex.psi.impl.resolve.helpers;

import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the implicit static {@code sObjectType} property of an SObject.
 */
public class ImplicitSObjectTypePropertyHelper extends ImplicitMemberHelperBase {

    private final ApexPsiSObject mySObject;


    /**
     * Create new helper for provided {@link ApexPsiSObject}
     *
     * @param sObject the SObject
     */
    public ImplicitSObjectTypePropertyHelper(@NotNull ApexPsiSObject sObject) {
        mySObject = sObject;
    }

    /**
     * Return the created {@link ApexPsiPropertyDeclaration}
     *
     * @return non-null value
     */
    @NotNull
    public ApexPsiPropertyDeclaration getImplicitProperty() {
        String propertyName = "sObjectType";
        // The same string is passed for both of the first two text arguments, and the static
        // modifier makes the property reachable from the SObject type rather than from an
        // instance.
        return createDynamicProperty(
                mySObject.getProject(), mySObject,
                propertyName, propertyName,
                true,
                "public", "static"
        );
    }


}
