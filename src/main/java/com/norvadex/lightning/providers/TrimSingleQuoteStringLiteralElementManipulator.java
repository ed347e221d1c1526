/*
 * Lets the IDE edit the text of a single-quoted Apex string literal when a reference inside it
 * changes. getRangeInElement exposes the text between the quotes. handleContentChange builds a
 * replacement literal and swaps it into the tree. When the literal resolves to an archive resource
 * file, the new text is first rewritten relative to that resource's path under its source root.
 * The two archive path providers are asked in a fixed order, and the first root found is used.
 */
package com.norvadex.lightning.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexStringLiteral;
import com.norvadex.visualforce.providers.VisualForceArchiveResourcePathProvider;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manipulator that works to strip quotes out of references.
 */
public class TrimSingleQuoteStringLiteralElementManipulator extends AbstractElementManipulator<ApexStringLiteral> {
    /**
     * The order matters: the Visualforce provider is asked first, and
     * findResolvedResourceReferenceRoot keeps the first non-null result.
     */
    private static final VisualForceArchiveResourcePathProvider[] REGISTERED_ARCHIVE_RESOURCE_PATH_PROVIDERS = {
            new VisualForceArchiveResourcePathProvider(),
            new LightningArchiveResourcePathProvider()
    };
    private static final String SINGLE_QUOTE_CHAR = "'";

    @NotNull
    @Override
    public TextRange getRangeInElement(@NotNull final ApexStringLiteral element) {
        final String text = element.getText();

        final int openQuoteChars = SINGLE_QUOTE_CHAR.length();
        if (StringUtil.startsWith(text, SINGLE_QUOTE_CHAR)) {
            // The length check stops a lone "'" from counting as both opening and closing quote;
            // it then yields the empty range from(1, 0).
            final boolean hasClosingQuote = StringUtil.endsWith(text, SINGLE_QUOTE_CHAR) && StringUtil.length(text) > 1;
            final int closingQuoteChars = hasClosingQuote ? 2 * openQuoteChars : openQuoteChars;

            return TextRange.from(openQuoteChars, element.getTextLength() - closingQuoteChars);

        } else {
            return TextRange.from(0, element.getTextLength());
        }
    }

    @Override
    public ApexStringLiteral handleContentChange(@NotNull final ApexStringLiteral element, @NotNull final TextRange range, final String newContent) throws IncorrectOperationException {
        String adoptedContent = newContent;

        // A null or empty path skips the rewrite, and newContent is passed to the factory
        // unchanged.
        final String resourcePath = getResolvedResourcePath(element);
        if (!StringUtil.isEmpty(resourcePath)) {
            adoptedContent = adoptNewContent(element, adoptedContent, resourcePath);
            // The adjusted content is spliced into the old literal text at the given range, and
            // the result is unquoted before a new literal is built.
            adoptedContent = StringUtil.unquoteString(StringUtil.replaceSubstring(element.getText(), range, adoptedContent));
        }

        // Returns null when the factory returns null or when the element that replaced the
        // original is not an ApexStringLiteral.
        return Optional.ofNullable(ApexElementsFactory.createApexStringLiteral(adoptedContent, element.getProject()))
                .map(element::replace)
                .filter(ApexStringLiteral.class::isInstance)
                .map(ApexStringLiteral.class::cast)
                .orElse(null);
    }

    @NotNull
    private static String adoptNewContent(@NotNull final ApexStringLiteral element, @NotNull String adoptedContent, @NotNull final String resourcePath) {
        // Example with resourcePath "static/res": "../static/res/img/a.png" loses "../", then the
        // prefix, then the slash, leaving "img/a.png".
        adoptedContent = StringUtil.replace(adoptedContent, "../", "");
        adoptedContent = StringUtil.trimStart(adoptedContent, "/");
        adoptedContent = StringUtil.trimStart(adoptedContent, resourcePath);
        adoptedContent = StringUtil.trimStart(adoptedContent, "/");

        // A leading slash follows the old literal: if the old text was "/img/old.png", the result
        // above becomes "/img/a.png".
        final String previousContent = StringUtil.unquoteString(element.getText());
        return StringUtil.startsWith(previousContent, "/") ? "/" + adoptedContent : StringUtil.trimStart(adoptedContent, "/");
    }

    @Nullable
    private static String getResolvedResourcePath(@NotNull final ApexStringLiteral element) {
        final Project project = element.getProject();

        final ApexVcs vcs = ApexVcs.getInstance(project);
        // Without a VCS instance there is no index to make paths relative, so the resource rewrite
        // is skipped.
        if (vcs == null) {
            return null;
        }

        final ApexVcsIndex vcsIndex = vcs.getIndex();
        final ProjectFileIndex projectFileIndex = ProjectFileIndex.getInstance(project);

        // Only a navigation element that is a file-system item, a file or a directory, yields a
        // virtual file; anything else leaves it null.
        final VirtualFile resourceVirtualFile = Optional.ofNullable(findResolvedResourceReferenceRoot(element))
                .map(PsiElement::getNavigationElement)
                .filter(PsiFileSystemItem.class::isInstance)
                .map(PsiFileSystemItem.class::cast)
                .map(PsiFileSystemItem::getVirtualFile)
                .orElse(null);
        // Both the source root path and the resource path are passed through the same
        // makeRelativeIfPossible, so the prefix trim below compares like with like.
        final String resourceSourceRootPath = Optional.ofNullable(resourceVirtualFile)
                .map(projectFileIndex::getSourceRootForFile)
                .map(VirtualFile::getPath)
                .map(vcsIndex::makeRelativeIfPossible)
                .orElse(null);
        final String resourcePath = Optional.ofNullable(resourceVirtualFile)
                .map(VirtualFile::getPath)
                .map(vcsIndex::makeRelativeIfPossible)
                .orElse(null);
        if (!StringUtil.isEmpty(resourceSourceRootPath) && !StringUtil.isEmpty(resourcePath)) {
            // For example, resource path "src/staticresources/lib" with root "src" trims to
            // "/staticresources/lib" and then to "staticresources/lib".
            final String replaced = StringUtil.trimStart(resourcePath, resourceSourceRootPath);
            return StringUtil.trimStart(replaced, "/");
        }
        return null;
    }

    @Nullable
    private static PsiElement findResolvedResourceReferenceRoot(@NotNull final PsiElement element) {
        // The stream is lazy, so providers after the first that returns a non-null root are not
        // asked.
        return Arrays.stream(REGISTERED_ARCHIVE_RESOURCE_PATH_PROVIDERS)
                .map(pathProvider -> pathProvider.findResolvedResourceReferenceRoot(element))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }
}
