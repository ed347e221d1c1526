// Stand-in for IntelliJ Platform's TemplateDataElementType (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;

public class TemplateDataElementType extends IFileElementType implements ITemplateDataElementType {
    private final IElementType myTemplateElementType;
    private final IElementType myOuterElementType;

    public TemplateDataElementType(@NotNull String debugName, @NotNull Language language,
                                   @NotNull IElementType templateElementType, @NotNull IElementType outerElementType) {
        super(debugName, language);
        myTemplateElementType = templateElementType;
        myOuterElementType = outerElementType;
    }
}
