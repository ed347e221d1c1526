/*
 * Offers object-literal property names as completions for Lightning JSON parameters, taken from
 * the fields of the Apex or sObject type the provider resolves for the caret position. Fields
 * already written in the surrounding object literal are skipped. Each offered name gets a priority
 * and a colon insert handler. When a type is found, completion stops there, so later contributors
 * add nothing.
 */
package com.norvadex.js.lightning.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.js.lightning.LightningJsonPropertyNameReferenceProvider;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;
import com.norvadex.visualforce.VisualforceUtil;
import com.norvadex.visualforce.completion.CompletionPriority;

import org.jetbrains.annotations.NotNull;

/**
 * Contains completion variants for Lightning JSON parameters in JavaScript code.
 *
 */
public class LightningJsonCompletionContributor extends CompletionContributor {

  /**
   * Shared zero-length array, used when there is no parent object literal or it returns no
   * properties, so the filter below always has an array to search.
   */
  private static final JSProperty[] EMPTY_JS_PROPERTY_ARRAY = new JSProperty[0];

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    PsiElement position = parameters.getPosition();
    // Outside a Lightning injection this contributor adds nothing and leaves the result open for
    // others.
    if (!LightningJsonPropertyNameReferenceProvider.isInjectedInLightning(position)) {
      return;
    }
    JSObjectLiteralExpression jsObject = LightningJsonPropertyNameReferenceProvider.getParentJsObject(position);
    JSProperty[] properties = jsObject == null
        ? EMPTY_JS_PROPERTY_ARRAY
        : ObjectUtils.notNull(jsObject.getProperties(), EMPTY_JS_PROPERTY_ARRAY);
    MetaApexType currentPositionType = LightningJsonPropertyNameReferenceProvider.findTypeForCurrentElement(position);
    if (currentPositionType != null) {
      // A field is dropped when a property with the same name, compared ignoring case, already
      // exists in the literal; for example, an existing "Name" property hides a field "name".
      LightningJsonPropertyNameReferenceProvider.getAllFields(currentPositionType).stream()
          .filter(field -> ContainerUtil.find(properties, element -> StringUtil.equalsIgnoreCase(element.getName(), field.getName())) == null)
          .forEach(field -> result.addElement(createFieldLookup(field)));
      // sObject types also get the extra "sObjectType" key, with the same colon handler as fields.
      if (currentPositionType instanceof MetaSObject) {
        result.addElement(LookupElementBuilder.create("sObjectType")
            .withInsertHandler(createPropertyColonInsertHandler()));
      }
      // Reached only when a type was resolved; with no type, other contributors still run.
      result.stopHere();
    }
  }

  private static LookupElement createFieldLookup(@NotNull MetaApexField field) {
    // Fields that are neither final nor static rank as VALID, and any final or static field ranks
    // as UNKNOWN.
    CompletionPriority priority = !field.hasModifier(MetaApexModifier.FINAL)
        && !field.hasModifier(MetaApexModifier.STATIC)
        ? CompletionPriority.VALID
        : CompletionPriority.UNKNOWN;
    LookupElementBuilder builder = LookupElementBuilder.create(field.getName())
        .withTypeText(field.getTypeString())
        .withInsertHandler(createPropertyColonInsertHandler());
    return VisualforceUtil.createLookupElementWithPriority(builder, priority);
  }

  private static InsertHandler<LookupElement> createPropertyColonInsertHandler() {
    // Reuses the Lightning action params contributor's handler, passing a single quote as its
    // quote character.
    return JSLightningActionSetParamsCompletionContributor.createPropertyColonInsertHandler('\'');
  }

}
