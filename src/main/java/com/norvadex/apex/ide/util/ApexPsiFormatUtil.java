/*
 * Builds display text for Apex method declarations from PsiFormatUtilBase bit flags. Each part
 * (modifiers, return type, owner, name, parameter types) is appended only when its flag is set.
 * MODIFIERS_AFTER and TYPE_AFTER move the modifiers and the type from the front to the end of the
 * text.
 */
package com.norvadex.apex.ide.util;

import com.intellij.psi.util.PsiFormatUtilBase;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;

import org.jetbrains.annotations.NotNull;

/**
 * Text of Apex declarations for lists and dialogs, shaped by the PsiFormatUtilBase option flags.
 */
public class ApexPsiFormatUtil extends PsiFormatUtilBase {

  /**
   * E.g. "foo(String, Integer) : Boolean" for SHOW_NAME | SHOW_PARAMETERS | SHOW_TYPE | TYPE_AFTER.
   */
  @NotNull
  public static String formatMethod(@NotNull ApexPsiMethodDeclaration method, int options) {
    StringBuilder buffer = new StringBuilder();
    if ((options & SHOW_MODIFIERS) != 0 && (options & MODIFIERS_AFTER) == 0) {
      appendModifiers(method, buffer);
    }
    if ((options & SHOW_TYPE) != 0 && (options & TYPE_AFTER) == 0) {
      buffer.append(method.getTypeClassName()).append(' ');
    }
    if ((options & SHOW_CONTAINING_CLASS) != 0) {
      ApexPsiTypeDeclaration owner = method.getOwner();
      // A method without an owner is shown without any class prefix, even when
      // SHOW_CONTAINING_CLASS is set.
      if (owner != null) {
        buffer.append((options & SHOW_FQ_NAME) != 0 ? owner.getQualifiedName() : owner.getName()).append('.');
      }
    }
    if ((options & SHOW_NAME) != 0) {
      buffer.append(method.getName());
    }
    if ((options & SHOW_PARAMETERS) != 0) {
      buffer.append('(');
      boolean first = true;
      // Only parameter type names are shown, separated by ", ", and a var-arg parameter gets the
      // var-arg marker after its type; parameter names never appear.
      for (ApexPsiParameter parameter : method.getFormalParameters()) {
        if (!first) buffer.append(", ");
        buffer.append(parameter.getTypeClassName());
        if (parameter.isVarArg()) buffer.append(ApexPsiParameter.VAR_ARG_MARKER_TEXT);
        first = false;
      }
      buffer.append(')');
    }
    if ((options & SHOW_TYPE) != 0 && (options & TYPE_AFTER) != 0) {
      buffer.append(" : ").append(method.getTypeClassName());
    }
    if ((options & SHOW_MODIFIERS) != 0 && (options & MODIFIERS_AFTER) != 0) {
      buffer.append(' ');
      appendModifiers(method, buffer);
    }
    // Trimming drops the space left at either end by the modifier or type parts, e.g.
    // SHOW_MODIFIERS alone yields "public static" rather than "public static ".
    return buffer.toString().trim();
  }

  private static void appendModifiers(@NotNull ApexPsiMethodDeclaration method, @NotNull StringBuilder buffer) {
    String modifiers = method.getModifierListPresentableText();
    if (modifiers != null && !modifiers.isEmpty()) {
      buffer.append(modifiers).append(' ');
    }
  }
}
