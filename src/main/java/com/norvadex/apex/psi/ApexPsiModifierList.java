package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.owner.ApexAnnotationOwner;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Represents a parsed modifier list.
 */
public interface ApexPsiModifierList extends PsiElement, ApexAnnotationOwner {

  /**
   * Checks whether a specified modifier is present in this list.
   *
   * @param name The name of the modifier to check.
   * @return {@code true} if the modifier is present, {@code false} otherwise.
   */
  boolean hasModifier(@ApexPsiModifier.ModifierConstant @NotNull @NonNls String name);

  /**
   * Adds a modifier to this list.
   *
   * @param name The name of the modifier to add.
   * @throws IncorrectOperationException If the list cannot be modified.
   */
  void addModifier(@ApexPsiModifier.ModifierConstant @NotNull @NonNls String name)
    throws IncorrectOperationException;

  /**
   * Removes a modifier from this list.
   *
   * @param name The name of the modifier to remove.
   * @throws IncorrectOperationException If the list cannot be modified.
   */
  void removeModifier(@ApexPsiModifier.ModifierConstant @NotNull @NonNls String name)
    throws IncorrectOperationException;

  /**
   * Retrieves the list of modifiers which are present in this list.
   *
   * @return A list with names of existing modifiers or an empty list of if there are none.
   */
  @NotNull
  List<IElementType> getExistentModifiers();

  /**
   * The list of annotations which are present on element
   *
   * @return A list with names of existing annotation or an empty list of if there are none.
   */
  @NotNull
  List<String> getExistentAnnotations();
}
