/*
 * Presents an enum constant from metadata as an enum literal whose type is its owning enum
 * declaration. The type class and the type name come from the owner rather than from the stored
 * type reference. The ordinal is the literal's position in the owner's literal list.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexLiteral;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiEnumLiteral extends LightMetaAsPsiMember<MetaApexLiteral> implements ApexPsiEnumLiteral {
  private static final Logger LOG = Logger.getInstance(LightMetaAsPsiEnumLiteral.class);

  private final ApexPsiTypeRef myTypeRefDelegate;

  public LightMetaAsPsiEnumLiteral(@NotNull Project project, @NotNull MetaApexLiteral meta) {
    super(project, meta);
    myTypeRefDelegate = ApexPsiTypeRefWrapper.checkTypeAndCreate(meta, project);
  }

  @Nullable
  @Override
  public ApexPsiEnumDeclaration getOwner() {
    return (ApexPsiEnumDeclaration) super.getOwner();
  }

  @Nullable
  @Override
  public ApexPsiTypeDeclaration getTypeClass() {
    return getOwner();
  }

  @NotNull
  @Override
  public ApexPsiTypeRef getTypeRef() {
    return myTypeRefDelegate;
  }

  @NotNull
  @Override
  public String getTypeClassName() {
    final ApexPsiEnumDeclaration owner = getOwner();
    if(owner==null) {
      // A missing owner is reported through LOG.error, and the empty string then keeps the
      // @NotNull contract.
      LOG.error("Some enum is expected, but got 'null'");
    }
    return owner != null ? owner.getName() : "";
  }

  @NotNull
  @Override
  public Integer getOrdinal() {
    ApexPsiEnumDeclaration owner = getOwner();
    if(owner==null) {
      // -1 marks a literal with no owner. Otherwise indexOf gives the position in the owner's
      // list, so the third literal yields 2, and it also yields -1 if the list holds no element
      // equal to this object.
      return -1;
    }
    return owner.getEnumLiteralList().indexOf(this);
  }

  @Override
  public String toString() {
    return "Light Enum Literal: " + getName() + " in " + getOwner();
  }
}
