package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.salesforce.meta.apex.MetaAnnotationType;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a light wrapper around an annotation type.
 */
public class LightMetaAsPsiAnnotationType extends LightMetaAsPsiType<MetaAnnotationType> {

    public LightMetaAsPsiAnnotationType(@NotNull Project project, @NotNull MetaAnnotationType meta) {
        super(project, meta);
    }

    /**
     * Returns a list of members declared by this member.
     *
     * @return the members declared by this member
     */
    @NotNull
    @Override
    public List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
        // Annotation types expose no members here, so member lookups on them always come back
        // empty.
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        // Used for debugging output only; the name comes from getName, so a null name prints as
        // "null".
        return "Light Annotation Type: " + getName();
    }
}
