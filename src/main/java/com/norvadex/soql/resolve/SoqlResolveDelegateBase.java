/*
 * Supplies the candidate sources for SOQL reference resolution. An inner ResolveProcessor feeds
 * aggregate functions, SObjects, FROM aliases and source-SObject members into a collector, reading
 * the owner reference and project from the enclosing delegate. LeftReferenceSwitch turns a
 * resolved left reference into the SObject whose members should be searched. Several feeding steps
 * stop early once isEnough reports true.
 */
package com.norvadex.soql.resolve;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Function;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlFromStatement;
import com.norvadex.gen.soql.psi.SoqlFunctionCall;
import com.norvadex.gen.soql.psi.SoqlParentAliasExpression;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.gen.soql.psi.SoqlQuery;
import com.norvadex.gen.soql.psi.SoqlSubQuery;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.client.impl.SoqlSpecificManager;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.sf.lang.resolve.SFResolveDelegateBase;
import com.norvadex.soql.psi.SoqlPsiAlias;
import com.norvadex.soql.psi.SoqlPsiReference;

import org.jetbrains.annotations.Nullable;

public class SoqlResolveDelegateBase extends SFResolveDelegateBase<SoqlPsiReference> {
  protected SoqlResolveDelegateBase(SoqlPsiReference owner) {
    super(owner);
  }


  private static final Logger LOG = Logger.getInstance(SoqlResolveDelegateBase.class);

  public class ResolveProcessor extends SFResolveProcessorBase {


    public ResolveProcessor(Processor<PsiElement> collector) {
      super(collector);
    }

    public void processFunctions() {

      // Aggregate functions are offered only when the owner's position, checked against qualified
      // refs, ARGUMENTS and function calls, calls for a method.
      if (!isOwnerShouldReferToMethod(SoqlQualifiedRef.class, SoqlElementTypeHolder.ARGUMENTS, SoqlFunctionCall.class)) {
        return;
      }

      final ApexPsiMetaAdapterManager adapter = getAdapterManager();

      for (MetaApexMethod method : SoqlSpecificManager.getInstance(getProject()).getAggregateFunctions()) {
        feed(adapter.adoptMethod(method));
      }
    }

    public void processSObjects() {
      final NewSobjectMetaManager sobjectsManager = NewSobjectMetaManager.getInstance(getProject());
      final ApexPsiMetaAdapterManager adapterManager = getAdapterManager();

      // Every SObject known to the metadata manager is adapted into a PSI SObject through the
      // project's adapter manager, then fed as one batch.
      feedMany(ContainerUtil.map(sobjectsManager.getAllSObjects(), new Function<MetaSObject, ApexPsiSObject>() {
        @Override
        public ApexPsiSObject fun(MetaSObject sObject) {
          return adapterManager.adoptSObject(sObject);
        }
      }));
    }

    public void processAliases() {
      final SoqlQuery query = getOwnerParentOfType(SoqlQuery.class);

      // A missing query or FROM clause is logged at debug level and yields no aliases rather than
      // failing.
      if (query == null) {
        LOG.debug("Cant process aliases : Wrong PSI tree for : " + getOwner() + "\n"
          + "Expected parent not found: " + SoqlQuery.class.getName());
        return;
      }
      final SoqlFromStatement fromStatement = query.getFromStatement();
      if (fromStatement == null) {
        LOG.debug("Cant process aliases : Wrong PSI tree for : " + query + " : FROM statement not found");
        return;
      }
      // The FROM alias is fed without an isEnough check. The parent alias expressions follow,
      // stopping as soon as enough is collected.
      feed(fromStatement.getAlias());

      for (SoqlParentAliasExpression next : fromStatement.getParentAliasExpressionList()) {
        if (isEnough()) return;
        feed(next.getAlias());
      }
    }


    public void processSObjectFieldsOrRelationships() {
      final SoqlQuery query = getOwnerParentOfType(SoqlQuery.class);
      if (query == null) {
        LOG.debug("Cant process aliases : Wrong PSI tree for : " + getOwner() + "\n"
          + "Expected parent not found: " + SoqlQuery.class.getName());
        return;
      }
      // Without a source SObject nothing is fed.
      final ApexPsiSObject sObject = query.getSourceSObject();
      if (sObject != null) {
        // a reference followed by another one can only be a relationship, not a plain field
        final boolean shouldReferToSObject = getOwner().findRightReference() != null;

        feedMany(sObject.getRelationships());
        // Relationships go first. Plain fields are added only if more results are wanted and
        // nothing follows the owner.
        if (!isEnough() && !shouldReferToSObject) {
          feedMany(sObject.getFields());
        }
      }
    }

    public void processSObjectChildRelationships() {
      final SoqlSubQuery subQuery = getOwnerParentOfType(SoqlSubQuery.class);
      // Child relationships apply only inside a subquery; elsewhere this returns without feeding.
      if (subQuery == null) {
        return;
      }
      // The query is looked up from the subquery, and its source SObject supplies the child
      // relationships.
      final SoqlQuery query = getParentOfType(subQuery, SoqlQuery.class);
      if (query == null) {
        LOG.debug("Cant process aliases : Wrong PSI tree for : " + getOwner() + "\n"
          + "Expected parent not found: " + SoqlQuery.class.getName());
        return;
      }

      final ApexPsiSObject sObject = query.getSourceSObject();
      if (sObject != null) {
        feedMany(sObject.getChildRelationships());
      }

    }

    protected ApexPsiMetaAdapterManager getAdapterManager() {
      return ApexPsiMetaAdapterManager.getInstance(getProject());
    }


  }

  /**
   * Resolves a left reference and routes the result to processSobject, so subclasses only say what
   * to do with the SObject found.
   */
  protected static abstract class LeftReferenceSwitch extends SoqlPsiSwitch.VoidSwitch {
    public void switchLeftReference(PsiReference leftReference) {
      // An unresolved reference gives null, which matches no case and so triggers nothing.
      switchElement(leftReference.resolve());
    }

    @Override
    protected void voidCaseSObject(ApexPsiSObject sObject) {
      processSobject(sObject);
    }

    @Override
    protected void voidCaseSObjectRelationship(ApexPsiSObjectRelationship relationship) {
      // The relationship's SOQL type is passed unchecked, so processSobject must accept null.
      processSobject(relationship.getSoqlType());
    }

    @Override
    protected void voidCaseAlias(SoqlPsiAlias alias) {
      // An alias stands for the SObject it is typed as; an alias without one is skipped.
      final ApexPsiSObject sObject = alias.getTypeClass();
      if (sObject != null) {
        processSobject(sObject);
      }
    }

    protected abstract void processSobject(@Nullable ApexPsiSObject sObject);
  }
}
