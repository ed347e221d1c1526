/*
 * Reports errors on Apex DML statements by checking how many operands each statement has and what
 * type each operand is inferred to have. visitDmlStatement branches on the keyword, ignoring case.
 * Merge and upsert go to their own checks, and every other keyword must have exactly one operand
 * that is an SObject or a list of them. Operand types come from the type inference provider, and
 * list or composite types are reduced to a single element type before the SObject test.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.ide.util.ApexErrorUtil;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexDmlObject;
import com.norvadex.gen.apex.psi.ApexDmlStatement;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexDmlAnnotator extends ApexAnnotatingVisitor {
    /**
     * Merge takes exactly two operands: the master record, then the record or records merged into
     * it.
     */
    private static final Integer MERGE_PARAMS_NUMBER = 2;


    @Override public void visitDmlStatement(@NotNull final ApexDmlStatement statement) {
        super.visitDmlStatement(statement);
        final String keyword = statement.getDmlKeyword().getText();
        final List<ApexDmlObject> objects = statement.getDmlObjectList();
        // A statement with no operands gets no DML error here; the steps below index
        // objects.get(0) and need at least one operand.
        if (objects.isEmpty()) {
            return;
        }
        if (StringUtil.equalsIgnoreCase("merge", keyword)) {
            checkMergeStatement(objects);
        } else if (StringUtil.equalsIgnoreCase("upsert", keyword)) {
            checkUpsertStatement(objects);
        } else {
            switch (objects.size()) {
                case (1):
                    final ApexDmlObject object = objects.get(0);
                    final MetaApexType type = getInferredTypeExtractingTypeParameterIfList(object);
                    if (!isSObject(type)) {
                        createErrorAnnotation(object, ApexErrorMessages.getText("ApexDmlAnnotator.requires.sobject.sobjectList"));
                    }
                    break;
                // Reached with two or more operands, since the empty case returned earlier. The
                // error goes on the second operand, the first surplus one, and the message names
                // one as the expected count.
                default:
                    createErrorAnnotation(objects.get(1), ApexErrorMessages.getText("ApexDmlAnnotator.wrong.parameters.number", 1));
            }
        }
    }

    private void checkMergeStatement(List<ApexDmlObject> objects) {
        // Any count other than two, for example one or three operands, marks the first operand and
        // stops before any type check.
        if (objects.size() != MERGE_PARAMS_NUMBER) {
            createErrorAnnotation(objects.get(0), ApexErrorMessages.getText("ApexDmlAnnotator.wrong.parameters.number", MERGE_PARAMS_NUMBER));
            return;
        }
        {//checkMasterRecord
            final ApexDmlObject masterRecord = objects.get(0);
            // The master record's type is used as inferred, without unwrapping lists, so it must
            // itself be assignable to SObject.
            final MetaApexType type = getDmlObjectType(masterRecord);
            if (!isSObject(type)) {
                createErrorAnnotation(masterRecord, ApexErrorMessages.getText("ApexDmlAnnotator.requires.sobject"));
                return;
            }
        }
        {
            final ApexDmlObject recordToMerge = objects.get(1);
            final MetaApexType type = getInferredTypeExtractingTypeParameterIfList(recordToMerge);

            // Compares by identity against the ID primitive of this operand's primitives manager.
            // Lists were unwrapped just above, so a List<Id> also counts as an ID here.
            final boolean isId = getPrimitivesManager(recordToMerge).ID() == type;
            if (!isSObject(type) && !isId) {
                createErrorAnnotation(recordToMerge, ApexErrorMessages.getText("ApexDmlAnnotator.requires.sobject.sobjectList.id.idList"));
            }
        }
    }

    private void checkUpsertStatement(List<ApexDmlObject> objects) {
        final ApexDmlObject object = objects.get(0);
        final MetaApexType type = getInferredTypeExtractingTypeParameterIfList(object);

        // If any operand has unresolved references, the whole statement is skipped and no type
        // error is reported for it.
        if (ContainerUtil.exists(objects, ApexErrorUtil::containsUnresolvedReferences)) {
            return;
        }

        if (!isSObject(type)) {
            createErrorAnnotation(object, ApexErrorMessages.getText("ApexDmlAnnotator.requires.sobject.sobjectList"));
            return;
        }
        // The external ID field operand is checked only when there are exactly two operands.
        if (objects.size() == 2 && type instanceof MetaSObject) {
            final ApexDmlObject idFieldObject = objects.get(1);
            // The field is checked only when the inferred type is a MetaSObject instance; a type
            // that is merely assignable to SObject is not checked.
            if (!isNameOfOneOfSObjectFields(idFieldObject, (MetaSObject) type)) {
                createErrorAnnotation(idFieldObject, ApexErrorMessages.getText("ApexDmlAnnotator.invalid.field.reference"));
            }
        }
    }

    /**
     * Returns true only when the operand is a plain reference whose text matches, ignoring case, a
     * field's name or its name with prefix. Any other kind of expression yields false and is
     * reported by the caller as an invalid field reference.
     */
    private static boolean isNameOfOneOfSObjectFields(ApexDmlObject dmlObject, MetaSObject object) {
        final ApexExpression expression = dmlObject.getExpression();
        if (expression instanceof ApexReferenceExpression) {
            final String fieldName = ((ApexReferenceExpression) expression).getEntityReference().getText();
            for (MetaSObjectField field : object.getFields()) {
                if (StringUtil.equalsIgnoreCase(fieldName, field.getName()) || StringUtil.equalsIgnoreCase(fieldName, field.getNameWithPrefix())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null type, or a type without a primitives manager, counts as not an SObject. Otherwise the
     * test is whether the type is assignable to the SObject type, so specific SObject types pass.
     */
    private static boolean isSObject(@Nullable MetaApexType type) {
        if (type == null) {
            return false;
        }
        final PrimitiveMetaManager primitivesManager = type.getPrimitivesManager();
        return primitivesManager != null && primitivesManager.SOBJECT().isAssignableFrom(type);
    }

    /**
     * Resolves the element type a DML operand acts on. For a composite type the order is: an
     * SObject part, then the T binding of a list part, then the preferred type, then the composite
     * itself. A plain list yields its T binding, so List<Account> gives Account. Any other type,
     * including null, is returned unchanged.
     */
    private static MetaApexType getInferredTypeExtractingTypeParameterIfList(ApexDmlObject dmlObject) {
        final MetaApexType type = getDmlObjectType(dmlObject);
        if (type instanceof MetaCompositeType) {
            final MetaCompositeType compositeType = (MetaCompositeType) type;
            final MetaSObject sObject = compositeType.findPartOfType(MetaSObject.class);
            if (sObject != null) {
                return sObject;
            }
            final MetaApexType listType = ContainerUtil.find(compositeType.getParts(), new Condition<MetaApexType>() {
                @Override
                public boolean value(MetaApexType type) {
                    return isList(type);
                }
            });
            if (listType != null) {
                // The cast relies on every type accepted by isList being a MetaApexTemplatedClass.
                return getTemplateParamType((MetaApexTemplatedClass) listType);
            }
            final MetaApexType preferredType = compositeType.getPreferredType();
            return preferredType != null ? preferredType : compositeType;
        }
        if (isList(type)) {
            return getTemplateParamType((MetaApexTemplatedClass) type);
        }
        return type;
    }

    private static MetaApexType getTemplateParamType(MetaApexTemplatedClass listType) {
        // The list's element type is bound under the template parameter name T.
        return listType.getTemplateBinding().get("T");
    }

    private static MetaApexType getDmlObjectType(ApexDmlObject dmlObject) {
        // Inference runs on the operand's wrapped expression. The result may be null, which
        // isSObject treats as not an SObject.
        return ApexTypeInferenceProvider.getInstance().getTypeInference(dmlObject.getExpression()).getInferredType();
    }

    private static boolean isList(MetaApexType type) {
        return NewBuiltinMetaManager.isList(type);
    }


}
