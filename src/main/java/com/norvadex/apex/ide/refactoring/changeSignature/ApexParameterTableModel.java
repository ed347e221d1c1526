/*
 * Supplies the rows and columns of the change signature parameter table. The parameter list and
 * default value context go to the base model with a type column, a name column and a default value
 * column, in that order. The base model builds one row item per parameter through createRowItem,
 * and each column reads and writes through that row item. Cells for type and default value show
 * the text of the row's code fragments, while name and default value edits are stored on the
 * ApexParameterInfo itself.
 */
package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.changeSignature.ParameterTableModelBase;
import com.intellij.refactoring.changeSignature.ParameterTableModelItemBase;
import com.intellij.util.ui.ColumnInfo;
import com.norvadex.apex.psi.impl.codeFragment.ApexExpressionCodeFragment;
import com.norvadex.apex.psi.impl.codeFragment.ApexTypeCodeFragment;
import com.norvadex.gen.apex.psi.ApexParameterList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parameters in the change signature dialog: type, name and default value columns; the type
 * and default value are code fragments resolved in the method's context.
 */
public class ApexParameterTableModel extends ParameterTableModelBase<ApexParameterInfo, ParameterTableModelItemBase<ApexParameterInfo>> {
    public ApexParameterTableModel(@NotNull ApexParameterList parameterList, @NotNull PsiElement defaultValueContext) {
        // The parameter list is passed in the base class's type context position, so it becomes
        // the myTypeContext that type fragments resolve in.
        super(parameterList, defaultValueContext, new TypeColumn(), new NameColumn(), new DefaultValueColumn());
    }

    @Override
    protected ParameterTableModelItemBase<ApexParameterInfo> createRowItem(@Nullable ApexParameterInfo parameterInfo) {
        // A null info gets a fresh row: a parameter with index -1, an empty type and an empty
        // default value, so both fragments start empty.
        ApexParameterInfo parameter = parameterInfo != null ? parameterInfo : new ApexParameterInfo(-1, "", "");
        ApexTypeCodeFragment type = new ApexTypeCodeFragment(parameter.getTypeText(), myTypeContext);
        // Unlike the type fragment, the default value fragment is given only the project of the
        // default value context, not the context element itself.
        ApexExpressionCodeFragment defaultValue = new ApexExpressionCodeFragment(parameter.getDefaultValue(), myDefaultValueContext.getProject());
        return new ParameterTableModelItemBase<>(parameter, type, defaultValue);
    }

    private static class TypeColumn extends ColumnInfo<ParameterTableModelItemBase<ApexParameterInfo>, String> {
        TypeColumn() {
            super("Type");
        }

        @Override
        public String valueOf(ParameterTableModelItemBase<ApexParameterInfo> item) {
            // The value shown is the fragment's current text, so it follows what the user types
            // into the fragment; this column defines no setValue.
            return item.typeCodeFragment.getText();
        }
    }

    private static class NameColumn extends ColumnInfo<ParameterTableModelItemBase<ApexParameterInfo>, String> {
        NameColumn() {
            super("Name");
        }

        @Override
        public String valueOf(ParameterTableModelItemBase<ApexParameterInfo> item) {
            return item.parameter.getName();
        }

        @Override
        public void setValue(ParameterTableModelItemBase<ApexParameterInfo> item, String value) {
            // The edited name is written straight onto the row's parameter info.
            item.parameter.setName(value);
        }
    }

    private static class DefaultValueColumn extends ColumnInfo<ParameterTableModelItemBase<ApexParameterInfo>, String> {
        DefaultValueColumn() {
            super("Default value");
        }

        @Override
        public String valueOf(ParameterTableModelItemBase<ApexParameterInfo> item) {
            // The value shown is the default value fragment's text, not the parameter info's
            // stored default value.
            return item.defaultValueCodeFragment.getText();
        }

        @Override
        public void setValue(ParameterTableModelItemBase<ApexParameterInfo> item, String value) {
            // An edit is stored on the parameter info as its default value text.
            item.parameter.setDefaultValue(value);
        }
    }
}
