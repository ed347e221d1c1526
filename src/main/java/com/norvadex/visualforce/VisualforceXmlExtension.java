/*
 * Extends the HTML XML extension for Visualforce files: tags and namespace prefixes the Salesforce
 * dialect knows go to that dialect, and everything else falls back to HTML behaviour. It is active
 * only where the HTML extension is active and the dialect accepts the file. getDialect is the one
 * place where the dialect is chosen; it is protected and non-final, so a subclass can return
 * another one. Tag name completion from this extension offers nothing.
 */
package com.norvadex.visualforce;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.SchemaPrefix;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.DefaultXmlExtension;
import com.intellij.xml.HtmlXmlExtension;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlExtension;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;
import com.norvadex.visualforce.dialect.TagNamespaceSchemaPrefix;
import com.norvadex.visualforce.dialect.VisualforceXmlDialect;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceXmlExtension extends HtmlXmlExtension {


    private static XmlExtension findNextMostAppropriateExtensionFor(PsiFile file) {
        // Every VisualforceXmlExtension, subclasses included, is skipped so the lookup never lands
        // back on this class; the first available extension in extension-point order wins, and the
        // default extension is used when none is available.
        for (XmlExtension extension : XmlExtension.EP_NAME.getExtensionList()) {
            if (!(extension instanceof VisualforceXmlExtension) && extension.isAvailable(file)) {
                return extension;
            }
        }
        return DefaultXmlExtension.DEFAULT_EXTENSION;
    }

    @NotNull
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return VisualforceXmlDialect.INSTANCE;
    }

    @Override
    public boolean isAvailable(PsiFile file) {
        return super.isAvailable(file) && getDialect(file.getProject()).isAvailable4file(file);
    }

    @Override
    @Nullable
    public SchemaPrefix getPrefixDeclaration(XmlTag context, String namespacePrefix) {
        final SFXmlDialect dialect = getDialect(context.getProject());
        final SFXmlDialectNamespace namespace = dialect.findNamespaceByPrefix(namespacePrefix);
        // A known namespace gets a prefix built from the tag itself when its attributes are shared
        // across tags or the tag belongs to the dialect; any other prefix is resolved as it would
        // be in an ordinary file.
        if (namespace != null && (namespace.hasSharedAttributes() || dialect.hasTag(context))) {
            return new TagNamespaceSchemaPrefix(namespacePrefix, context);
        }

        final XmlExtension found = findNextMostAppropriateExtensionFor(context.getContainingFile());
        if (found != null) {
            return found.getPrefixDeclaration(context, namespacePrefix);
        }
        return super.getPrefixDeclaration(context, namespacePrefix);
    }



    @Override
    @Nullable
    public XmlElementDescriptor getElementDescriptor(XmlTag tag, XmlTag contextTag, XmlElementDescriptor parentDescriptor) {
        final SFXmlDialect dialect = getDialect(tag.getProject());
        // Dialect tags get the dialect's descriptor. An unprefixed HTML tag whose context tag is
        // not plain HTML, such as one nested in a Visualforce tag, uses its own descriptor.
        // Everything else goes through the HTML extension's lookup.
        if (dialect.hasTag(tag)) {
            return dialect.getDescriptor(tag);
        } else if (VisualforceUtil.isHtmlTag(tag) && (!VisualforceUtil.isHtmlTag(contextTag))) {
            return tag.getDescriptor();
        }
        return super.getElementDescriptor(tag, contextTag, parentDescriptor);
    }

    @NotNull
    @Override
    public List<TagInfo> getAvailableTagNames(@NotNull final XmlFile file, @NotNull final XmlTag context) {
        // The empty list means this extension adds no tag names to completion.
        return Collections.emptyList();
    }
}
