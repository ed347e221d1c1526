/*
 * Dispatches a PSI element to a typed handler by testing its class against SObject, alias,
 * relationship, SObject field, method and SOQL field types in a fixed order. Each handler returns
 * null unless a subclass overrides it. VoidSwitch narrows this to side-effect hooks for callers
 * that need no result.
 */
package com.norvadex.soql.resolve;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.soql.psi.SoqlPsiAlias;

public abstract class SoqlPsiSwitch<T> {

  /**
   * The first matching instanceof wins, so an element implementing several of these types reaches
   * only the earliest case. Null or any unlisted type yields null.
   */
  public T switchElement(PsiElement psiElement) {
    if (psiElement instanceof ApexPsiSObject) {
      return caseSObject((ApexPsiSObject) psiElement);
    } else if (psiElement instanceof SoqlPsiAlias) {
      return caseAlias((SoqlPsiAlias) psiElement);
    } else if (psiElement instanceof ApexPsiSObjectRelationship) {
      return caseSObjectRelationship((ApexPsiSObjectRelationship) psiElement);
    } else if (psiElement instanceof ApexPsiSobjectField) {
      return caseSObjectField((ApexPsiSobjectField) psiElement);
    } else if (psiElement instanceof ApexPsiMethodDeclaration) {
      return caseFunction((ApexPsiMethodDeclaration) psiElement);
    } else if (psiElement instanceof SoqlField) {
      return caseSoqlField((SoqlField) psiElement);
    } else {
      return null;
    }
  }

  protected T caseFunction(ApexPsiMethodDeclaration function) {
    return null;
  }


  protected T caseSObject(ApexPsiSObject sObject) {
    return null;
  }

  protected T caseAlias(SoqlPsiAlias alias) {
    return null;
  }

  protected T caseSObjectField(ApexPsiSobjectField field) {
    return null;
  }

  protected T caseSObjectRelationship(ApexPsiSObjectRelationship relationship) {
    return null;
  }

  protected T caseSoqlField(SoqlField psiField) {
    return null;
  }

  /**
   * Seals the SObject, relationship and alias cases as final, so subclasses override the void
   * hooks instead. The function, SObject field and SOQL field cases keep the base null result.
   */
  public static class VoidSwitch extends SoqlPsiSwitch<Void> {

    @Override
    protected final Void caseSObject(ApexPsiSObject sObject) {
      voidCaseSObject(sObject);
      return null;
    }

    protected void voidCaseSObject(ApexPsiSObject sObject) {
    }

    @Override
    protected final Void caseSObjectRelationship(ApexPsiSObjectRelationship relationship) {
      voidCaseSObjectRelationship(relationship);
      return null;
    }

    protected void voidCaseSObjectRelationship(ApexPsiSObjectRelationship relationship) {
    }


    @Override
    protected final Void caseAlias(SoqlPsiAlias alias) {
      voidCaseAlias(alias);
      return null;
    }

    protected void voidCaseAlias(SoqlPsiAlias alias) {
    }
  }
}
