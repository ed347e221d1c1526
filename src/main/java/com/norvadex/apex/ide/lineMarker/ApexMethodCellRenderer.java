package com.norvadex.apex.ide.lineMarker;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.psi.util.PsiFormatUtilBase;
import com.norvadex.apex.ide.util.ApexPsiFormatUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;

import org.jetbrains.annotations.Nullable;

/**
 * List cell of a method among navigation targets: its signature ("area() : Decimal"), or only its parameters when the
 * method names are not to be shown, with the owning type as the container.
 */
public class ApexMethodCellRenderer extends PsiElementListCellRenderer<ApexPsiMethodDeclaration> {
  private final boolean myShowMethodNames;

  public ApexMethodCellRenderer(boolean showMethodNames) {
    myShowMethodNames = showMethodNames;
  }

  @Override
  public String getElementText(ApexPsiMethodDeclaration method) {
    // Parameters and the type after them are always shown. The name is shown only when
    // myShowMethodNames is set.
    final int options = (myShowMethodNames ? PsiFormatUtilBase.SHOW_NAME : 0) | PsiFormatUtilBase.SHOW_PARAMETERS
        | PsiFormatUtilBase.SHOW_TYPE | PsiFormatUtilBase.TYPE_AFTER;
    return ApexPsiFormatUtil.formatMethod(method, options);
  }

  @Nullable
  @Override
  protected String getContainerText(ApexPsiMethodDeclaration method, String name) {
    final ApexPsiTypeDeclaration owner = method.getOwner();
    // A method without an owning type gets no container text.
    return owner != null ? owner.getName() : null;
  }

  @Override
  protected int getIconFlags() {
    // No icon flags are requested.
    return 0;
  }
}
