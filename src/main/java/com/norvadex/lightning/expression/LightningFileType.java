/*
 * Defines the single Lightning template file type, with its language, name, description, HTML icon
 * and claimed extensions. The private constructor also registers a layered editor highlighter for
 * this type. Editors on such files therefore use LightningLayeredEditorHighlighter, which draws on
 * the project, the file and the colour scheme. The extensions come from the bundle part types that
 * are HTML, so adding such a part type widens what the file type claims.
 */
package com.norvadex.lightning.expression;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.TemplateLanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.LightningBundlePartType;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningFileType extends LanguageFileType implements TemplateLanguageFileType {

    /**
     * Sole instance; since the constructor is private, the highlighter registration in it runs
     * once.
     */
    public static final LightningFileType INSTANCE = new LightningFileType();

    private LightningFileType() {
        super(LightningLanguage.INSTANCE);

        // Ties the highlighter provider explicitly to this file type object rather than to a
        // language.
        FileTypeEditorHighlighterProviders.INSTANCE.addExplicitExtension(this, new EditorHighlighterProvider() {
            public EditorHighlighter getEditorHighlighter(@Nullable Project project, @NotNull FileType fileType, @Nullable VirtualFile virtualFile, @NotNull EditorColorsScheme editorColorsScheme) {
                return new LightningLayeredEditorHighlighter(project, virtualFile, editorColorsScheme);
            }
        });
    }

    @NotNull
    @Override
    public String getName() {
        return LightningLanguage.INSTANCE.getDisplayName();
    }

    @NotNull
    @Override
    public String getDescription() {
        return ApexBundle.getText("lightning.file.type.description");
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        // Gathers each bundle part type whose isHtml is true and joins their extensions with ';';
        // for example, two parts with extensions a and b give "a;b".
        List<LightningBundlePartType> htmlTypes = ContainerUtil.findAll(LightningBundlePartType.values(), LightningBundlePartType::isHtml);
        return StringUtil.join(htmlTypes, LightningBundlePartType::getExtension, ";");
    }

    @Nullable
    @Override
    public Icon getIcon() {
        // Reuses the platform's HTML icon.
        return HtmlFileType.INSTANCE.getIcon();
    }


}
