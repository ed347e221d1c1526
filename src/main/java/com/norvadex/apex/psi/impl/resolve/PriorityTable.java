/*
 * Holds the base ranks for completion items; `PrioritizedLookupElement` shows higher values first.
 * Expected-type matches top the scale at 2000, then locals, parameters, SObject members, methods,
 * fields, properties, namespaces and types, and mismatches fall to 100. Two helpers pick the base
 * rank for methods and SObject fields.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;

import org.jetbrains.annotations.NotNull;

public interface PriorityTable {
    double APPROPRIATE_TYPE = 2000d;
    double LOCAL_VAR_PRIORITY = 1700d;
    double PARAMETER_PRIORITY = 1600d;
    double SOBJECT_FIELD_REQUIRED_PRIORITY = 1590d;
    double SOBJECT_FIELD_NORMAL_PRIORITY = 1570d;
    double SOBJECT_RELATIONSHIP_PRIORITY = 1550d;
    double SOBJECT_METHOD_PRIORITY = 1530d;
    double METHOD_PRIORITY = 1500d;
    double FIELD_PRIORITY = 1400d;
    double PROPERTY_PRIORITY = 1300d;
    double NAMESPACE_PRIORITY = 1200d;
    double TYPE_PRIORITY = 1100d;
    double SOBJECT_PRIORITY = 1000d;
    double INAPPROPRIATE_TYPE = 100d;
    /**
     * Values 101 to 104 sit just above `INAPPROPRIATE_TYPE` and below every member rank.
     */
    double GLOBAL_VAR_COMPLETION_PRIORITY = 101d;
    double CONTROLLER_ACTION_COMPLETION_PRIORITY = 102d;
    double AUTOPROPERTY_COMPLETION_PRIORITY = 103d;
    double CONTROLLER_MEMBER_COMPLETION_PRIORITY = 104d;
    /**
     * 1501 and 1502 place attributes just above plain methods but below SObject methods at 1530.
     */
    double COMPONENT_ATTRIBUTE_COMPLETION_PRIORITY = METHOD_PRIORITY + 1;
    double LOCAL_ATTRIBUTE_COMPLETION_PRIORITY = METHOD_PRIORITY + 2;

    /**
     * Methods whose owner is named `VisualforceExpressionFunctions` or
     * `LightningExpressionFunctions`, in any case, drop to 100. Methods on SObjects rank at 1530,
     * and all others, including ownerless ones, at 1500.
     */
    static double baseMethodPriority(@NotNull ApexPsiMethodDeclaration method) {
        ApexPsiTypeDeclaration owner = method.getOwner();
        if (owner != null) {
            String methodName = owner.getName();
            if ("VisualforceExpressionFunctions".equalsIgnoreCase(methodName) ||
             "LightningExpressionFunctions".equalsIgnoreCase(methodName)) {
                return INAPPROPRIATE_TYPE;
            }
        }
        return owner instanceof ApexPsiSObject ? SOBJECT_METHOD_PRIORITY : METHOD_PRIORITY;
    }

    static double baseSObjectFieldPriority(@NotNull ApexPsiSobjectField field) {
        // The relationship check comes first, so a required relationship still ranks at 1550, not
        // 1590.
        return field instanceof ApexPsiSObjectRelationship ? SOBJECT_RELATIONSHIP_PRIORITY :
         (field.isRequired() ? SOBJECT_FIELD_REQUIRED_PRIORITY : SOBJECT_FIELD_NORMAL_PRIORITY);
    }
}
