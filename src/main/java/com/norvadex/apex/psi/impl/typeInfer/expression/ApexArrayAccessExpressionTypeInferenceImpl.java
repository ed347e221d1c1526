/*
 * Infers the element type of an indexing expression and rejects indexing on anything that is not a
 * List. getListType resolves the indexed expression's type, picks the templated part of a
 * composite type, and requires the unbound template to be named List. validate only runs that
 * check. getInferredType swallows the check's error and returns the binding of the template
 * parameter T, such as Account for a List of Account.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexArrayAccessExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

public class ApexArrayAccessExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexArrayAccessExpression> {

  public ApexArrayAccessExpressionTypeInferenceImpl(final ApexArrayAccessExpression element) {
    super(element);
  }

  @Override
  @Nullable
  public MetaApexType getInferredType() {
    final MetaApexTemplatedClass listType;
    try {
      listType = getListType();
    }
    catch (SFTypeInferValidationEx e) {
      // Inference reports no type rather than an error; validate is what surfaces the error.
      return null;
    }
    if (listType == null) {
      return null;
    }
    return listType.getTemplateBinding().get("T");
  }

  @Override
  public void validate() throws SFTypeInferValidationEx {
    getListType();
  }

  private MetaApexTemplatedClass getListType() throws SFTypeInferValidationEx {
    final ApexExpression refExpression = getElement().getExpression();
    MetaApexType refType = getInferredTypeOf(refExpression);
    // An unresolved operand type gives no list and no error.
    if (refType == null) {
      return null;
    }
    final MetaApexType declaredType = refType;
    if (refType instanceof MetaCompositeType) {
      // findInstance keeps only the first templated part, or null if there is none.
      refType = ContainerUtil.findInstance(((MetaCompositeType)refType).getParts(), MetaApexTemplatedClass.class);
    }
    // Built before the checks; the message names the templated part, or the original composite
    // type when no templated part was found.
    final SFTypeInferValidationEx validationEx =
        new SFTypeInferValidationEx(ApexErrorMessages.getText("array.or.list.type.expected",
                                                              (refType != null ? refType : declaredType).getQualifiedName()),
                                    refExpression);
    if (!(refType instanceof MetaApexTemplatedClass)) {
      throw validationEx;
    }
    final MetaApexTemplatedClass templatedClass = (MetaApexTemplatedClass)refType;
    final MetaApexTemplatedClass unboundTemplatedClass = templatedClass.getUnboundInstance();
    assert unboundTemplatedClass != null;
    // A templated type with another name, such as Map, fails with the same error.
    if (!StringUtil.equals(unboundTemplatedClass.getName(), "List")) {
      throw validationEx;
    }
    return templatedClass;
  }
}
