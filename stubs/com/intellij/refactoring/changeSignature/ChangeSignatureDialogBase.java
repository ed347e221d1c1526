// Stand-in for IntelliJ Platform's ChangeSignatureDialogBase (not in the core jar): only the members this plug-in
// calls. The dialog shows the name, return type, visibility and parameters as fields, and the signature; the
// parameters field holds the rows as "Type name" (a new row also "= default value"), separated by commas. On OK the
// rows are edited as the user edits them in the table (the code fragments' documents, then the model's cells), the
// data is validated, and the plug-in's processor runs.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.ui.VisibilityPanelBase;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.Consumer;
import com.intellij.util.ui.table.JBTableRowEditor;
import com.intellij.util.ui.table.JBTableRowRenderer;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the dialog from the method descriptor and a table model seeded with its parameters, and
 * on OK parses the parameters field into the model rows. Each row splits at its first '=' into
 * declaration and default value, then at its last space into type and name, so "int a, String b =
 * 1" gives (int, a) and (String, b, default 1). A row with no space gets an empty type and its
 * whole text as its name, and missing rows drop the trailing ones. A validation error is printed
 * and the dialog stays open, where the platform's dialog shows the message to the user.
 */
public abstract class ChangeSignatureDialogBase<P extends ParameterInfo, M extends PsiElement, V, D extends MethodDescriptor<P, V>,
        TableItem extends ParameterTableModelItemBase<P>, ParameterTableModel extends ParameterTableModelBase<P, TableItem>> extends DialogWrapper {
    protected final Project myProject;
    protected final D myMethod;
    protected final PsiElement myDefaultValueContext;
    protected final ParameterTableModel myParametersTableModel;
    protected final Disposable myDisposable = Disposer.newDisposable();
    protected final PsiCodeFragment myReturnTypeCodeFragment;
    protected final EditorTextField myReturnTypeField;
    protected JButton myPropagateParamChangesButton;
    protected final DocumentListener mySignatureUpdater = new DocumentListener() {
        @Override
        public void documentChanged(@NotNull DocumentEvent event) {
            updateSignature();
        }
    };
    private final JTextField myNameField;
    private final JTextField myParametersField = new JTextField();
    private final JTextArea mySignatureArea = new JTextArea();
    private VisibilityPanelBase<V> myVisibilityPanel;

    public ChangeSignatureDialogBase(@NotNull Project project, @NotNull D method, boolean allowDelegation, @NotNull PsiElement defaultValueContext) {
        super(project, true);
        myProject = project;
        myMethod = method;
        myDefaultValueContext = defaultValueContext;
        myParametersTableModel = createParametersInfoModel(method);
        myParametersTableModel.setParameterInfos(method.getParameters());
        myReturnTypeCodeFragment = createReturnTypeCodeFragment();
        myReturnTypeField = new EditorTextField(document(myReturnTypeCodeFragment), project, getFileType());
        myNameField = new JTextField(method.getName());
        setTitle("Change Signature");
        init();
    }

    protected Project getProject() {
        return myProject;
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new GridLayout(0, 2));
        myVisibilityPanel = createVisibilityControl();
        myVisibilityPanel.setVisibility(myMethod.getVisibility());
        StringBuilder rows = new StringBuilder();
        for (TableItem item : myParametersTableModel.getItems()) {
            rows.append(rows.length() == 0 ? "" : ", ").append(item.typeCodeFragment.getText()).append(' ').append(item.parameter.getName());
        }
        myParametersField.setText(rows.toString());
        panel.add(new JLabel("Name:"));
        panel.add(myNameField);
        panel.add(new JLabel("Return type:"));
        panel.add(myReturnTypeField);
        panel.add(myVisibilityPanel);
        panel.add(new JLabel());
        panel.add(new JLabel("Parameters:"));
        panel.add(myParametersField);
        mySignatureArea.setEditable(false);
        updateSignature();
        panel.add(mySignatureArea);
        myPropagateParamChangesButton = new JButton("Propagate Parameters");
        myPropagateParamChangesButton.setVisible(false);
        panel.add(myPropagateParamChangesButton);
        return panel;
    }

    @Override
    protected void doOKAction() {
        editRows(myParametersField.getText());
        com.intellij.openapi.application.ApplicationManager.getApplication().runWriteAction(() -> PsiDocumentManager.getInstance(myProject).commitDocument(myReturnTypeField.getDocument()));
        updateSignature();
        String error = validateAndCommitData();
        if (error != null) {
            System.out.println("  error: " + error);
            return;
        }
        BaseRefactoringProcessor processor = createRefactoringProcessor();
        super.doOKAction();
        processor.run();
    }

    /** The rows as the text gives them: the first ones edit the existing rows, further ones are added, missing ones removed. */
    private void editRows(@NotNull String text) {
        List<TableItem> items = myParametersTableModel.getItems();
        List<String> rows = StringUtil.isEmptyOrSpaces(text) ? new ArrayList<>() : StringUtil.split(text, ",");
        if (rows.size() < items.size()) myParametersTableModel.setItems(items.subList(0, rows.size()));
        for (int row = 0; row < rows.size(); row++) {
            TableItem item = row < items.size() ? items.get(row) : myParametersTableModel.addRow();
            String declaration = rows.get(row).trim();
            String defaultValue = "";
            int eq = declaration.indexOf('=');
            if (eq >= 0) {
                defaultValue = declaration.substring(eq + 1).trim();
                declaration = declaration.substring(0, eq).trim();
            }
            int space = declaration.lastIndexOf(' ');
            setText(item.typeCodeFragment, space > 0 ? declaration.substring(0, space).trim() : "");
            if (item.defaultValueCodeFragment != null) setText(item.defaultValueCodeFragment, defaultValue);
            // the row editor's change listener sets each column's value
            myParametersTableModel.setValueAt(item.typeCodeFragment.getText(), row, 0);
            myParametersTableModel.setValueAt(declaration.substring(space + 1), row, 1);
            myParametersTableModel.setValueAt(defaultValue, row, 2);
        }
    }

    private void setText(@NotNull PsiCodeFragment fragment, @NotNull String text) {
        Document document = document(fragment);
        com.intellij.openapi.application.ApplicationManager.getApplication().runWriteAction(() -> {
            document.setText(text);
            PsiDocumentManager.getInstance(myProject).commitDocument(document);
        });
    }

    /** The document of a code fragment's file. */
    @NotNull
    private static Document document(@NotNull PsiCodeFragment fragment) {
        return com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(fragment.getViewProvider().getVirtualFile());
    }

    private void updateSignature() {
        if (myVisibilityPanel != null) mySignatureArea.setText("Signature: " + calculateSignature().replaceAll("\\s+", " "));
    }

    protected String getMethodName() {
        return myNameField.getText().trim();
    }

    @Nullable
    protected V getVisibility() {
        return myVisibilityPanel.getVisibility();
    }

    protected abstract LanguageFileType getFileType();

    protected abstract ParameterTableModel createParametersInfoModel(D method);

    protected abstract BaseRefactoringProcessor createRefactoringProcessor();

    protected abstract PsiCodeFragment createReturnTypeCodeFragment();

    @Nullable
    protected abstract String validateAndCommitData();

    protected abstract String calculateSignature();

    protected abstract VisibilityPanelBase<V> createVisibilityControl();

    @Nullable
    protected abstract CallerChooserBase<M> createCallerChooser(String title, Tree treeToReuse, Consumer<Set<M>> callback);

    protected abstract ParametersListTable createParametersListTable();

    /** The parameters as a table of a row each. */
    protected abstract class ParametersListTable {
        private final JTable myTable = new JTable(myParametersTableModel);

        public JTable getTable() {
            return myTable;
        }

        public TableItem getRowItem(int row) {
            return myParametersTableModel.getItem(row);
        }

        protected abstract JBTableRowRenderer getRowRenderer(int row);

        @NotNull
        protected abstract JBTableRowEditor getRowEditor(TableItem item);

        protected abstract boolean isRowEmpty(int row);

        /** Puts the value of a column, as edited in a row editor, into the row. */
        protected class RowEditorChangeListener implements DocumentListener {
            private final int myColumn;

            public RowEditorChangeListener(int column) {
                myColumn = column;
            }

            @Override
            public void documentChanged(@NotNull DocumentEvent event) {
                int row = myTable.getEditingRow();
                if (row >= 0) myParametersTableModel.setValueAt(event.getDocument().getText(), row, myColumn);
            }
        }
    }
}
