package com.norvadex.apex.psi.resolve;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.sf.lang.resolve.SFResolveCollector;

import org.jetbrains.annotations.NotNull;

public class ApexResolveCollector extends SFResolveCollector {

    public ApexResolveCollector(@NotNull String nameToFind) {
        super(nameToFind);
    }

    /**
     * Besides the default matching, SObjects and SObject fields are also accepted
     * when their name with namespace prefix matches the name to find (ignoring case).
    */
    @Override
    public boolean accept(PsiElement psiElement) {
        boolean isAccept = super.accept(psiElement);
        // The prefixed-name check runs only when the default match failed and the element is an
        // SObject or SObject field.
        if (!isAccept && isSObjectOrSObjectField(psiElement)) {
            isAccept = isFieldOrSObjectNameWithPrefix(psiElement);
        }
        return isAccept;
    }

    protected boolean isFieldOrSObjectNameWithPrefix(PsiElement psiElement) {
        // Comparison ignores case, so a name to find in any letter case matches the prefixed name.
        return StringUtil.equalsIgnoreCase(
                getNameToFind(),
                ApexPsiSObject.NamespacePrefixHelper.getNameWithPrefix(psiElement)
        );
    }

    /**
     * @return true if the element can be recognized as a SObject or SObject field, false otherwise
     */
    public static boolean isSObjectOrSObjectField(PsiElement psiElement) {
        return psiElement instanceof ApexPsiSObject || psiElement instanceof ApexPsiSobjectField;
    }
}
