/*
 * Resolves and completes the text after the c. prefix in Lightning JavaScript string literals to
 * methods of the component's Apex controller class, through the shared Lightning reference
 * provider base. The controller's metadata class is adopted into a PSI class. Its methods are
 * collected across the inheritance chain, with overridden versions dropped. Completion ranks them
 * by how usable they are from Lightning. Unknown names get a quick fix that creates the controller
 * method.
 */
package com.norvadex.js.lightning;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateLightningControllerMethodFix;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.inheritanceWalker.LeafMemberSearcher;
import com.norvadex.apex.psi.impl.resolve.LookupElementFactory;
import com.norvadex.gen.apex.psi.impl.ApexMethodDeclarationImpl;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.visualforce.VisualforceUtil;
import com.norvadex.visualforce.completion.CompletionPriority;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

public class JSLightningControllerReferenceProvider
    extends JSLightningReferenceProviderBase<ApexPsiClassDeclaration, ApexPsiMethodDeclaration> {

  private static final String CONTROLLER_PREFIX = "c.";

  public JSLightningControllerReferenceProvider() {
    super(CONTROLLER_PREFIX);
  }

  @Override
  protected ApexPsiClassDeclaration getPsiVariantsOwner(Project project, MetaAbstractLightningComponent component) {
    MetaApexClass controller = component.getController();

    // A component without a controller has no owner, so no method can be resolved or completed.
    if (controller == null) {
      return null;
    }

    return ApexPsiMetaAdapterManager.getInstance(project).adoptClass(controller);
  }

  @Nullable
  @Override
  protected Collection<ApexPsiMethodDeclaration> getVariants(Project project, ApexPsiClassDeclaration variantsOwner) {
    LeafMemberSearcher searcher = new LeafMemberSearcher();
    // Walking the inheritance chain first includes inherited methods. Taking only methods that are
    // not overridden lists each name once, as its most derived version.
    searcher.walkInheritanceChain(variantsOwner);

    return searcher.getNotOverriddenMethods();
  }

  @Nullable
  @Override
  protected LookupElement createLookup4Variant(ApexPsiMethodDeclaration variant) {
    CompletionPriority priority;
    boolean isStatic = variant.hasModifier("static");

    // Static and AuraEnabled methods are ranked VALID. Other source declarations are POSSIBLE,
    // since they can be fixed. Other static methods are UNKNOWN. A non-static method that is not a
    // source declaration gets no lookup at all.
    if (isStatic && variant.hasAnnotation("AuraEnabled")) {
      priority = CompletionPriority.VALID;
    } else if (variant instanceof ApexMethodDeclarationImpl) {
      priority = CompletionPriority.POSSIBLE;
    } else if (isStatic) {
      priority = CompletionPriority.UNKNOWN;
    } else {
      return null;
    }

    LookupElementBuilder element = LookupElementFactory.createMethodCommonLookupElement(variant);

    return VisualforceUtil.createLookupElementWithPriority(element, priority);
  }

  @Override
  protected LocalQuickFix createQuickFix(PsiElement refElement, ApexPsiClassDeclaration variantsOwner, String attributeName) {
    // Builds a fix that adds a method with the referenced name to the controller class.
    return new ApexCreateLightningControllerMethodFix(refElement, variantsOwner, attributeName);
  }

  @Override
  protected String getNameNotFoundMessagePattern() {
    return "JSLightningControllerReferenceProvider.method.doesnt.exist";
  }

  @Override
  protected String getWrongNameMessagePattern() {
    return "JSLightningControllerReferenceProvider.wrong.method.name";
  }

}
