package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.PopupChooserBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.ui.components.JBList;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ParameterizedRunnable;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ide.actions.FileTemplateOwner;
import com.norvadex.apex.ide.actions.SFCreateFileWithMetaXmlAction;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateMembersUtil;
import com.norvadex.apex.ide.featureStatistics.StandardDirectorySearcher;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.ApexReturnStatement;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.util.List;

import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers shared by the create-from-usage quick fixes for inserting members, starting
 * templates and choosing targets.
 */
public class ApexCreateFromUsageUtils {

  /**
   * Creates an Apex file named className in destination (standard directory or parent directory of
   * the current file). A meta-xml file is also created. Returns the declared class or null if
   * creation failed in any way.
   *
   * @param context a PsiElement for project and default directory determination
   * @param className the name of the class
   * @param fileTemplateOwner the file template that should be used for creation
   */
  @Nullable
  public static ApexPsiClassDeclaration createClass(
      @NotNull PsiElement context,
      @NotNull String className,
      @NotNull FileTemplateOwner fileTemplateOwner) {
    Project project = context.getProject();
    String templateName = fileTemplateOwner.getTemplateName();
    SFMetaComponentType componentType = SFMetaComponentType.APEX_CLASS;

    // check if there is a standard location, else use the current directory
    PsiDirectory standardDir =
        StandardDirectorySearcher.findStandardDirectory(project, componentType);
    // A standard directory wins over the current file's folder; if neither exists no class is
    // created and null is returned.
    PsiDirectory targetDirectory =
        standardDir != null ? standardDir : context.getContainingFile().getContainingDirectory();
    if (targetDirectory == null) {
      return null;
    }

    PsiFile created =
        SFCreateFileWithMetaXmlAction.createCustom(
            className, templateName, targetDirectory, componentType.buildMetaTemplateName());

    // A non-Apex or null result from file creation yields null; otherwise the top class declared
    // in the new file is returned.
    if (created instanceof ApexFile) {
      ApexFile outerClass = (ApexFile) created;

      return outerClass.getTopDeclaredOfType(ApexClassDeclaration.class);
    }

    return null;
  }

  /**
   * Opens a file editor to the target type to the location of the inserted member.
   * This assumes that the {@link ApexPsiMemberDeclaration} has some offset context.
   */
  public static void openTargetTypeAndMoveCaretToMemberOffset(
      @NotNull ApexPsiMemberDeclaration member, @NotNull ApexPsiTypeDeclaration targetType) {
    PsiFile file = targetType.getContainingFile();
    // A type without a containing file cannot be opened, so the call does nothing then.
    if (file == null) {
      return;
    }

    Project project = targetType.getProject();
    OpenFileDescriptor descriptor =
        new OpenFileDescriptor(project, file.getVirtualFile(), member.getTextOffset());
    // The editor takes focus and the caret lands on the member's text offset in the target file.
    FileEditorManager.getInstance(project).openTextEditor(descriptor, true);
  }

  /** Adds template variables for the type and the name of every parameter of the method. */
  public static void replaceParametersInTemplateBuilder(
      @NotNull TemplateBuilder builder, @NotNull ApexPsiMethodBaseDeclaration method) {

    ApexParameterList parameterList =
        PsiTreeUtil.getChildOfType(method, ApexParameterList.class);
    // A method without a parameter list gets no parameter variables; the builder stays unchanged.
    if (parameterList == null) {
      return;
    }

    List<ApexParameter> parameters = parameterList.getParameterList();

    for (ApexParameter parameter : parameters) {

      // Each parameter adds two variables, type then name, so a method with two parameters adds
      // four tab stops in source order.
      builder.replaceElement(parameter.getType(), parameter.getTypeClassName());

      PsiElement identifier = parameter.getNameIdentifier();
      // Every parameter is expected to carry a name identifier; the assertion only checks this
      // when assertions are enabled.
      assert identifier != null;
      builder.replaceElement(parameter.getNameIdentifier(), parameter.getName());
    }
  }

  /**
   * Starts a new {@link TemplateManager#startTemplate(Editor, Template,
   * TemplateEditingListener)} on the editor and the given {@link TemplateBuilder builder}.
   * Additionally adds a {@link TemplateEditingAdapter#templateFinished(Template, boolean)} handler
   * to insert the method body.
   */
  public static void startTemplateAndAddBody(
      @NotNull TemplateBuilderImpl builder, @NotNull Project project, @NotNull Editor editor) {
    Template template = builder.buildInlineTemplate();
    TemplateManager.getInstance(project)
        .startTemplate(
            editor,
            template,
            new TemplateEditingAdapter() {
              @Override
              public void templateFinished(Template template, boolean brokenOff) {

                // writes the new method body and selects it in the editor
                WriteCommandAction.runWriteCommandAction(
                    project,
                    () -> {
                      // The document is committed first so the PSI lookup below sees the text the
                      // user typed into the template.
                      PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
                      int offset = editor.getCaretModel().getOffset();
                      PsiFile file = PsiUtilBase.getPsiFileInEditor(editor, project);
                      if (file == null) {
                        return;
                      }

                      // The lookup uses offset minus one because the caret sits just after the
                      // finished template, which may be past the method's last character.
                      ApexPsiMethodBaseDeclaration method =
                          PsiTreeUtil.findElementOfClassAtOffset(
                              file, offset - 1, ApexPsiMethodBaseDeclaration.class, false);
                      if (method != null) {
                        ApexCreateFromUsageUtils.addBody(method, editor);
                      }
                    });
              }
            });
  }

