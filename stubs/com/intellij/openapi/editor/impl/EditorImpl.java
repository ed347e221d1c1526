// Stand-in for IntelliJ Platform's EditorImpl (not in the core jar): an editor over a document with a caret and a
// selection, and no view.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorImpl implements Editor {
  private final Document myDocument;
  private final Project myProject;
  private final JComponent myComponent = new JPanel();
  private int myCaretOffset;
  private int mySelectionStart;
  private int mySelectionEnd;

  public EditorImpl(@NotNull Document document, boolean viewer, @Nullable Project project) {
    myDocument = document;
    myProject = project;
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  @NotNull
  @Override
  public Document getDocument() {
    return myDocument;
  }

  @Nullable
  @Override
  public Project getProject() {
    return myProject;
  }

  @NotNull
  @Override
  public CaretModel getCaretModel() {
    return new CaretModel() {
      @Override
      public int getOffset() {
        // Unlike the platform's caret, the offset does not follow edits to the text; it is only
        // capped at its length.
        return Math.min(myCaretOffset, myDocument.getTextLength());
      }

      @Override
      public void moveToOffset(int offset) {
        myCaretOffset = offset;
      }
    };
  }

  @NotNull
  @Override
  public ScrollingModel getScrollingModel() {
    // Scrolling does nothing here, unlike the platform, which scrolls the view to the caret.
    return scrollType -> {
    };
  }

  @NotNull
  @Override
  public SelectionModel getSelectionModel() {
    return new SelectionModel() {
      @Override
      public void setSelection(int startOffset, int endOffset) {
        mySelectionStart = startOffset;
        mySelectionEnd = endOffset;
      }

      @Override
      public void removeSelection() {
        mySelectionStart = mySelectionEnd = myCaretOffset;
      }

      @Override
      public boolean hasSelection() {
        return mySelectionStart != mySelectionEnd;
      }

      @Override
      public int getSelectionStart() {
        return mySelectionStart;
      }

      @Override
      public int getSelectionEnd() {
        return mySelectionEnd;
      }
    };
  }

  @NotNull
  @Override
  public EditorSettings getSettings() {
    return new EditorSettings() {
      @Override
      public void setLineMarkerAreaShown(boolean shown) {
      }

      @Override
      public void setLineNumbersShown(boolean shown) {
      }
    };
  }
}
