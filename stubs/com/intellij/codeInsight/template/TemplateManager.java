// Stand-in for IntelliJ Platform's TemplateManager (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts a template at once, without the editing session: computes each variable in order (its expression, else its
 * default value, else nothing), puts the text with the values at the caret (its lines indented like the caret's line),
 * and moves the caret to $END$ (or after the text); reformats it if the template asks so.
 */
public class TemplateManager {
  private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z_][A-Za-z0-9_]*)\\$");
  private static final String END = "END";
  private static final String SELECTION = "SELECTION";

  private final Project myProject;

  private TemplateManager(Project project) {
    myProject = project;
  }

  @NotNull
  public static TemplateManager getInstance(Project project) {
    // Gives a new manager on every call, while IntelliJ returns the project's single service.
    return new TemplateManager(project);
  }

  @NotNull
  public Template createTemplate(@NotNull String key, @NotNull String group) {
    return createTemplate(key, group, "");
  }

  @NotNull
  public Template createTemplate(@NotNull String key, @NotNull String group, @NotNull String text) {
    return new Template(key, group, text) {
    };
  }

  /** Starts the template and, as it runs at once, tells the listener it finished. */
  public void startTemplate(@NotNull Editor editor, @NotNull Template template, @NotNull TemplateEditingListener listener) {
    if (template instanceof TemplateBuilderImpl.InlineTemplate) ((TemplateBuilderImpl.InlineTemplate) template).run(editor);
    else startTemplate(editor, template);
    listener.templateFinished(template, false);
  }

  public void startTemplate(@NotNull Editor editor, @NotNull Template template) {
    int offset = editor.getCaretModel().getOffset();
    Map<String, TextResult> values = new HashMap<>();
    ExpressionContext context = new ExpressionContext() {
      @Override
      public Project getProject() {
        return myProject;
      }

      @Override
      public Editor getEditor() {
        return editor;
      }

      @Override
      public int getStartOffset() {
        return offset;
      }

      @Nullable
      @Override
      public PsiElement getPsiElementAtStartOffset() {
        PsiFile file = myProject == null ? null : PsiDocumentManager.getInstance(myProject).getPsiFile(editor.getDocument());
        return file == null ? null : file.findElementAt(offset);
      }

      @Nullable
      @Override
      public TextResult getVariableValue(String variableName) {
        return values.get(variableName);
      }
    };
    for (Template.Variable variable : template.getVariables()) {
      Result result = variable.getExpression() == null ? null : variable.getExpression().calculateResult(context);
      if ((result == null || result.toString().isEmpty()) && variable.getDefaultValueExpression() != null) {
        result = variable.getDefaultValueExpression().calculateResult(context);
      }
      values.put(variable.getName(), new TextResult(result == null ? "" : result.toString()));
    }

    // lines after the first start at the indent of the line the template starts on
    CharSequence document = editor.getDocument().getCharsSequence();
    int lineStart = offset;
    while (lineStart > 0 && document.charAt(lineStart - 1) != '\n') lineStart--;
    int indentEnd = lineStart;
    while (indentEnd < offset && (document.charAt(indentEnd) == ' ' || document.charAt(indentEnd) == '\t')) indentEnd++;
    String indent = document.subSequence(lineStart, indentEnd).toString();

    StringBuilder text = new StringBuilder();
    int end = -1;
    Matcher matcher = VARIABLE.matcher(template.getString());
    int last = 0;
    while (matcher.find()) {
      // Lines are always indented here, since setToIndent is ignored in this stub.
      text.append(template.getString().substring(last, matcher.start()).replace("\n", "\n" + indent));
      String name = matcher.group(1);
      if (name.equals(END)) {
        end = text.length();
      } else if (!name.equals(SELECTION)) {
        TextResult value = values.get(name);
        text.append(value == null ? "" : value.getText());
      }
      last = matcher.end();
    }
    text.append(template.getString().substring(last).replace("\n", "\n" + indent));
    editor.getDocument().replaceString(offset, offset, text);
    editor.getCaretModel().moveToOffset(offset + (end >= 0 ? end : text.length()));
    if (myProject != null) PsiDocumentManager.getInstance(myProject).commitDocument(editor.getDocument());
    // a template to reformat is reformatted where the committed tree holds its text
    PsiFile file = myProject == null ? null : PsiDocumentManager.getInstance(myProject).getPsiFile(editor.getDocument());
    if (template.isToReformat() && file != null && file.getNode().getText().equals(editor.getDocument().getText())) {
      com.intellij.psi.codeStyle.CodeStyleManager.getInstance(myProject).reformatText(file, offset, offset + text.length());
    }
  }
}
