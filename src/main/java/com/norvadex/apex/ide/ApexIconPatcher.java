/*
 * Picks the icons for Apex declarations. getTypeIcon chooses a kind icon by testing the
 * declaration against the PSI types in a fixed order. getMemberIcon and getTypeIconWithVisibility
 * place an icon beside the access icon from getAccessIcon, using ApexIconUtilities.createIconRow.
 * Every method is static and no state is kept.
 */
package com.norvadex.apex.ide;

import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.apex.ide.util.ApexIconUtilities;
import com.norvadex.salesforce.meta.AnnotationMetaManager;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Icons of Apex declarations: the kind icon of a type, and the access level shown beside members
 * and, on request, beside types.
 */
public class ApexIconPatcher {

  /**
   * Private constructor: the class only holds static helpers and is never instantiated.
   */
  private ApexIconPatcher() {
  }

  /**
   * The member's icon with its access level beside it.
   */
  @NotNull
  public static Icon getMemberIcon(@NotNull ApexModifierListOwner member, @NotNull Icon base) {
    return ApexIconUtilities.createIconRow(base, getAccessIcon(member));
  }

  /**
   * The icon of the type's kind: exception, test class, class, interface, enum, trigger or
   * sObject; base for any other kind.
   */
  @NotNull
  public static Icon getTypeIcon(@NotNull ApexPsiTypeDeclaration type, @NotNull Icon base) {
    // The checks stop at the first match, so a declaration that is an instance of more than one of
    // these types gets the icon of the earliest check.
    if (type instanceof ApexPsiSObject) return ApexGrammarIcons.SObject_logo;
    if (type instanceof ApexPsiTriggerDeclaration) return ApexGrammarIcons.Trigger_logo;
    if (type instanceof ApexPsiEnumDeclaration) return ApexGrammarIcons.Enum_logo;
    if (type instanceof ApexPsiInterfaceDeclaration) return ApexGrammarIcons.Interface_logo;
    if (type instanceof ApexPsiClassDeclaration) {
      ApexPsiClassDeclaration aClass = (ApexPsiClassDeclaration) type;
      // isException is tested before the test annotation, so an exception class annotated as a
      // test still gets the exception icon.
      if (aClass.isException()) return ApexGrammarIcons.Exception_logo;
      if (aClass.hasAnnotation(AnnotationMetaManager.Names.IS_TEST)) return ApexGrammarIcons.Test_logo;
      return ApexGrammarIcons.Class_logo;
    }
    return base;
  }

  /**
   * Returns the kind icon from getTypeIcon with the type's own access icon beside it.
   */
  @NotNull
  public static Icon getTypeIconWithVisibility(@NotNull ApexPsiTypeDeclaration type, @NotNull Icon base) {
    return ApexIconUtilities.createIconRow(getTypeIcon(type, base), getAccessIcon(type));
  }

  @NotNull
  private static Icon getAccessIcon(@NotNull ApexModifierListOwner owner) {
    // Modifiers are tested from widest to narrowest access, so when several are present the widest
    // one decides the icon. With none present, No_modifier is shown.
    if (owner.hasModifier(ApexPsiModifier.GLOBAL)) return ApexGrammarIcons.Global_access;
    if (owner.hasModifier(ApexPsiModifier.PUBLIC)) return ApexGrammarIcons.Public_access;
    if (owner.hasModifier(ApexPsiModifier.PROTECTED)) return ApexGrammarIcons.Protected_access;
    if (owner.hasModifier(ApexPsiModifier.PRIVATE)) return ApexGrammarIcons.Private_access;
    return ApexGrammarIcons.No_modifier;
  }
}
