/*
 * Links an Apex string literal to picklist values when the literal is an operand of an assignment
 * or equality whose other operand resolves to a picklist field. getReferencesByElement climbs to
 * the nearest such expression and confirms the literal is its first literal operand. It then
 * builds one reference per record type of the field's owning SObject, plus one for the field's
 * value set if it has one. Each reference resolves by matching the literal's unquoted text against
 * value full names, ignoring case, and offers those values for completion, labelled with where
 * they come from.
 */
package com.norvadex.apex.ide.providers;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiMultiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiRecordTypeValueDefinition;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiValueDefinition;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexEqualityExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLiteralExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexStringLiteral;
import com.norvadex.gen.apex.psi.impl.ApexStringLiteralImpl;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;
import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;
import com.norvadex.salesforce.meta.apex.components.MetaValueSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PicklistReferenceProvider extends PsiReferenceProvider {
  @Override
  @NotNull
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // The cast throws ClassCastException for any element that is not an ApexStringLiteralImpl.
    ApexStringLiteralImpl literal = (ApexStringLiteralImpl) element;
    // findFirstParent tests the element itself first, then its ancestors, so the nearest enclosing
    // assignment or equality wins even when the literal is nested deeper, for example as a call
    // argument.
    ApexExpression expression = (ApexExpression) PsiTreeUtil.findFirstParent(element,
        parent -> parent instanceof ApexAssignmentExpression || parent instanceof ApexEqualityExpression);

    if (expression == null) {
      return PsiReference.EMPTY_ARRAY;
    }

    List<ApexExpression> expressionList = Collections.emptyList();
    if (expression instanceof ApexAssignmentExpression) {
      ApexAssignmentExpression assignmentExpression = (ApexAssignmentExpression) expression;
      expressionList = assignmentExpression.getExpressionList();
    } else if (expression instanceof ApexEqualityExpression) {
      ApexEqualityExpression equalityExpression = (ApexEqualityExpression) expression;
      expressionList = equalityExpression.getExpressionList();
    }

    // Only the first literal operand counts; in `'a' == 'b'` only `'a'` qualifies.
    ApexStringLiteral stringLiteral = findStringLiteral(expressionList);
    ApexPsiSobjectField field = findPicklistOwner(expressionList);

    // The identity check rejects literals that are not that direct operand, such as `'x'` inside
    // `f == foo('x')`, so they get no picklist references.
    if (stringLiteral != literal || field == null) {
      return PsiReference.EMPTY_ARRAY;
    }

    ApexPsiSObject fieldOwner = field.getOwner();
    if (fieldOwner == null) {
      return PsiReference.EMPTY_ARRAY;
    }

    final List<PsiReference> result = new ArrayList<>();

    final List<MetaSObjectRecordType> recordTypes = fieldOwner.getRecordTypes();
    // A reference is added for every record type, even one with no values for this field; such a
    // reference resolves to null and offers no variants.
    recordTypes.forEach(recordType -> result.add(new ValueDefinitionFromRecordType(literal, field, recordType)));

    final MetaValueSet valueSet = field.getValueSet();
    if (valueSet != null) {
      result.add(new ValueDefinitionFromValueSetPsiReference(literal, field));
    }

    // One reference is returned as is, without wrapping.
    if (result.size() == 1)
      return new PsiReference[] { result.get(0) };

    if (result.isEmpty())
      return PsiReference.EMPTY_ARRAY;

    // Two or more references, such as two record types plus a value set, are combined into one
    // PsiMultiReference over the same literal.
    return new PsiReference[] { new PsiMultiReference(result.toArray(new PsiReference[result.size()]), literal) };
  }

  /**
   * Each lookup item uses the value's full name as its lookup string, and the definition as its
   * object; the type text is shown greyed.
   */
  private static List<LookupElement> mapValues(List<MetaValueDefinitionItem> valueDefinitions, String typeText) {
    return ContainerUtil.map(valueDefinitions, definition -> {
      return LookupElementBuilder.create(definition, definition.getFullName())
          .withTypeText(typeText, true);
    });
  }

  /**
   * Returns the first reference operand that resolves to a field whose type is "picklist",
   * ignoring case, or null. Unresolved references fail the instanceof test and are skipped.
   */
  @Nullable
  private ApexPsiSobjectField findPicklistOwner(List<ApexExpression> expressionList) {
    for (ApexExpression expression : expressionList) {
      if (!(expression instanceof ApexReferenceExpression)) {
        continue;
      }

      final ApexReferenceExpression referenceExpression = (ApexReferenceExpression) expression;
      final PsiElement referenceElement = referenceExpression.getEntityReference().resolve();
      if (false == referenceElement instanceof ApexPsiSobjectField) {
        continue;
      }

      final ApexPsiSobjectField field = (ApexPsiSobjectField) referenceElement;
      if (StringUtil.equalsIgnoreCase(field.getFieldType(), "picklist")) {
        return field;
      }
    }

    return null;
  }

  /**
   * Returns null when no operand is a literal expression, and also when the first literal operand
   * is not a string (getStringLiteral may then yield null). Either way the identity check above
   * then fails.
   */
  private static ApexStringLiteral findStringLiteral(List<ApexExpression> expressionList) {
    final ApexLiteralExpression literalExpression = (ApexLiteralExpression) ContainerUtil.find(expressionList,
        (item) -> item instanceof ApexLiteralExpression);
    return literalExpression == null ? null : literalExpression.getStringLiteral();
  }

  /**
   * Reference whose candidate values are those a single record type allows for the field.
   */
  private static class ValueDefinitionFromRecordType extends PsiReferenceBase<PsiElement> {
    private final ApexPsiSobjectField myPsiSobjectField;
    private final MetaSObjectRecordType myRecordType;

    private ValueDefinitionFromRecordType(@NotNull PsiElement aElement,
                                          @NotNull ApexPsiSobjectField field,
                                          @NotNull MetaSObjectRecordType type) {
      // The soft flag means an unresolved value is not reported as an error.
      super(aElement, true);
      myPsiSobjectField = field;
      myRecordType = type;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
      // getValueText drops the quotes, so `'Open'` is matched as Open.
      final String definitionName = ElementManipulators.getValueText(getElement());
      final MetaValueDefinitionItem foundValue = ContainerUtil.find(getValueDefinitions(),
          (value) -> StringUtil.equalsIgnoreCase(definitionName, value.getFullName()));
      if (foundValue == null)
        return null;

      return new LightMetaAsPsiRecordTypeValueDefinition(myPsiSobjectField, myRecordType, foundValue);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
      // Variants are labelled with the record type name, for example "RecordType: Partner", so
      // entries from several record types can be told apart.
      return mapValues(getValueDefinitions(), "RecordType: " + myRecordType.getName()).toArray();
    }

    @NotNull
    private List<MetaValueDefinitionItem> getValueDefinitions() {
      // The map is looked up by the lower-cased field name; a missing entry falls back to an empty
      // list, never null.
      final String fieldName = myPsiSobjectField.getName().toLowerCase();
      final List<MetaValueDefinitionItem> valueDefinitionItems = myRecordType.getFieldToValueDefinitions()
          .get(fieldName);
      return valueDefinitionItems == null ? Collections.emptyList() : valueDefinitionItems;
    }
  }

  /**
   * Reference whose candidate values come from the field's own value set, which may be local or
   * global.
   */
  private static class ValueDefinitionFromValueSetPsiReference extends PsiReferenceBase<PsiElement> {
    private final ApexPsiSobjectField myPsiSobjectField;

    private ValueDefinitionFromValueSetPsiReference(@NotNull PsiElement aElement, @NotNull ApexPsiSobjectField field) {
      super(aElement, true);
      myPsiSobjectField = field;
    }

    @Override
    public TextRange getRangeInElement() {
      return ElementManipulators.getValueTextRange(getElement());
    }

    @Override
    @Nullable
    public PsiElement resolve() {
      final String definitionName = ElementManipulators.getValueText(getElement());
      final MetaValueDefinitionItem foundValue = ContainerUtil.find(getValueDefinitions(),
          (definitionItem) -> StringUtil.equalsIgnoreCase(definitionName, definitionItem.getFullName()));
      if (foundValue == null)
        return null;

      return new LightMetaAsPsiValueDefinition(myPsiSobjectField.getProject(), myPsiSobjectField, foundValue);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
      // Variants show the global value set's name, or "Local value" when the set is local.
      final MetaValueSet valueSet = myPsiSobjectField.getValueSet();
      final String valueSetTail = valueSet.isGlobal()
          ? "Global Value Set: " + valueSet.getGlobalValueSetName()
          : "Local value";

      return mapValues(getValueDefinitions(), valueSetTail).toArray();
    }

    @NotNull
    public List<MetaValueDefinitionItem> getValueDefinitions() {
      // The value set is read again on each call, and a null set gives an empty list.
      final MetaValueSet valueSet = myPsiSobjectField.getValueSet();
      return valueSet == null
          ? Collections.emptyList()
          : valueSet.getValueDefinitions();
    }
  }
}
