/*
 * Decides whether a method rename acts on the method itself or on the base method it overrides,
 * and asks the user when both are possible. checkSuperMethod looks for a super method through the
 * override helper and adapts the meta method into a PSI method. Whichever method is picked, it is
 * passed once to the caller's processor, either right away or from the popup's selection callback.
 */
package com.norvadex.apex.ide.rename;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.psi.presentation.java.SymbolPresentationUtil;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.ui.components.JBList;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.codeInsight.ApexOverrideHelper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import org.jetbrains.annotations.NotNull;

public class ApexSuperMethodWarningUtil {
    private ApexSuperMethodWarningUtil() {
    }

    public static void checkSuperMethod(@NotNull final ApexPsiMethodDeclaration method, @NotNull String actionString, @NotNull final PsiElementProcessor<ApexPsiMethodDeclaration> processor, @NotNull Editor editor) {
        final ApexPsiTypeDeclaration owner = method.getOwner();
        if (owner == null) {
            // Methods without an owning type cannot override anything, so the processor gets the
            // method itself.
            processor.execute(method);
            return;
        }

        MetaApexMethod metaSuperMethod = new ApexOverrideHelper(method).findSuperMethod();
        if (metaSuperMethod == null) {
            processor.execute(method);
            return;
        }
        // The super method is found as meta information and must be adapted into a PSI declaration
        // before the processor can use it.
        ApexPsiMethodDeclaration superMethod = ApexPsiMetaAdapterManager.getInstance(method.getProject()).adoptMethod(metaSuperMethod);

        ApexPsiTypeDeclaration containingClass = superMethod.getOwner();
        if (containingClass == null) {
            processor.execute(method);
            return;
        }

        // In unit test mode no popup is shown and the base method is always chosen.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            processor.execute(superMethod);
            return;
        }

        // The array index matches the list order: 0 is the base method and 1 is the current one.
        final ApexPsiMethodDeclaration[] methods = {superMethod, method};
        final String renameBase = actionString + " base method";
        final String renameCurrent = actionString + " only current method";
        final JBList list = new JBList(renameBase, renameCurrent);

        final JBPopup popup = JBPopupFactory.getInstance().createListPopupBuilder(list)
                .setTitle(method.getName() + " overrides method of " + SymbolPresentationUtil.getSymbolPresentableText(containingClass))
                .setMovable(false)
                .setResizable(false)
                .setRequestFocus(true)
                .setItemChoosenCallback(new Runnable() {
                    @Override
                    public void run() {
                        // The selection is compared with the base label; any other string selects
                        // the current method.
                        final Object value = list.getSelectedValue();
                        if (value instanceof String) {
                            processor.execute(methods[value.equals(renameBase) ? 0 : 1]);
                        }
                    }
                }).createPopup();

        // Closing the popup without choosing anything leaves the processor uncalled.
        popup.showInBestPositionFor(editor);
    }
}
