/*
 * Supplies the expression selectors and element conditions that Apex postfix templates use to
 * decide which PSI element a template applies to. Each selector extends
 * PostfixTemplateExpressionSelectorBase: it walks up from the caret's context element to one
 * candidate, and the optional condition passed in then accepts or rejects it. The conditions judge
 * a candidate by the type the shared type-inference provider infers for it. Inferred types are
 * compared by identity against the primitive types held by the element's project primitive meta
 * manager.
 */
package com.norvadex.apex.ide.liveTemplates.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelectorBase;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexArrayAccessExpression;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("Duplicates")
public class ApexPostfixTemplateSelector {

  /**
   * Finds the nearest reference expression at or above the context element; the document and
   * offset are not used. An empty list means no candidate, so the template is not offered.
   */
  public static PostfixTemplateExpressionSelector getReferenceSelector (final @Nullable Condition<PsiElement> additionalFilter) {
    return new PostfixTemplateExpressionSelectorBase(additionalFilter) {

      @Override
      protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
        PsiElement expression = PsiTreeUtil.getNonStrictParentOfType(context, ApexReferenceExpression.class);
        return expression == null ? Collections.emptyList() : Collections.singletonList(expression);
      }
    };
  }

  /**
   * Takes the whole expression of the enclosing expression statement rather than the innermost
   * sub-expression under the caret. It returns nothing when the caret is not inside an expression
   * statement.
   */
  public static PostfixTemplateExpressionSelectorBase getExpressionInExpressionStatement (final @Nullable Condition<PsiElement> additionalFilter) {
    return new PostfixTemplateExpressionSelectorBase(additionalFilter) {
      @Override
      protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
        final ApexExpressionStatement expressionStatement = PsiTreeUtil.getNonStrictParentOfType(context, ApexExpressionStatement.class);
        if (expressionStatement == null) {
          return Collections.emptyList();
        }
        final PsiElement expression = expressionStatement.getExpression();
        return Collections.singletonList(expression);
      }
    };
  }

  /**
   * Accepts only elements whose inferred type is a templated class whose unbound class is named
   * List or Set, ignoring case. For example, a List<Account> passes, while a Map<Id, Account> or a
   * plain Account fails.
   */
  public static Condition<PsiElement> IS_COLLECTION_TYPE = new Condition<PsiElement>() {
    @Override
    public boolean value(PsiElement element) {
      ApexTypeInference typeInference = getTypeInferenceProvider().getTypeInference(element);
      MetaApexType type = typeInference.getInferredType();
      // A null inferred type also fails this instanceof check, so elements with no inferred type
      // are rejected here.
      if(!(type instanceof MetaApexTemplatedClass)) {
        return false;
      }
      MetaApexTemplatedClass tClass = (MetaApexTemplatedClass) type;
      MetaApexClass unboundInstance = tClass.getUnboundInstance();
      if(unboundInstance == null) {
        return false;
      }
      String name = unboundInstance.getName();
      return StringUtil.equalsIgnoreCase("List", name) || StringUtil.equalsIgnoreCase("Set", name);
    }
  };

  /**
   * Reference expressions and array accesses pass whatever their type, but a method call passes
   * only when it yields a value.
   */
  public static Condition<PsiElement> IS_ENTITY_REFERENCE_OR_NON_VOID_METHOD_CALL_OR_ARRAY_ACCESS = new Condition<PsiElement>() {
    @Override
    public boolean value(PsiElement element) {
      return isNonVoidMethodCall(element) || element instanceof ApexReferenceExpression || element instanceof ApexArrayAccessExpression;
    }
  };

  /**
   * A call whose type cannot be inferred is treated like a void call and rejected. Otherwise the
   * inferred type is compared by identity with the project's VOID instance.
   */
  private static boolean isNonVoidMethodCall(PsiElement element) {
    if(!(element instanceof ApexCallMethodExpression)) {
      return false;
    }
    ApexTypeInference typeInference = getTypeInferenceProvider().getTypeInference(element);
    MetaApexType inferredType = typeInference.getInferredType();
    if(inferredType == null) {
      return false;
    }
    return getPrimitivesManager(element).VOID() != inferredType;
  }

  /**
   * Matches only when the inferred type is the very STRING instance of the element's project. A
   * different MetaApexType object describing a string would not match.
   */
  public static Condition<PsiElement> IS_INFERRED_TYPE_STRING = new Condition<PsiElement>() {
    @Override
    public boolean value(PsiElement element) {
      ApexTypeInference typeInference = getTypeInferenceProvider().getTypeInference(element);
      MetaApexType inferredType = typeInference.getInferredType();
      if(inferredType == null) {
        return false;
      }
      return getPrimitivesManager(element).STRING() == inferredType;
    }
  };

  private static ApexTypeInferenceProvider getTypeInferenceProvider() {
    return ApexTypeInferenceProvider.getInstance();
  }

  /**
   * The manager is looked up per project, so the primitives compared belong to the same project as
   * the element.
   */
  @NotNull
  private static NewPrimitiveMetaManager getPrimitivesManager(PsiElement element) {
    return NewPrimitiveMetaManager.getInstance(element.getProject());
  }
}
