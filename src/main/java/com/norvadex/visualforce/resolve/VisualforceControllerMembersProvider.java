/*
 * Supplies unqualified member candidates in Visualforce expressions: the not-overridden properties
 * of the controller class and its ancestors, plus one synthetic accessor for the page's standard
 * controller. The accessor appears only when the root tag has a standardController attribute whose
 * value names an SObject known to NewSobjectMetaManager. Its name is the SObject name with the
 * first letter lowercased, and it is backed by that XML attribute.
 */
package com.norvadex.visualforce.resolve;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.inheritanceWalker.LeafMemberSearcher;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.util.ApexStringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceControllerMembersProvider extends BaseVisualforceMembersProvider {
  @Override public boolean isAvailableFor(@NotNull PsiReference ref, @Nullable ApexPsiTypeDeclaration qualifierType) {
    // Only the first segment of an expression has no qualifier, e.g. "account" in {!account.Name},
    // never "Name".
    return super.isAvailableFor(ref, qualifierType) && qualifierType == null;
  }

  @Override
  @NotNull
  public List<PsiNamedElement> collectMembersFromType(@NotNull PsiReference refUnderCaret, @NotNull ApexPsiTypeDeclaration type) {
    ApexPsiClassDeclaration targetClass = ObjectUtils.tryCast(type, ApexPsiClassDeclaration.class);
    if (targetClass == null) {
      return Collections.emptyList();
    }
    // Properties come first in the result; the standard-controller accessor, if any, is appended
    // last.
    LeafMemberSearcher searcher = new LeafMemberSearcher(false, false, true);
    searcher.walkInheritanceChain(targetClass);
    List<PsiNamedElement> result = new ArrayList<>();
    result.addAll(searcher.getNotOverriddenProperties());
    // addIfNotNull skips the accessor when there is no standard controller or its SObject is
    // unknown.
    ContainerUtil.addIfNotNull(result, getStdControllerAccessor(refUnderCaret));
    return result;
  }

  /**
   * Returns null when the file has no root tag, the root tag lacks standardController, the
   * attribute has no value, or no SObject matches that name.
   */
  @Nullable private static MyStdControllerAccessor getStdControllerAccessor(@NotNull PsiReference refUnderCaret) {
    PsiElement psiElement = refUnderCaret.getElement();
    XmlAttribute stdControllerAttr = Optional.ofNullable(getRootTag(psiElement.getContainingFile()))
        .map(rootTag -> rootTag.getAttribute("standardController"))
        .orElse(null);
    return Optional.ofNullable(stdControllerAttr)
        .map(XmlAttribute::getValue)
        .map(sobjectName -> NewSobjectMetaManager.getInstance(psiElement.getProject()).findSObjectByName(sobjectName))
        .map(sobject -> new MyStdControllerAccessor(sobject, stdControllerAttr))
        .orElse(null);
  }

  private static class MyStdControllerAccessor extends ImplicitMembersProvider.XmlAttrBasedMember {

    private final MetaSObject myStdControllerSObject;

    protected MyStdControllerAccessor(@NotNull MetaSObject stdControllerSObject, @NotNull XmlAttribute stdControllerAttr) {
      super(stdControllerAttr, stdControllerAttr.getValueElement(), stdControllerSObject);
      myStdControllerSObject = stdControllerSObject;
    }

    @Override @NotNull public String getName() {
      // For example, a controller on "Account" is exposed as "account".
      return ApexStringUtil.lowercaseFirstLetter(myStdControllerSObject.getName());
    }

    @Override @Nullable public String getQuickDocInfo() {
      // Shows the SObject name as stored, not the lowercased member name.
      return String.format("Standard Controller: <b>%s</b>", myStdControllerSObject.getName());
    }

    @Override @NotNull public LookupElement getLookupElement() {
      // Bold text and priority 104 make the accessor stand out and sort above action methods at
      // 102.
      return PrioritizedLookupElement.withPriority(LookupElementBuilder.create(getName())
          .bold()
          .withTypeText(getTypeClassName())
          ,104);
    }

    @Override @Nullable public TextAttributesKey getTextAttributesKey() {
      return null;
    }

    @Override @NotNull protected String modifyNewNameIfNeeded(@NotNull String newName) {
      // Capitalizes a new name, so "contact" becomes "Contact", the reverse of the lowercasing
      // done in getName.
      return StringUtil.capitalize(newName);
    }
  }
}
