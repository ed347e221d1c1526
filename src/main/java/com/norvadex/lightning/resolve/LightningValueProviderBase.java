/*
 * Base for Lightning value providers, each exposing one implicit top-level name. The final
 * isAvailableFor applies the shared checks and then defers to the subclass hook isAvailable. The
 * inner BaseValueProvider supplies name, quick documentation, highlighting and completion
 * presentation from the two strings given to the constructor.
 */
package com.norvadex.lightning.resolve;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.highlight.ApexSyntaxHighlighterColors;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.lightning.LightningUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LightningValueProviderBase implements ImplicitMembersProvider {
    private final String myPresentableName;
    private final String myValueProviderName;

    public LightningValueProviderBase(String valueProviderName, String presentableName) {
        myValueProviderName = valueProviderName;
        myPresentableName = presentableName;
    }

    @Override
    public final boolean isAvailableFor(@NotNull PsiReference ref, @Nullable PsiElement qualifier) {
        final ApexPsiEntityReference entityRef = ObjectUtils.tryCast(ref, ApexPsiEntityReference.class);
        // Without a qualifier, the reference text must equal the provider name ignoring case, so
        // "V" matches "v". With a qualifier the name check is skipped and left to isAvailable.
        return entityRef != null
                && (qualifier != null || StringUtil.equalsIgnoreCase(myValueProviderName, entityRef.getName()))
                && LightningUtil.isInsideLightning(entityRef)
                && isAvailable(entityRef, qualifier);
    }

    protected abstract boolean isAvailable(@NotNull ApexPsiEntityReference refUnderCaret, @Nullable PsiElement qualifier);

    /**
     * Declared as an inner rather than static class so each member reads the enclosing provider's
     * name and presentable name.
     */
    protected abstract class BaseValueProvider extends NamedMember {
        protected BaseValueProvider(@NotNull Project project) {
            super(project);
        }

        @NotNull
        @Override
        public String getName() {
            return myValueProviderName;
        }

        @Nullable
        @Override
        public String getQuickDocInfo() {
            // For the view provider this renders as "Value Provider: <b>View</b>".
            return String.format("Value Provider: <b>%s</b>", myPresentableName);
        }

        @Nullable
        @Override
        public TextAttributesKey getTextAttributesKey() {
            return ApexSyntaxHighlighterColors.KEYWORD;
        }

        @NotNull
        @Override
        public LookupElement getLookupElement() {
            // Completion inserts the provider name itself, shown in bold.
            return LookupElementBuilder.create(getName()).bold();
        }
    }
}
