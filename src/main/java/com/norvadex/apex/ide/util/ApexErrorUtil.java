/*
 * Answers two questions for Apex error checks. One is whether a PSI subtree holds a reference that
 * resolves to nothing. The other is whether the thing on the left side of a reference has a
 * built-in meta type. The built-in check takes the type from a resolved declaration, from type
 * inference, or from a typed element's declared type. It then asks the project's builtin meta
 * manager for the verdict.
 */
package com.norvadex.apex.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.apex.psi.ApexSoslExpression;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexErrorUtil {

  private ApexErrorUtil() {}

  public static boolean containsUnresolvedReferences(@Nullable PsiElement element){
    // Null input and SOQL/SOSL query expressions count as having no unresolved references and are
    // never walked.
    if (element == null || element instanceof ApexSoslExpression || element instanceof ApexSoqlExpression){
      return false;
    }
    if (element instanceof ApexPsiVariableDeclarator){
      // A declarator is swapped for its parent, so the walk covers the whole enclosing declaration
      // rather than the single declarator.
      element = element.getParent();
    }

    // A Ref holds the flag because the anonymous visitor cannot assign a local variable of the
    // enclosing method.
    final Ref<Boolean> containsUnresolved = Ref.create(false);
    element.accept(new PsiRecursiveElementWalkingVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        if (element instanceof ApexPsiReference){
          ApexPsiReference reference = (ApexPsiReference) element;
          ResolveResult[] results = reference.multiResolve(false);

          // An empty multiResolve result means the reference points to nothing. stopWalking ends
          // the whole traversal at the first such reference, so later references are not resolved.
          if (results.length < 1){
            containsUnresolved.set(true);
            stopWalking();
            return;
          }
        }

        super.visitElement(element);
      }
    });

    return containsUnresolved.get();
  }

  public static boolean isReferenceToBuiltinItem(@NotNull Project project, @Nullable PsiElement lefRefResolveResult, @NotNull ApexTypeInference leftRefInference){
    MetaApexType typeClass;
    ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);
    // The type source is chosen in order. A type declaration is adopted into a meta type.
    // Otherwise the inferred type is used, unless the inference is the empty sentinel, which is
    // compared by identity. Otherwise the declared type class of the typed element is used.
    if (lefRefResolveResult instanceof ApexPsiTypeDeclaration){
      typeClass = adapter.adoptType((ApexPsiTypeDeclaration) lefRefResolveResult);
    } else if (ApexTypeInferenceProvider.EMPTY_TYPE_INFERENCE != leftRefInference){
      typeClass = leftRefInference.getInferredType();
      if (typeClass instanceof MetaCompositeType){
        MetaCompositeType compositeType = (MetaCompositeType) typeClass;
        MetaApexType preferredType = compositeType.getPreferredType();
        // A composite type narrows to its preferred part only when that part exists and the usage
        // policy says to resolve the preferred part alone. Otherwise the answer is true as soon as
        // any one part is built-in.
        if (preferredType != null && compositeType.getUsagePolicy().isResolvePreferredOnly()){
          typeClass = preferredType;
        } else {
          return ContainerUtil.exists(compositeType.getParts(), part -> isBuiltIn(project, part));
        }
      }
    } else {
      ApexPsiTypedElement typedElement = getTypedElementFrom(lefRefResolveResult);
      ApexPsiTypeDeclaration type = typedElement != null ? typedElement.getTypeClass() : null;
      // With no typed element or no type class, typeClass stays null and is still passed to the
      // built-in check.
      typeClass = type != null ? adapter.adoptType(type) : null;
    }
    return isBuiltIn(project, typeClass);
  }

  @Nullable
  public static ApexPsiTypedElement getTypedElementFrom(@Nullable PsiElement lefRefResolveResult) {
    // A variable declarator is replaced by its parent, which is then checked for being a typed
    // element.
    if (lefRefResolveResult instanceof ApexPsiVariableDeclarator) {
      lefRefResolveResult = lefRefResolveResult.getParent();
    }

    return lefRefResolveResult instanceof ApexPsiTypedElement ? (ApexPsiTypedElement) lefRefResolveResult : null;
  }

  private static boolean isBuiltIn(@NotNull Project project, MetaApexType typeClass) {
    return NewBuiltinMetaManager.getInstance(project).isBuiltIn(typeClass);
  }
}
