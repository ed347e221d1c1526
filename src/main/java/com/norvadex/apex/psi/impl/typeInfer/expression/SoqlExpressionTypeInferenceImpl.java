/*
 * Works out the Apex type of an inline SOQL query expression from the shape of its select
 * statement. A bare count() yields Integer. Field aliasing, an aggregate function or a GROUP BY
 * yields AggregateResult rows. Otherwise the rows are of the queried SObject. A row result is
 * returned as a composite type whose primary form is the list, while also carrying the single-row
 * type, so the same query can stand for either.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.soql.psi.SoqlQuery;
import com.norvadex.gen.soql.psi.SoqlSelectStatement;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.impl.meta.MetaCompositeTypeImpl;
import com.norvadex.salesforce.meta.apex.CompositeTypeUsagePolicy;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexSoqlExpression> {
    public SoqlExpressionTypeInferenceImpl(@NotNull ApexSoqlExpression element) {
        super(element);
    }

    /**
     * Nothing is checked here; a SOQL expression never raises a type validation error of its own.
     */
    @Override
    public void validate() throws SFTypeInferValidationEx {

    }

    @Override
    @Nullable
    public MetaApexType getInferredType() {
        SoqlQuery query = getElement().getSoqlQuery();
        // A SOQL expression with no parsed query, for example while it is still being typed, gets
        // no type rather than an error.
        if (query == null) {
            return null;
        }
        final SoqlSelectStatement selectStatement = query.getSelectStatement();

        // The count check comes first, so a query like SELECT count() FROM Account infers Integer
        // even if later checks would also match.
        if (selectStatement.findDefaultCountCall() != null) {
            return getPrimitivesManager().INTEGER();
        }

        // Any one of these makes the rows AggregateResult instead of the FROM object; for example,
        // SELECT Name n FROM Account is typed as AggregateResult.
        if (selectStatement.hasFieldAliasing() || selectStatement.isCallAggregateFunction() || query.getGroupByStatement() != null) {
            final MetaSObject aggregateResult = NewSobjectMetaManager.getInstance(getProject()).AGGREGATE_RESULT();

            final MetaApexType aggregateResultList = createListOf(aggregateResult);
            return new MetaCompositeTypeImpl(
                    aggregateResultList,
                    CompositeTypeUsagePolicy.DEFAULT,
                    createSet(aggregateResultList, aggregateResult)
            );
        }

        // When the FROM object cannot be resolved, no type is inferred instead of guessing one.
        MetaApexType sourceSObject = adoptOwnedType(query.getSourceSObject());

        if (sourceSObject == null) {
            return null;
        }

        final MetaApexType sourceSObjectList = createListOf(sourceSObject);

        // Unlike the aggregate branch, the list is primary and the set holds the single SObject
        // too, so a query over Account can be assigned to a List or an Account variable.
        return new MetaCompositeTypeImpl(
                sourceSObjectList,
                CompositeTypeUsagePolicy.DEFAULT,
                createSet(sourceSObject, sourceSObjectList)
        );
    }

    @NotNull
    private static Set<MetaApexType> createSet(@NotNull final MetaApexType... parts) {
        return ContainerUtil.<MetaApexType>set(parts);
    }

    @NotNull
    private MetaApexType createListOf(final MetaApexType sourceSObject) {
        return NewBuiltinMetaManager.getInstance(getProject()).getListType(sourceSObject);
    }
}
