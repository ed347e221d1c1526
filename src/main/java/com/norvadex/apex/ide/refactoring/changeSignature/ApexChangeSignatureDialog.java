/*
 * Builds the Apex change-signature dialog on top of the platform's generic dialog. A parameter
 * table model is created from the method's parameter list, and each row is shown as one aligned
 * text line and edited through type, name and default-value fields. The current state feeds a
 * signature preview. On confirmation, validateAndCommitData checks the method name, the return
 * type and every parameter in table order. createRefactoringProcessor then builds an
 * ApexChangeInfo from getParameters, which copies each row's type text into its parameter info.
 * Row text, column widths and click-to-focus all depend on the same longest-type and longest-name
 * lengths from getMaxLength.
 */
package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.changeSignature.CallerChooserBase;
import com.intellij.refactoring.changeSignature.ChangeInfo;
import com.intellij.refactoring.changeSignature.ChangeSignatureDialogBase;
import com.intellij.refactoring.changeSignature.MethodDescriptor;
import com.intellij.refactoring.changeSignature.ParameterTableModelItemBase;
import com.intellij.refactoring.ui.VisibilityPanelBase;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.ui.table.EditorTextFieldJBTableRowRenderer;
import com.intellij.util.ui.table.JBTableRow;
import com.intellij.util.ui.table.JBTableRowEditor;
import com.intellij.util.ui.table.JBTableRowRenderer;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ApexFileType;
import com.norvadex.apex.psi.impl.codeFragment.ApexTypeCodeFragment;
import com.norvadex.apex.psi.impl.util.PsiNameHelper;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.ApexType;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexChangeSignatureDialog extends ChangeSignatureDialogBase<ApexParameterInfo, ApexMethodDeclaration, String, ApexMethodDescriptor, ParameterTableModelItemBase<ApexParameterInfo>, ApexParameterTableModel> {

    public ApexChangeSignatureDialog(@NotNull Project project, @NotNull ApexMethodDescriptor methodDescriptor, boolean allowDelegation, @NotNull PsiElement defaultValueContext) {
        super(project, methodDescriptor, allowDelegation, defaultValueContext);
    }

    @Override
    protected JComponent createCenterPanel() {
        JComponent centerPanel = super.createCenterPanel();
        // The button is shown only after the base class has built the panel that contains it.
        myPropagateParamChangesButton.setVisible(true);
        return centerPanel;
    }

    /**
     * Returning true makes the base dialog use the one-line-per-row list table built in
     * createParametersListTable rather than a grid of columns.
     */
    protected boolean isListTableViewSupported() {
        return true;
    }

    @Override
    protected ParametersListTable createParametersListTable() {
        return new ParametersListTable(){
            // One renderer serves every row; it draws the line as Apex text in an editor component
            // and is tied to the dialog's disposable, so it is released when the dialog closes.
            private final EditorTextFieldJBTableRowRenderer myRowRenderer = new EditorTextFieldJBTableRowRenderer(getProject(), ApexFileType.INSTANCE, myDisposable) {
                protected String getText(JTable table, int row) {
                    ParameterTableModelItemBase<ApexParameterInfo> item = getRowItem(row);
                    String typeText = item.typeCodeFragment.getText();
                    // Pads each type to the longest type text plus one space so names line up:
                    // with types "Integer" (7) and "String" (6) the max is 7, giving 1 space after
                    // Integer and 2 after String.
                    String separator = StringUtil.repeatSymbol(' ', getMaxLength(true) - typeText.length() + 1);
                    String text = typeText + separator + item.parameter.getName();
                    String defaultValue = item.defaultValueCodeFragment.getText();
                    if (StringUtil.isNotEmpty(defaultValue)) {
                        // The default value is shown as trailing comment text only when the row
                        // has one; rows with an empty default get no comment.
                        text = text + " // default value = " + defaultValue;
                    }
                    return " " + text;
                }
            };

            protected JBTableRowRenderer getRowRenderer(int row) {
                return this.myRowRenderer;
            }

            @NotNull
            protected JBTableRowEditor getRowEditor(final ParameterTableModelItemBase<ApexParameterInfo> item) {
                JBTableRowEditor o = new JBTableRowEditor() {
                    private EditorTextField myTypeEditor;
                    EditorTextField myNameEditor;
                    private EditorTextField myDefaultValueEditor;

                    public void prepareEditor(JTable table, int row) {
                        setLayout(new BorderLayout());
                        // The type editor is bound to the document behind the item's type code
                        // fragment, so typing changes typeCodeFragment's text directly; getValue,
                        // getParameters and the renderer all read it from there.
                        Document document = PsiDocumentManager.getInstance(myProject).getDocument(item.typeCodeFragment);
                        this.myTypeEditor = new EditorTextField(document, getProject(), getFileType());
                        // The signature-updater listener is attached to the type and name editors
                        // only; the default-value editor does not get it because
                        // doCalculateSignature uses only types and names.
                        this.myTypeEditor.addDocumentListener(mySignatureUpdater);
                        this.myTypeEditor.setPreferredWidth(getTable().getWidth() / 2);
                        // The numbers passed to RowEditorChangeListener match the columns in
                        // getValue: 0 type, 1 name, 2 default value.
                        this.myTypeEditor.addDocumentListener(new RowEditorChangeListener(0));
                        this.add(this.createLabeledPanel("Type:", this.myTypeEditor), "West");
                        // Unlike the type editor, the name editor starts from a plain string copy
                        // of the name, so its edits leave the dialog only through column 1 of
                        // getValue.
                        this.myNameEditor = new EditorTextField(item.parameter.getName(), getProject(), getFileType());
                        this.myNameEditor.addDocumentListener(mySignatureUpdater);
                        this.myNameEditor.addDocumentListener(new RowEditorChangeListener(1));
                        this.add(this.createLabeledPanel("Name:", this.myNameEditor), "Center");
                        // An old index of -1 marks a parameter added in this dialog; only such
                        // rows get a default-value field, so myDefaultValueEditor stays null for
                        // existing parameters.
                        if (item.parameter.getOldIndex() == -1) {
                            JPanel additionalPanel = new JPanel(new BorderLayout());
                            Document doc = PsiDocumentManager.getInstance(getProject()).getDocument(item.defaultValueCodeFragment);
                            this.myDefaultValueEditor = new EditorTextField(doc, getProject(), getFileType());
                            this.myDefaultValueEditor.setPreferredWidth(getTable().getWidth() / 2);
                            this.myDefaultValueEditor.addDocumentListener(new RowEditorChangeListener(2));
                            additionalPanel.add(this.createLabeledPanel("Default value:", this.myDefaultValueEditor), "West");
                            this.add(additionalPanel, "South");
                        }

                    }

                    // Columns 0 and 2 are read from the code fragments that the type and default
                    // editors write into, and column 1 from the name editor. All three are
                    // trimmed; any other column yields null.
                    public JBTableRow getValue() {
                        return new JBTableRow() {
                            public Object getValueAt(int column) {
                                switch (column) {
                                    case 0:
                                        return item.typeCodeFragment.getText().trim();
                                    case 1:
                                        return myNameEditor.getText().trim();
                                    case 2:
                                        return item.defaultValueCodeFragment.getText().trim();
                                    default:
                                        return null;
                                }
                            }
                        };
                    }

                    // With no mouse event the type field gets focus. Otherwise the click's x is
                    // compared with the type column width and then with the type-plus-name width.
                    // For max type length 7 and max name length 5, that is 8 and 14 letter widths;
                    // a click beyond 14 focuses the default field when it exists, else the name
                    // field.
                    public JComponent getPreferredFocusedComponent() {
                        MouseEvent me = this.getMouseEvent();
                        if (me == null) {
                            return this.myTypeEditor.getFocusTarget();
                        } else {
                            double x = me.getPoint().getX();
                            int typesColumnWidth = getColumnWidth(0);
                            int namesColumnWidth = getColumnWidth(1);
                            if (x <= (double) typesColumnWidth) {
                                return this.myTypeEditor.getFocusTarget();
                            } else {
                                return x > (double) namesColumnWidth && this.myDefaultValueEditor != null ? this.myDefaultValueEditor.getFocusTarget() : this.myNameEditor.getFocusTarget();
                            }
                        }
                    }

                    // The returned order, type, name and then the optional default value, gives 2
                    // or 3 components.
                    public JComponent[] getFocusableComponents() {
                        List<JComponent> focusable = new ArrayList();
                        focusable.add(this.myTypeEditor.getFocusTarget());
                        focusable.add(this.myNameEditor.getFocusTarget());
                        if (this.myDefaultValueEditor != null) {
                            focusable.add(this.myDefaultValueEditor.getFocusTarget());
                        }

                        return focusable.toArray(new JComponent[focusable.size()]);
                    }
                };
                return o;
            }

            // A row counts as empty only when both its name and its type text are empty; a row
            // with just one of them is not empty.
            protected boolean isRowEmpty(int row) {
                ApexParameterInfo parameter = getRowItem(row).parameter;
                return StringUtil.isEmpty(parameter.getName()) && StringUtil.isEmpty(parameter.getTypeText());
            }
        };
    }

    /**
     * Width is a letter count times the pixel width of "W" in the editor scheme's plain font at a
     * fixed 12 pt. Index 0 gives maxType+1 letters (type plus separator space). Any other index
     * gives maxType+maxName+2, covering the type and name together.
     */
    final int getColumnWidth(int index) {
        int letters = this.getMaxLength(true) + (index == 0 ? 1 : this.getMaxLength(false) + 2);
        Font font = EditorColorsManager.getInstance().getGlobalScheme().getFont(EditorFontType.PLAIN);
        font = new Font(font.getFontName(), font.getStyle(), 12);
        return letters * Toolkit.getDefaultToolkit().getFontMetrics(font).stringWidth("W");
    }

    /**
     * Scans every table item and returns the longest type text (forType) or name; a null fragment
     * or name counts as 0, and an empty table gives 0.
     */
    final int getMaxLength(boolean forType) {
        int len = 0;

        for (ParameterTableModelItemBase<ApexParameterInfo> item : this.myParametersTableModel.getItems()) {
            String text;
            if (forType) {
                text = item.typeCodeFragment == null ? null : item.typeCodeFragment.getText();
            } else {
                text = item.parameter.getName();
            }
            len = Math.max(len, text == null ? 0 : text.length());
        }

        return len;
    }

    protected LanguageFileType getFileType() {
        return ApexFileType.INSTANCE;
    }

    @Override
    protected ApexParameterTableModel createParametersInfoModel(ApexMethodDescriptor methodDescriptor) {
        // The method from the descriptor supplies the parameter list. myDefaultValueContext is
        // passed on as the context for the rows' code fragments; from the handler it is the method
        // itself.
        ApexMethodDeclaration method = methodDescriptor.getMethod();
        ApexParameterList parameterList = method.getParameterList();
        return new ApexParameterTableModel(parameterList, myDefaultValueContext);
    }

    @Override
    protected BaseRefactoringProcessor createRefactoringProcessor() {
        // getParameters writes the edited type text into each parameter info before the change
        // info captures them, together with the edited name, visibility and return type text.
        ChangeInfo changeInfo = new ApexChangeInfo(myMethod, getMethodName(),
                getVisibility(), myReturnTypeField.getText(), getParameters());
        return new ApexChangeSignatureProcessor(myProject, changeInfo);
    }

    @Override
    protected PsiCodeFragment createReturnTypeCodeFragment() {
        // The return type editor starts with the method's current type text, parsed in the same
        // context as the parameter fragments.
        ApexType type = myMethod.getMethod().getType();
        return new ApexTypeCodeFragment(type.getText(), myDefaultValueContext);
    }

    @Nullable
    @Override
    protected String validateAndCommitData() {
        String name = getMethodName();
        if (!PsiNameHelper.getInstance(myProject).isIdentifier(name)) {
            return ApexBundle.getText("0.is.not.a.legal.apex.identifier", name);
        }
        if (myMethod.canChangeReturnType() == MethodDescriptor.ReadWriteOption.ReadWrite) {
            assert myReturnTypeCodeFragment != null && myReturnTypeCodeFragment instanceof ApexTypeCodeFragment;
            // getType is called only for its exceptions: a syntax error and an empty type are
            // reported with different messages.
            try {
                ((ApexTypeCodeFragment) myReturnTypeCodeFragment).getType();
            } catch (ApexTypeCodeFragment.TypeSyntaxException e) {
                myReturnTypeField.requestFocus();
                return RefactoringBundle.message("changeSignature.wrong.return.type", myReturnTypeCodeFragment.getText());
            } catch (ApexTypeCodeFragment.NoTypeException e) {
                myReturnTypeField.requestFocus();
                return RefactoringBundle.message("changeSignature.no.return.type");
            }
        }

        for (ParameterTableModelItemBase<ApexParameterInfo> item : myParametersTableModel.getItems()) {
            boolean nameIsIdentifier = PsiNameHelper.getInstance(myProject).isIdentifier(item.parameter.getName());
            if (!nameIsIdentifier) {
                return ApexBundle.getText("0.is.not.a.legal.apex.identifier", item.parameter.getName());
            }
            PsiCodeFragment codeFragment = item.typeCodeFragment;
            assert codeFragment instanceof ApexTypeCodeFragment;
            ApexTypeCodeFragment typeCodeFragment = (ApexTypeCodeFragment) codeFragment;
            try {
                typeCodeFragment.getType();
            } catch (ApexTypeCodeFragment.TypeSyntaxException e) {
                myReturnTypeField.requestFocus();
                return RefactoringBundle.message("changeSignature.wrong.type.for.parameter", item.typeCodeFragment.getText(), item.parameter.getName());
            } catch (ApexTypeCodeFragment.NoTypeException e) {
                myReturnTypeField.requestFocus();
                return RefactoringBundle.message("changeSignature.no.type.for.parameter", item.parameter.getName());
            }

            // Only new parameters are checked here, and an empty default value is accepted; a
            // non-empty one must parse to an Apex expression, otherwise its text is reported.
            if (item.parameter.getOldIndex() == -1) {
                String defaultValue = item.defaultValueCodeFragment.getText();
                if (!StringUtil.isEmpty(defaultValue)) {
                    ApexExpression expression = ApexElementsFactory.createExpression(defaultValue, myProject);
                    if (expression == null) {
                        return "Incorrect expression '" + defaultValue + "'";
                    }
                }
            }
        }


        return null;
    }

    /**
     * The old visibility and old modifier text are passed so that doCalculateSignature can swap
     * the visibility inside the existing modifiers instead of dropping the others.
     */
    protected String calculateSignature() {
        return doCalculateSignature(this.getMethodName(), this.getVisibility(), myMethod.getVisibility(), myMethod.getMethod().getModifierListPresentableText(), this.myReturnTypeField.getText(), this.getParameters());
    }

    /**
     * Modifiers come first only when newVisibility is non-null; every occurrence of oldVisibility
     * in the old modifiers is replaced. Example: "public static", public to private, return type
     * "Integer", name "foo" gives "private static Integer foo", 26 characters. Parameters then
     * join with a comma, newline and 27 spaces, so each continuation line starts under the first
     * parameter after "(". A null parameter list gives no parentheses; an empty one gives "()".
     */
    public static String doCalculateSignature(@NotNull String newMethodName, @Nullable String newVisibility, @NotNull String oldVisibility, @Nullable String oldMethodModifiers, @NotNull String newReturnType, @Nullable List<ApexParameterInfo> parameterInfos) {
        StringBuilder buffer = new StringBuilder();
        if (newVisibility != null) {
            String modifiers = !StringUtil.isEmpty(oldMethodModifiers) ? oldMethodModifiers.replace(oldVisibility, newVisibility) : newVisibility;
            buffer.append(modifiers).append(" ");
        }

        buffer.append(newReturnType).append(" ");
        buffer.append(newMethodName);
        int lineBreakIdx = buffer.lastIndexOf("\n");
        String indent = StringUtil.repeatSymbol(' ', lineBreakIdx >= 0 ? buffer.length() - lineBreakIdx - 1 : buffer.length());
        String separatorForParameters = ",\n " + indent;
        if (parameterInfos != null) {
            String parameters = StringUtil.join(parameterInfos, new Function<ApexParameterInfo, String>() {
                public String fun(ApexParameterInfo info) {
                    return info.getTypeText() + " " + info.getName();
                }
            }, separatorForParameters);
            buffer.append("(").append(parameters).append(")");
        }

        return buffer.toString();
    }

    /**
     * Returns the model's own parameter objects after writing each row's current type text into
     * them; calculateSignature calls this too, so every preview refresh updates those objects.
     */
    public List<ApexParameterInfo> getParameters() {
        List<ApexParameterInfo> result = new ArrayList(this.myParametersTableModel.getRowCount());
        for (ParameterTableModelItemBase<ApexParameterInfo> item : myParametersTableModel.getItems()) {
            ApexParameterInfo parameter = item.parameter;
            parameter.setTypeName(item.typeCodeFragment.getText());
            result.add(parameter);
        }
        return result;
    }

    @Override
    protected VisibilityPanelBase<String> createVisibilityControl() {
        return new ApexVisibilityPanel();
    }

    @Nullable
    @Override
    protected CallerChooserBase createCallerChooser(String title, Tree treeToReuse, Consumer callback) {
        return null;
    }
}
