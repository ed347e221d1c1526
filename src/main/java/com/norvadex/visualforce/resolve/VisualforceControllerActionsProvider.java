/*
 * Offers controller action methods as completion and resolve targets for Visualforce expressions
 * written inside the action attribute of six tags. isAvailableFor first runs the base check, then
 * confirms the expression sits in such an attribute by mapping it into the page's XML tree.
 * collectMembersFromType walks the controller class's inheritance chain and keeps instance,
 * parameterless methods that return void or PageReference. Each kept method is wrapped in
 * ActionMethodWrapper, which supplies its name, quick documentation, navigation back to the Apex
 * method and a prioritized lookup item.
 */
package com.norvadex.visualforce.resolve;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.ide.documentation.ApexDocumentationProvider;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.inheritanceWalker.LeafMemberSearcher;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.gen.visualforce.psi.VisualforceExpression;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.visualforce.VisualforcePatterns;
import com.norvadex.visualforce.VisualforceUtil;

import icons.ApexGrammarIcons;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceControllerActionsProvider extends BaseVisualforceMembersProvider {

  /**
   * One pattern per tag, each matching the value of an action attribute in Apex page or component
   * files; an action attribute on any other tag matches none of them.
   */
  public static final ElementPattern[] PAGE_ACTION_PATTERNS = new ElementPattern[] {
      createActionAttributeValuePattern("apex:commandButton"),
      createActionAttributeValuePattern("apex:actionPoller"),
      createActionAttributeValuePattern("apex:actionSupport"),
      createActionAttributeValuePattern("apex:actionFunction"),
      createActionAttributeValuePattern("apex:page"),
      createActionAttributeValuePattern("apex:commandLink")
  };

  /**
   * The && short-circuits, so the PSI walk in isActionContainingAttribute runs only after the base
   * check passes.
   */
  @Override public boolean isAvailableFor(@NotNull PsiReference ref, @Nullable ApexPsiTypeDeclaration qualifierType) {
    return super.isAvailableFor(ref, qualifierType) && isActionContainingAttribute(ref);
  }

  @Override
  @NotNull
  public List<? extends PsiNamedElement> collectMembersFromType(@NotNull PsiReference refUnderCaret, @NotNull ApexPsiTypeDeclaration type) {
    // Any type that is not an ApexPsiClassDeclaration yields an empty list rather than an error.
    ApexPsiClassDeclaration targetClass = ObjectUtils.tryCast(type, ApexPsiClassDeclaration.class);
    if (targetClass == null) {
      return Collections.emptyList();
    }
    LeafMemberSearcher searcher = new LeafMemberSearcher(false, true, false);
    searcher.walkInheritanceChain(targetClass);
    // The isInstance filter comes before the cast, so the cast cannot throw ClassCastException.
    return searcher.getNotOverriddenMethods().stream()
        .filter(ApexPsiMethodDeclaration.class::isInstance)
        .map(ApexPsiMethodDeclaration.class::cast)
        .filter(method -> isActionMethod(method))
        .map(ActionMethodWrapper::new)
        .collect(Collectors.toList());
  }

  /**
   * For example, "public void save()" qualifies, while "static PageReference go()" fails the
   * static test and "PageReference next(Integer i)" fails the parameter test.
   */
  public static boolean isActionMethod(@NotNull ApexPsiMethodDeclaration method) {
    return isApplicableReturnType(method) && !method.hasModifier("static") && !method.hasParameters();
  }

  private static boolean isApplicableReturnType(@NotNull ApexPsiMethodDeclaration method) {
    Project project = method.getProject();
    ApexPsiTypeDeclaration methodReturnType = method.getTypeClass();
    ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);
    NewBuiltinMetaManager builtInMetaManager = NewBuiltinMetaManager.getInstance(project);
    // "void" is compared ignoring case, so "VOID" also matches. Otherwise the return type must
    // resolve and adapt to the very same built-in PageReference instance; an unresolved return
    // type is rejected.
    return StringUtil.equalsIgnoreCase("void", method.getTypeClassName())
        || (methodReturnType != null && builtInMetaManager.PAGE_REFERENCE() == adapter.adoptType(methodReturnType));
  }


  // Checks whether the expression around the reference sits in an "action" attribute of a known action tag
  protected static boolean isActionContainingAttribute(PsiReference ref) {
    PsiElement psiElement = ref.getElement();
    // A reference with no enclosing Visualforce expression cannot be in an action attribute.
    VisualforceExpression vfExpression = PsiTreeUtil.getParentOfType(psiElement, VisualforceExpression.class);
    if (vfExpression == null) {
      return false;
    }
    int start = vfExpression.getTextOffset();
    int length = vfExpression.getTextLength();
    // The expression's offset and length locate the OuterLanguageElement covering the same range
    // in the template-language XML tree; its enclosing attribute value is then tested against the
    // patterns. A null at any step of the chain gives false.
    return Optional.ofNullable(psiElement.getContainingFile())
        .map(VisualforceUtil::getTemplateLangPsiTree)
        .map(xmlFile -> PsiTreeUtil.findElementOfClassAtRange(xmlFile, start, start + length, OuterLanguageElement.class))
        .map(outerPsiElement -> PsiTreeUtil.getParentOfType(outerPsiElement, XmlAttributeValue.class))
        .map(attrValue -> ContainerUtil.exists(PAGE_ACTION_PATTERNS, pattern -> pattern.accepts(attrValue)))
        .orElse(false);
  }

  private static ElementPattern<XmlAttributeValue> createActionAttributeValuePattern(@Nullable String tagName) {
    return VisualforcePatterns.attribute("action").inTag(tagName).inFiles(SFMetaComponentType.APEX_PAGE, SFMetaComponentType.APEX_COMPONENT);
  }

  /**
   * Presents an action method as a typed member, keeping the declaration for documentation,
   * navigation and lookup.
   */
  private static class ActionMethodWrapper extends ImplicitMembersProvider.TypedMember {


    private final ApexPsiMethodDeclaration myMethod;

    private ActionMethodWrapper(ApexPsiMethodDeclaration method) {
      super(method);
      this.myMethod = method;
    }

    @Override
    @NotNull
    public String getName() {
      return myMethod.getName();
    }

    @Override
    @Nullable
    public String getQuickDocInfo() {
      // Builds three lines: the method signature, a link to the owning type from getTypeClassName,
      // and the method name in bold.
      return new StringBuilder()
          .append("<i>Ref to method : </i>").append(ApexDocumentationProvider.generateMethodSignatureInfo(myMethod))
          .append("\n").append("<i>Owner class : </i>").append(ApexDocumentationProvider.generateDeclarationHrefs(getTypeClassName()))
          .append("\n").append("<i>Action method: </i>").append("<b>").append(getName()).append("</b>")
          .toString();
    }

    @Override
    @Nullable
    public TextAttributesKey getTextAttributesKey() {
      return null;
    }

    @Override
    @NotNull
    public PsiElement getNavigationElement() {
      // Navigation lands on the Apex method declaration itself rather than on the wrapper.
      return myMethod;
    }

    @Override
    @NotNull
    public LookupElement getLookupElement() {
      // Creating the builder from the method makes the lookup string the method's name; the type
      // text shows its return type.
      LookupElementBuilder lookupItem = LookupElementBuilder.create(myMethod)
          .withTypeText(myMethod.getTypeClassName())
          .withIcon(ApexIconPatcher.getMemberIcon(myMethod, ApexGrammarIcons.Method_logo));
      // Priority 102 ranks these items just below the standard-controller accessor, which uses
      // 104.
      return PrioritizedLookupElement.withPriority(lookupItem, 102);
    }
  }

}
