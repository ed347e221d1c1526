/*
 * Resolves a SOQL reference by gathering candidate elements in a collector that is given the
 * reference text, feeding it from sources picked by the reference's position. Without a left-hand
 * reference it searches functions, aliases, fields and relationships, child relationships, then
 * SObjects. With one, it looks inside whatever SObject the left reference resolves to. For
 * complete code, candidates for a function call's name go through a type inference helper instead
 * of being wrapped directly.
 */
package com.norvadex.soql.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.resolve.ApexResolveCollector;
import com.norvadex.gen.soql.psi.SoqlFieldRef;
import com.norvadex.gen.soql.psi.SoqlFunctionCall;
import com.norvadex.gen.soql.psi.SoqlSobjectOrFieldAlias;
import com.norvadex.sf.lang.resolve.SFResolveCollector;
import com.norvadex.sf.lang.resolve.SFResolveDelegate;
import com.norvadex.sf.lang.resolve.SFResolveHelper;
import com.norvadex.soql.psi.SoqlPsiReference;
import com.norvadex.soql.resolve.helpers.SoqlFunctionCallTypeInferenceHelper;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlResolveDelegate extends SoqlResolveDelegateBase implements SFResolveDelegate {

  public SoqlResolveDelegate(SoqlPsiReference owner) {
    super(owner);
  }

  @NotNull
  @Override
  public ResolveResult[] resolve(boolean incompleteCode) {
    final Collection<PsiElement> incompleteResults = resolveIncomplete();

    if (!incompleteCode) {
      final SoqlFunctionCall psiFunction = getOwnerParentOfType(SoqlFunctionCall.class);

      // Only the last part of the call's qualified name is the function name itself, so only that
      // reference gets the helper's matching.
      if (psiFunction != null && psiFunction.getQualifiedRef().getLastRef() == getOwner()) {
        final SoqlFunctionCallTypeInferenceHelper helper = new SoqlFunctionCallTypeInferenceHelper(psiFunction);
        return helper.matchResolveResults(incompleteResults);
      }
    }

    return PsiElementResolveResult.createResults(incompleteResults);
  }

  @NotNull
  private Collection<PsiElement> resolveIncomplete() {
    final SFResolveCollector collector = new ApexResolveCollector(getOwner().getText());
    final SoqlResolveDelegateBase.ResolveProcessor processor = new ResolveProcessor(collector);
    final SoqlPsiReference leftReference =  getOwner().findLeftReference();
    // Each later source is consulted only while the processor still wants more results, so earlier
    // sources take priority.
    if (leftReference == null) {
      processor.processFunctions();
      if (!processor.isEnough()) {
        processor.processAliases();
      }
      // Fields and relationships of the query's source SObject are offered only where the owner
      // sits inside a field reference or an alias.
      boolean insideRefOrAlias = getOwnerParentOfType(SoqlFieldRef.class) != null
        || getOwnerParentOfType(SoqlSobjectOrFieldAlias.class) != null;
      if (insideRefOrAlias && !processor.isEnough()) {
        processor.processSObjectFieldsOrRelationships();
      }
      if (!processor.isEnough()) {
        processor.processSObjectChildRelationships();
      }
      if (!processor.isEnough()) {
        processor.processSObjects();
      }
    } else {
      // For a reference like a.b, the left part a is resolved, and b is searched among that
      // SObject's fields, then relationships, then child relationships.
      new LeftReferenceSwitch() {
        @Override
        protected void processSobject(@Nullable ApexPsiSObject sObject) {
          if (sObject != null && !processor.isEnough()) {
            processor.feedMany(sObject.getFields());
            if (!processor.isEnough()) {
              processor.feedMany(sObject.getRelationships());
            }
            if (!processor.isEnough()) {
              processor.feedMany(sObject.getChildRelationships());
            }
          }
        }
      }.switchLeftReference(leftReference);
    }
    return collector.getResults();
  }


  @Nullable
  @Override
  public PsiElement findSingleValidElement(ResolveResult[] resolveResults) {
    return new SFResolveHelper().findSingleValidElement(resolveResults);
  }
}
