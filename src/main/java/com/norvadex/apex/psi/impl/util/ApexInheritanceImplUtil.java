/*
 * Decides whether one Apex type inherits from another. It either checks only the direct supertypes
 * collected by getDirectSuperTypes or walks the whole chain with ApexPsiInheritanceWalker. Both
 * paths compare through isSameType, so a type matches by identity or by case-insensitive qualified
 * name.
 */
package com.norvadex.apex.psi.impl.util;

import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.inheritanceWalker.ApexPsiInheritanceWalker;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexInheritanceImplUtil {

  private ApexInheritanceImplUtil() {
  }

  /**
   * Whether type derives from baseClass: with checkDeep the whole hierarchy (superclasses and
   * interfaces) is walked, otherwise only the direct superclass and interfaces are looked at.
   */
  public static boolean isInheritor(@NotNull ApexPsiTypeDeclaration type,
                                    @NotNull ApexPsiTypeDeclaration baseClass,
                                    boolean checkDeep) {
    // The shallow check looks only at a class's superclass and implemented interfaces, or at an
    // interface's extended interfaces, so a grandparent is never found here.
    if (!checkDeep) {
      for (ApexPsiTypeDeclaration direct : getDirectSuperTypes(type)) {
        if (isSameType(direct, baseClass)) return true;
      }
      return false;
    }

    // A Ref carries the result out of the anonymous walker, because its visit methods can only
    // return a boolean to the walker.
    Ref<Boolean> found = Ref.create(false);
    new ApexPsiInheritanceWalker(false, true, true, false) {
      @Override
      protected boolean visitClass(@NotNull ApexPsiClassDeclaration curClass) {
        return visit(curClass);
      }

      @Override
      protected boolean visitInterface(@NotNull ApexPsiInterfaceDeclaration curInterface) {
        return visit(curInterface);
      }

      private boolean visit(@NotNull ApexPsiTypeDeclaration cur) {
        // On a match, found is set and false is returned to the walker; every other type returns
        // true so the walk continues.
        if (isSameType(cur, baseClass)) {
          found.set(true);
          return false;
        }
        return true;
      }
    }.walkInheritanceChain(type);
    return found.get();
  }

  @NotNull
  private static List<ApexPsiTypeDeclaration> getDirectSuperTypes(@NotNull ApexPsiTypeDeclaration type) {
    List<ApexPsiTypeDeclaration> result = new ArrayList<>();
    // A type that is neither a class nor an interface gets no direct supertypes, so the shallow
    // check returns false for it.
    if (type instanceof ApexPsiClassDeclaration) {
      ApexPsiClassDeclaration aClass = (ApexPsiClassDeclaration) type;
      if (aClass.getSuperClass() != null) result.add(aClass.getSuperClass());
      result.addAll(aClass.getInterfaces());
    } else if (type instanceof ApexPsiInterfaceDeclaration) {
      result.addAll(((ApexPsiInterfaceDeclaration) type).getExtendedTypes());
    }
    return result;
  }

  /**
   * Apex names ignore case, and a type may come both as source PSI and as adopted metadata, so
   * types are compared by qualified name.
   */
  private static boolean isSameType(@Nullable ApexPsiTypeDeclaration one, @NotNull ApexPsiTypeDeclaration other) {
    if (one == null) return false;
    // Identity is checked first to skip the name comparison; otherwise, e.g., "Outer.Inner" and
    // "outer.inner" count as the same type.
    if (one == other) return true;
    return StringUtil.equalsIgnoreCase(one.getQualifiedName(), other.getQualifiedName());
  }
}
