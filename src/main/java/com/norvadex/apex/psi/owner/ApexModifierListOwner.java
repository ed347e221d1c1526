package com.norvadex.apex.psi.owner;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiModifier;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexModifierListOwner extends PsiElement {
    /**
     * May be null when there is no modifier text to present.
     */
    @Nullable
    String getModifierListPresentableText();

    /**
     * Checks whether this element has the modifier specified.
     *
     * @param modifierName NotNull name of the modifier that should be checked
     * @return true if given modifier is present
     */
    boolean hasModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull String modifierName);

    /**
     * Returns whether modifier list has implicit access modifier.
     * Implementations must override this method.
     *
     * @return true if implicit access modifier is set
     */
    default boolean hasImplicitAccessModifier() {
        // The default throws, so every implementation must pick its own implicit-access answer; no
        // single boolean fits all owners.
        throw new UnsupportedOperationException("Both boolean values cannot be returned by default from interface. Please override this method");
    }

    /**
     * Declared here too so modifier-list owners answer annotation checks without also being
     * annotation owners.
     */
    boolean hasAnnotation(@Nullable String annotationFQN);
}
