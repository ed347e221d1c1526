/*
 * Registers Visualforce page and component files as a template file type of VisualforceLanguage.
 * The singleton's constructor attaches an editor highlighter provider to this type, so editors
 * opened on these files get a VisualforceLayeredEditorHighlighter. The name comes from the
 * language, the description from the resource bundle, and the icon is borrowed from the HTML file
 * type.
 */
package com.norvadex.visualforce.expression;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.TemplateLanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.visualforce.VisualforceBundle;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceFileType extends LanguageFileType implements TemplateLanguageFileType {
    public static final VisualforceFileType INSTANCE = new VisualforceFileType();

    /**
     * Private, so that the highlighter provider is attached once, when INSTANCE is built.
     */
    private VisualforceFileType() {
        super(VisualforceLanguage.INSTANCE);
        FileTypeEditorHighlighterProviders.INSTANCE.addExplicitExtension(this, new EditorHighlighterProvider() {
            public EditorHighlighter getEditorHighlighter(@Nullable Project project, @NotNull FileType fileType, @Nullable VirtualFile vFile, @NotNull EditorColorsScheme colors) {
                return new VisualforceLayeredEditorHighlighter(project, vFile, colors);
            }
        });
    }

    @NotNull
    public String getName() {
        return VisualforceLanguage.INSTANCE.getDisplayName();
    }

    @NotNull
    public String getDescription() {
        return VisualforceBundle.getText("visualforce.file.type.description");
    }

    @NotNull
    public String getDefaultExtension() {
        // Joins the page and component extensions with ';', the separator FileTypeConsumer accepts
        // for several extensions, so one file type covers both kinds of file.
        return SFMetaComponentType.APEX_PAGE.getExtension() + ';' + SFMetaComponentType.APEX_COMPONENT.getExtension();
    }

    @Override
    @Nullable
    public Icon getIcon() {
        return HtmlFileType.INSTANCE.getIcon();
    }
}
