// Stand-in for IntelliJ Platform's EditorTextField (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A text field over a document; the host types into it with setText and reads it with getText. */
public class EditorTextField extends JPanel {
    private final Document myDocument;
    private final Project myProject;

    public EditorTextField() {
        this("", null, null);
    }

    public EditorTextField(@NotNull String text, @Nullable Project project, @Nullable FileType fileType) {
        this(new DocumentImpl(text), project, fileType);
    }

    public EditorTextField(@NotNull Document document, @Nullable Project project, @Nullable FileType fileType) {
        this(document, project, fileType, false, true);
    }

    /**
     * The file type, viewer flag and one-line flag are ignored here, while IntelliJ's field uses
     * them to set up its editor; this panel also stays empty, because no editor is created or
     * added to it.
     */
    public EditorTextField(@NotNull Document document, @Nullable Project project, @Nullable FileType fileType, boolean isViewer, boolean oneLineMode) {
        super(new BorderLayout());
        myDocument = document;
        myProject = project;
    }

    @Nullable
    public Project getProject() {
        return myProject;
    }

    @NotNull
    public Document getDocument() {
        return myDocument;
    }

    @NotNull
    public String getText() {
        return myDocument.getText();
    }

    public void setText(@Nullable String text) {
        ApplicationManager.getApplication().runWriteAction(() -> myDocument.setText(text == null ? "" : text));
    }

    /**
     * This does nothing here, while IntelliJ's field takes its font from the look and feel when
     * this is true.
     */
    public void setFontInheritedFromLAF(boolean b) {
    }

    public void addDocumentListener(@NotNull com.intellij.openapi.editor.event.DocumentListener listener) {
        myDocument.addDocumentListener(listener);
    }

    /**
     * This does nothing here, while IntelliJ's field changes its preferred width.
     */
    public void setPreferredWidth(int width) {
    }

    @NotNull
    public JComponent getFocusTarget() {
        return this;
    }

    /** The editor the field shows its document in. */
    @NotNull
    protected EditorEx createEditor() {
        return new FieldEditor(myDocument, myProject);
    }

    private static final class FieldEditor extends EditorImpl implements EditorEx {
        private final JScrollPane myScrollPane = new JScrollPane();
        private final EditorColorsScheme myScheme = new EditorColorsScheme() {
            @Override
            public void setEditorFontName(String fontName) {
            }

            @Override
            public void setEditorFontSize(int fontSize) {
            }
        };
        private final EditorSettings mySettings = new EditorSettings() {
            @Override
            public void setLineMarkerAreaShown(boolean shown) {
            }

            @Override
            public void setLineNumbersShown(boolean shown) {
            }
        };

        FieldEditor(@NotNull Document document, @Nullable Project project) {
            super(document, false, project);
        }

        /**
         * Scroll bar settings are ignored here, and isDisposed always reports false, unlike
         * IntelliJ's editor.
         */
        @Override
        public void setVerticalScrollbarVisible(boolean visible) {
        }

        @Override
        public void setHorizontalScrollbarVisible(boolean visible) {
        }

        @NotNull
        @Override
        public JScrollPane getScrollPane() {
            return myScrollPane;
        }

        @NotNull
        @Override
        public EditorColorsScheme getColorsScheme() {
            return myScheme;
        }

        @NotNull
        @Override
        public EditorSettings getSettings() {
            return mySettings;
        }

        @Override
        public boolean isDisposed() {
            return false;
        }
    }
}
