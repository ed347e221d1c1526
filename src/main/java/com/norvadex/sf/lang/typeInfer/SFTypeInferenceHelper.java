package com.norvadex.sf.lang.typeInfer;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.SFPsiTypeDeclaration;
import com.norvadex.sf.lang.SFPsiTypedElement;
import com.norvadex.sf.lang.SFTypeRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SFTypeInferenceHelper<T extends PsiElement, AdoptType extends SFPsiTypeDeclaration, AdoptTypeRef extends SFTypeRef> {
  private final SFTypeInferenceProvider myTypeInferenceProvider;
  private final SFPsiMetaAdapterManager<AdoptType, AdoptTypeRef> myMetaAdapterManager;
  private final Project myProject;

  public SFTypeInferenceHelper(@NotNull SFTypeInferenceProvider typeInferenceProvider, @NotNull
      SFPsiMetaAdapterManager<AdoptType, AdoptTypeRef> metaAdapterManager, @NotNull Project project) {
    myTypeInferenceProvider = typeInferenceProvider;
    myMetaAdapterManager = metaAdapterManager;
    myProject = project;
  }

  /**
   * Returns true when typeFrom is unknown or the null type; such an assignment is accepted without further checks.
   */
  protected boolean typeFromNullPolicy(@Nullable MetaApexType typeFrom) {
    // Identity comparison works only while the primitives manager hands out a single NULL instance
    // per project.
    return typeFrom == null || typeFrom == getPrimitivesManager().NULL();
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public PrimitiveMetaManager getPrimitivesManager() {
    return NewPrimitiveMetaManager.getInstance(getProject());
  }

  @NotNull
  public RootMetaManager getFullMetaManager() {
    return NewFullMetaManager.getInstance(getProject());
  }

  /**
   * With an unknown target only the null literal passes; with a known target an unknown or null
   * source always passes, and any other source must be assignable.
   */
  protected void validateAssignment(@Nullable MetaApexType typeTo, @Nullable MetaApexType typeFrom) throws SFTypeInferValidationEx {
    if (typeTo == null) {
      // Identity check: a null typeFrom does not match here and leads to the error below.
      if (getPrimitivesManager().NULL() == typeFrom) {
        //noinspection UnnecessaryReturnStatement
        return;
      }

      // No range element or quick fix is attached; callers that want one must catch and rethrow.
      throw new SFTypeInferValidationEx("Expression cannot be assigned");
    }

    if (typeFromNullPolicy(typeFrom)) {
      //noinspection UnnecessaryReturnStatement
      return;
    } else if (!typeTo.isAssignableFrom(typeFrom)) {
      // Example message: "Illegal assignment from 'String' to 'Integer'" for typeTo Integer and
      // typeFrom String.
      throw new SFTypeInferValidationEx(getErrorMessage(typeTo, typeFrom));
    }
  }

  /**
   * Both arguments must be non-null; validateAssignment only calls this after ruling null out.
   */
  protected String getErrorMessage(MetaApexType leftSide, MetaApexType rightSide) {
    return "Illegal assignment from '" + rightSide.getQualifiedName() + "' to '" + leftSide.getQualifiedName() + "'";
  }

  @Nullable
  protected MetaApexType getInferredTypeOf(@Nullable PsiElement element) {
    //noinspection unchecked
    return myTypeInferenceProvider.getTypeInference(element).getInferredType();
  }

  /**
   * @param typeOwner the type owner
   * @return the MetaApexType for typeOwner or null if the typeOwner meta couldn't be found
   */
  @Nullable
  protected MetaApexType adoptOwnedType(@NotNull SFPsiTypedElement<AdoptType, AdoptTypeRef> typeOwner) {
    return myMetaAdapterManager.adoptType(typeOwner.getTypeRef());
  }

  /**
   * @param typeOwner the type owner
   * @return the MetaApexType for typeOwner or null if the typeOwner is null or the meta couldn't be found
   */
  @Nullable
  protected MetaApexType adoptOwnedType(@Nullable AdoptType typeOwner) {
    return typeOwner != null ? myMetaAdapterManager.adoptType(typeOwner) : null;
  }
}