  /**
   * Adds a body to this {@link ApexPsiMethodBaseDeclaration} and selects a useful portion in the
   * context of the editor.
   * If the method is non-void, this will replace the body with a return statement and select it.
   * Otherwise the caret is moved into the body and a new indented line is inserted.
   */
  public static void addBody(
      @NotNull ApexPsiMethodBaseDeclaration method, @NotNull Editor editor) {

    ApexMethodDeclaration apexMethod =
        ObjectUtils.tryCast(method, ApexMethodDeclaration.class);

    // Only a real method with a non-void type gets a return statement; constructors and void
    // methods get an empty indented body instead.
    if (apexMethod != null && !apexMethod.getType().isVoid()) {

      ApexReturnStatement returnStatement = tryToCreateReturnStatement(apexMethod);
      if (returnStatement == null) {
        // If the block cannot be replaced, the caret and selection stay as they are.
        return;
      }

      TextRange returnRange = returnStatement.getTextRange();
      // The whole return statement is selected with the caret at its end, so typing replaces the
      // generated default.
      editor.getCaretModel().moveToOffset(returnRange.getEndOffset());
      editor
          .getSelectionModel()
          .setSelection(returnRange.getStartOffset(), returnRange.getEndOffset());

    } else {
      addEmptyBody(method, editor);
    }
  }

  @Nullable
  private static ApexReturnStatement tryToCreateReturnStatement(@NotNull ApexMethodDeclaration method) {

    ApexBlock oldBlock = method.getBlock();
    // The new block holds a single return statement built from the method's type text, parsed as a
    // BLOCK in the method's context.
    PsiElement newBlock =
        ApexGenerateMembersUtil.createElementFromText(
            "{\n"
                + ApexGenerateMembersUtil.generateReturnStatementAsText(method.getType().getText())
                + "\n}",
            method,
            ApexElementTypeHolder.BLOCK);
    // Both an existing block and a parsed replacement are needed; otherwise nothing is changed and
    // null is returned.
    if (oldBlock == null || newBlock == null) {
      return null;
    }

    // The block returned by replace is searched, since the old block is no longer in the tree
    // after replacement.
    ApexBlock created = ObjectUtils.tryCast(oldBlock.replace(newBlock), ApexBlock.class);
    return PsiTreeUtil.findChildOfType(created, ApexReturnStatement.class);
  }

  private static void addEmptyBody(@NotNull ApexPsiMethodBaseDeclaration method, @NotNull Editor editor) {
    ApexBlock block = PsiTreeUtil.getChildOfType(method, ApexBlock.class);
    if (block == null) {
      return;
    }

    Project project = method.getProject();
    PsiElement lBrace = block.getFirstChild();
    if (lBrace == null) {
      return;
    }
    // The caret offset is meant to sit just after the opening brace of the block.
    editor.getCaretModel().moveToOffset(lBrace.getStartOffsetInParent() + lBrace.getTextOffset() + 1);

    CodeStyleSettings settings = CodeStyleSettingsManager.getSettings(project);
    // The tab count comes from the KEEP_BLANK_LINES_IN_DECLARATIONS setting, so a value of 2 gives
    // two tabs and 0 gives no indent.
    int defaultIndent = settings.KEEP_BLANK_LINES_IN_DECLARATIONS;
    String lineIndent = StringUtil.repeatSymbol('\t', defaultIndent);
    PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
    PsiFile methodFile = method.getContainingFile();
    Document doc = manager.getDocument(methodFile);
    if (doc == null) {
      return;
    }

    // Pending PSI changes must be flushed and the document unblocked before the editor inserts
    // text, or the insertion would clash with the changed PSI.
    manager.doPostponedOperationsAndUnblockDocument(doc);
    EditorModificationUtil.insertStringAtCaret(editor, '\n' + lineIndent, false, true);
  }

  /**
   * Opens a popup listing the targets and runs the runner on the selected one as a command with
   * the given name.
   *
   * @param title the title of the popup
   */
  public static void doActionWithTargetChooser(
      @NotNull String name,
      @NotNull String title,
      @NotNull PsiElement element,
      @NotNull List<? extends PsiNamedElement> targets,
      @NotNull PsiElementListCellRenderer<? extends PsiNamedElement> renderer,
      @NotNull ParameterizedRunnable<PsiNamedElement> runner) {

    // Single selection ensures the runner receives exactly one target.
    JBList targetsList = new JBList(targets);
    targetsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    targetsList.setCellRenderer(renderer);

    Runnable runnable =
        () -> {
          int index = targetsList.getSelectedIndex();
          // Closing the popup with nothing selected skips the runner.
          if (index < 0) {
            return;
          }

          // The runner runs as one named command, so it can be undone as one step.
          CommandProcessor.getInstance()
              .executeCommand(
                  element.getProject(),
                  () -> runner.run((PsiNamedElement) targetsList.getSelectedValue()),
                  name,
                  null);
        };

    Editor editor = PsiUtilBase.findEditor(element);
    // Without an editor for the element there is nowhere to anchor the popup, so no chooser is
    // shown.
    if (editor == null) {
      return;
    }

    PopupChooserBuilder builder = new PopupChooserBuilder(targetsList);
    renderer.installSpeedSearch(builder);
    builder
        .setTitle(title)
        .setItemChoosenCallback(runnable)
        .createPopup()
        .showInBestPositionFor(editor);
  }

}
