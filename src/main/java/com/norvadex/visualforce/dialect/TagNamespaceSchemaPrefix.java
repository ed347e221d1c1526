/*
 * A schema prefix backed by no attribute or text range and anchored to an XmlTag, so that a
 * namespace prefix used on a tag can act as a PSI element. Its file, offset, parent, project and
 * use scope all come from the context tag, and the namespace it reports is the prefix name itself.
 */
package com.norvadex.visualforce.dialect;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.SchemaPrefix;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TagNamespaceSchemaPrefix extends SchemaPrefix {
    private final @NotNull XmlTag myContextTag;

    public TagNamespaceSchemaPrefix(@NotNull String name, @NotNull XmlTag context) {
        // The first two superclass arguments, the attribute and the range, are null, so the
        // overrides below supply all position data from the context tag.
        super(null, null, name);
        myContextTag = context;
    }

    @Override
    public PsiFile getContainingFile() {
        return myContextTag.getContainingFile();
    }

    @Override
    public int getTextOffset() {
        return myContextTag.getTextOffset();
    }

    @Override
    public PsiElement getParent() {
        return myContextTag;
    }

    @NotNull
    @Override
    public Project getProject() {
        return getParent().getProject();
    }

    // The namespace is the prefix name itself
    @Override
    @Nullable
    protected String getNamespace() {
        return getName();
    }

    @Override
    public XmlAttribute getDeclaration() {
        // There is no declaring xmlns attribute; the superclass was given null for it.
        return null;
    }

    @NotNull
    @Override
    public SearchScope getUseScope() {
        // Limits reference searches to the context tag and its subtree.
        return new LocalSearchScope(getParent());
    }
}
