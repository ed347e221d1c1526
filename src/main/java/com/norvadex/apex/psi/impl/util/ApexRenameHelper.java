package com.norvadex.apex.psi.impl.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.soql.SoqlElementsFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renames a named element by replacing its name identifier with a freshly parsed one.
 */
public class ApexRenameHelper {

  private ApexRenameHelper() {
  }

  /**
   * @return the element after the rename, or null when it has no name identifier to replace
   */
  @Nullable
  public static PsiElement rename(@NotNull String newName, @NotNull PsiElement element) throws IncorrectOperationException {
    PsiElement identifier = getNameIdentifier(element);
    // An element without a name identifier is left as it is, and null is returned.
    if (identifier == null) return null;
    PsiElement newIdentifier = ApexElementsFactory.createNameIdentifier(newName, element.getProject());
    // A name that does not parse as an identifier stops the rename before the tree changes.
    if (newIdentifier == null) {
      throw new IncorrectOperationException("Not a valid Apex name: " + newName);
    }
    // Only the identifier is swapped; the element itself stays in the tree and is returned.
    identifier.replace(newIdentifier);
    return element;
  }

  /**
   * Same as rename, for elements inside a SOQL query: the new identifier is parsed as SOQL.
   */
  @Nullable
  public static PsiElement renameInSoql(@NotNull String newName, @NotNull PsiElement element) throws IncorrectOperationException {
    PsiElement identifier = getNameIdentifier(element);
    if (identifier == null) return null;
    // The identifier is parsed as SOQL, so SOQL decides whether the new name is valid.
    PsiElement newIdentifier = new SoqlElementsFactory(element.getManager(), element).createNameIdentifier(newName);
    if (newIdentifier == null) {
      throw new IncorrectOperationException("Not a valid SOQL name: " + newName);
    }
    identifier.replace(newIdentifier);
    return element;
  }

  @Nullable
  private static PsiElement getNameIdentifier(@NotNull PsiElement element) {
    return element instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner) element).getNameIdentifier() : null;
  }
}
