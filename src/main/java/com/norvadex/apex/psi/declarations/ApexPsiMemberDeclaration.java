/*
 * Declares a member of a type declaration. Its owner is optional and can also be requested
 * narrowed to a given class, which may yield null. It also provides a shared empty array and an
 * array factory.
 */
package com.norvadex.apex.psi.declarations;

import com.intellij.util.ArrayFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiMemberDeclaration extends ApexPsiEntityDeclaration {
  ApexPsiMemberDeclaration[] EMPTY_ARRAY = new ApexPsiMemberDeclaration[0];

  ArrayFactory<ApexPsiMemberDeclaration> ARRAY_FACTORY = new ArrayFactory<ApexPsiMemberDeclaration>() {
    @NotNull
    public ApexPsiMemberDeclaration[] create(int count) {
      // Zero-length requests reuse the shared EMPTY_ARRAY instead of allocating. For example,
      // create(0) returns that instance, while create(3) allocates a new array of length 3.
      return (count == 0) ? ApexPsiMemberDeclaration.EMPTY_ARRAY : new ApexPsiMemberDeclaration[count];
    }
  };

  @Nullable
  ApexPsiTypeDeclaration getOwner();

  @Nullable
  <Owner extends ApexPsiTypeDeclaration> Owner getOwnerOfType(Class<Owner> ownerClass);
}
