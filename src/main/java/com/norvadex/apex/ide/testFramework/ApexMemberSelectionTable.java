/*
 * A member selection table for Apex members that keeps the generic table's layout but turns off
 * its abstract column, visibility icons and override icons.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.refactoring.classMembers.MemberInfoModel;
import com.intellij.refactoring.ui.AbstractMemberSelectionTable;
import com.intellij.ui.RowIcon;
import com.norvadex.apex.ide.refactoring.util.classMembers.ApexMemberInfo;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class ApexMemberSelectionTable
        extends AbstractMemberSelectionTable<ApexPsiMemberDeclaration, ApexMemberInfo> {

    public ApexMemberSelectionTable(final List<ApexMemberInfo> memberInfos, final String abstractColumnHeader) {
        // Passes no MemberInfoModel to the three-argument constructor.
        this(memberInfos, null, abstractColumnHeader);
    }

    public ApexMemberSelectionTable(final List<ApexMemberInfo> infos, final MemberInfoModel<ApexPsiMemberDeclaration, ApexMemberInfo> memberInfoModel, final String abstractColumnHeader) {
        super(infos, memberInfoModel, abstractColumnHeader);
    }

    /**
     * Returning null here, together with a cell that is never editable, leaves the abstract column
     * empty and read-only for every row.
     */
    @Override
    @Nullable
    protected Object getAbstractColumnValue(final ApexMemberInfo memberInfo) {
        return null;
    }

    @Override
    protected boolean isAbstractColumnEditable(final int rowIndex) {
        return false;
    }

    /**
     * Left empty, so rows get no visibility icon; getOverrideIcon likewise returns no icon.
     */
    @Override
    protected void setVisibilityIcon(final ApexMemberInfo memberInfo, final RowIcon icon) {
    }

    @Override
    protected Icon getOverrideIcon(final ApexMemberInfo memberInfo) {
        return null;
    }
}
