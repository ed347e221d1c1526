// Stand-in for IntelliJ Platform's ParameterTableModelBase (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiElement;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The parameters of the change signature dialog, a row each. */
public abstract class ParameterTableModelBase<P extends ParameterInfo, TableItem extends ParameterTableModelItemBase<P>> extends ListTableModel<TableItem> {
    protected final PsiElement myTypeContext;
    protected final PsiElement myDefaultValueContext;

    public ParameterTableModelBase(PsiElement typeContext, PsiElement defaultValueContext, ColumnInfo... columnInfos) {
        super(columnInfos);
        myTypeContext = typeContext;
        myDefaultValueContext = defaultValueContext;
    }

    /** The row of a parameter; with null, of a new one. */
    protected abstract TableItem createRowItem(@Nullable P parameterInfo);

    public void setParameterInfos(@NotNull List<P> parameterInfos) {
        List<TableItem> items = new ArrayList<>();
        for (P parameterInfo : parameterInfos) items.add(createRowItem(parameterInfo));
        setItems(items);
    }

    /** Adds a row for a new parameter, as the table's add button does, and returns it. */
    @NotNull
    public TableItem addRow() {
        TableItem item = createRowItem(null);
        List<TableItem> items = getItems();
        items.add(item);
        setItems(items);
        return item;
    }
}
