/*
 * A field's declarator, which carries modifiers and links back to the field declaration that
 * contains it.
 */
package com.norvadex.apex.psi;

import com.intellij.util.ArrayFactory;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;

import org.jetbrains.annotations.NotNull;

public interface ApexPsiFieldDeclarator extends ApexModifierListOwner, ApexPsiVariableDeclarator {
  ApexPsiFieldDeclarator[] EMPTY = new ApexPsiFieldDeclarator[0];

  ArrayFactory<ApexPsiFieldDeclarator> ARRAY_FACTORY = new ArrayFactory<ApexPsiFieldDeclarator>() {
    @Override
    @NotNull
    public ApexPsiFieldDeclarator[] create(final int count) {
      // A zero count reuses the shared EMPTY array instead of allocating, so every empty result is
      // the same instance.
      return count == 0 ? EMPTY : new ApexPsiFieldDeclarator[count];
    }
  };

  @NotNull
  ApexPsiFieldDeclaration getContainingField();
}
