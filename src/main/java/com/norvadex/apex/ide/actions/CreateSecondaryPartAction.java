/*
 * Menu action that adds one secondary part, of a fixed LightningBundlePartType, to an existing
 * bundle directory. Its text is a resource-bundle message filled with the part type's display
 * name, and its icon is the part type's icon.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.psi.PsiDirectory;
import com.norvadex.apex.ApexBundle;
import com.norvadex.lightning.LightningUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateSecondaryPartAction extends DumbAwareAction {
    @NotNull
    private final PsiDirectory myBundleDir;
    @NotNull
    private final LightningBundlePartType myPartType;

    public CreateSecondaryPartAction(@NotNull PsiDirectory bundleDir, @NotNull LightningBundlePartType partType) {
        super(
            ApexBundle.getText("create.secondary.lightning.part.action.text", partType.getName()),
            null, partType.getIcon()
        );
        myBundleDir = bundleDir;
        myPartType = partType;
    }

    @Override
    public void actionPerformed(@Nullable AnActionEvent e) {
        // The bundle directory's own name is passed as the part name, and the event is not read.
        LightningUtil.createLightningPart(
                        myPartType, myBundleDir.getName(), myBundleDir, null
        );
    }

    public LightningBundlePartType getPartType() {
        return myPartType;
    }
}
