/*
 * Presents a parsed Apex enum declaration as a MetaApexEnum. Literals and methods are read from
 * the wrapped PSI and converted one by one through the adapter manager inherited from the base
 * class, giving a fresh list on each call. Assignability checks go to an enum-specific helper
 * bound to this adapter.
 */
package com.norvadex.apex.adapters.psiToMeta.types;

import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;
import com.norvadex.salesforce.meta.apex.components.MetaApexLiteral;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexPsiEnumMetaAdapter extends ApexPsiTypeMetaAdapterBase<ApexPsiEnumDeclaration> implements MetaApexEnum {

    /**
     * Holds a reference to this adapter for its whole life; isAssignableFrom only forwards to it.
     */
    private final MetaApexAssignableFrom.AssignableEnumHelper myAssignableHelper = new MetaApexAssignableFrom.AssignableEnumHelper(this);

    public ApexPsiEnumMetaAdapter(ApexPsiEnumDeclaration psi) {
        super(psi);
    }

    @NotNull
    @Override
    public List<MetaApexLiteral> getLiterals() {
        // Literal order follows getEnumLiteralList, so callers see the literals in the order that
        // list gives, one adapter each.
        return ContainerUtil.map(getPsi().getEnumLiteralList(), new Function<ApexPsiEnumLiteral, MetaApexLiteral>() {
            @Override
            public MetaApexLiteral fun(ApexPsiEnumLiteral psiLiteral) {
                return getAdapterManager().adoptEnumLiteral(psiLiteral);
            }
        });
    }

    @NotNull
    @Override
    public List<MetaApexMethod> getMethods() {
        // Reads getMethods of the enum PSI, whereas the class adapter reads getOwnMethods.
        return ContainerUtil.map(getPsi().getMethods(), new Function<ApexPsiMethodDeclaration, MetaApexMethod>() {
            @Override
            public MetaApexMethod fun(ApexPsiMethodDeclaration method) {
                return getAdapterManager().adoptMethod(method);
            }
        });
    }

    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        return myAssignableHelper.isAssignableFrom(type);
    }

    @Override
    public String toString() {
        return "ApexPsiEnumMetaAdapter: " + getName();
    }

}
