package com.norvadex.apex.ide.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.text.CharArrayUtil;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiEntity;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers shared by the Apex completion providers and insert handlers.
 */
public class ApexCompletionUtil {

    private ApexCompletionUtil() {
    }

    /**
     * The first offset at or after the given one that holds no space, tab or line break.
     */
    public static int getOffsetSkipWhiteSpaces(@NotNull Editor editor, int offset) {
        return CharArrayUtil.shiftForward(editor.getDocument().getCharsSequence(), offset, " \t\n");
    }

    /**
     * The built-in namespace named like the qualifier's target, when it is a namespace or a built-in
     * class (such as {@code System} or {@code Database}, which are a namespace and a class at once).
     */
    @Nullable
    public static com.norvadex.salesforce.meta.apex.MetaApexNamespace findNamespaceByMetaClass(@NotNull PsiElement ref, @NotNull PsiElement resolved) {
        String name;
        if (resolved instanceof ApexPsiNamespace) {
            name = ((ApexPsiNamespace) resolved).getName();
        } else if (resolved instanceof LightMetaAsPsiEntity && ((LightMetaAsPsiEntity<?>) resolved).getMeta() instanceof MetaApexType) {
            name = ((LightMetaAsPsiEntity<?>) resolved).getMeta().getName();
        } else {
            return null;
        }
        return NewFullMetaManager.getInstance(ref.getProject()).findNamespaceByName(name);
    }
}
