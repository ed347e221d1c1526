package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.gen.apex.psi.ApexTypeReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dotted type reference such as A.B.C, kept as a list of its parts.
 */
public interface ApexPsiQualifiedTypeRef extends ApexPsiTypeRef, PsiElement {

	/**
	 * The parts left to right, never null; the last part names the type itself.
	 */
	@NotNull
	List<ApexTypeReference> getTypeReferenceList();
  
  /**
   * Returns the last type reference in the list.
   */
  @Nullable ApexPsiTypeReference getLastRef();

  /**
   * Returns the qualifier of this qualified type reference. The qualifier is defined the text in
   * all references on the left side of the list.
   *
   * @return The qualifier or {@code null} if this is not qualified.
   */
  @Nullable String getQualifier();

	/**
	 * True when the reference resolves to a namespace and not a type.
	 */
	boolean isResolvedToNamespace();

  /**
   * Returns whether this reference is qualified.
   *
   * @return {@code true} when this reference is qualified or {@code false} otherwise.
   */
  boolean isQualified();
}
