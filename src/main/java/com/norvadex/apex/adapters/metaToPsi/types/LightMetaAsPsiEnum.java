/*
 * Presents Apex enum metadata as an enum PSI declaration. Literals and methods are adapted through
 * the adapter manager each time they are asked for. The member list joins the two, with the
 * literals first.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LightMetaAsPsiEnum extends LightMetaAsPsiType<MetaApexEnum> implements ApexPsiEnumDeclaration {
  public LightMetaAsPsiEnum(@NotNull Project project, @NotNull MetaApexEnum meta) {
    super(project, meta);
  }

  @Override
  @NotNull
  public List<ApexPsiEnumLiteral> getEnumLiteralList() {
    // There is one adapted literal per metadata literal, in the metadata's order.
    return ContainerUtil.map(getMeta().getLiterals(), metaEnumLiteral ->
        getAdapterManager().adoptEnumLiteral(metaEnumLiteral));
  }

  @Override
  @NotNull
  public List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
    List<ApexPsiMemberDeclaration> result = new ArrayList<>();

    result.addAll(getEnumLiteralList());
    // Methods come after the literals, so any index below getEnumLiteralList().size() refers to a
    // literal.
    result.addAll(getMethods());

    return result;
  }

  @Override
  @NotNull
  public List<ApexPsiMethodDeclaration> getMethods() {
    return ContainerUtil.map(getMeta().getMethods(), method ->
        getAdapterManager().adoptMethod(method));
  }

  @Override
  public String toString() {
    return "Light Enum: " + getName();
  }
}
