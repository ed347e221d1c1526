/*
 * Holds the behaviour shared by the getter and setter generators. Every field declaration of the
 * class is a candidate, generated methods go at the start of the class, and members that already
 * have accessors are not removed. Before the chooser opens, chooseOriginalMembers turns a null
 * member array and an empty one into two distinct error hints whose text comes from the subclass.
 * Subclasses supply the prototypes and both messages.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.norvadex.apex.ide.codeInsight.generation.template.ApexTemplateResource;
import com.norvadex.apex.ide.codeInsight.generation.template.ApexTemplatesManager;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexGenerateGetterSetterHandlerBase extends ApexGenerateMembersHandlerBase {

    public ApexGenerateGetterSetterHandlerBase(String chooserTitle) {
        super(chooserTitle);
    }

    @Override
    protected boolean insertMembersAtBeginningOfClass() {
        return true;
    }

    /**
     * A field qualifies only when it is non-null and has at least one declarator; both subclasses
     * call this before building a prototype.
     */
    public static boolean canGeneratePrototypeFor(@Nullable ApexPsiFieldDeclaration obj) {
        return obj != null && !obj.getAllDeclarators().isEmpty();
    }

    @Override
    @Nullable
    protected ApexClassMember[] chooseOriginalMembers(@NotNull ApexClassDeclaration aClass, Project project, Editor editor) {
        ApexClassMember[] allMembers = getAllOriginalMembers(project, aClass);
        // Null and empty are kept apart: null shows the nothing-found message and an empty array
        // shows the nothing-accepted message. Both return null, so the chooser never opens with
        // nothing to pick.
        if (allMembers == null) {
            HintManager.getInstance().showErrorHint(editor, getNothingFoundMessage());
            return null;
        } else if (allMembers.length == 0) {
            HintManager.getInstance().showErrorHint(editor, getNothingAcceptedMessage());
            return null;
        } else {
            return chooseMembers(aClass, allMembers, project, editor);
        }
    }

    @Override
    @NotNull
    protected List<ApexPsiMemberDeclaration> getMembers(ApexClassDeclaration aClass) {
        List<ApexPsiMemberDeclaration> result = new ArrayList<>();
        // Every field declaration is added in list order, with no check for an existing getter or
        // setter.
        for (ApexFieldDeclaration fieldDeclaration : aClass.getFieldDeclarationList()) {
            result.add(fieldDeclaration);

        }
        return result;
    }

    /**
     * Builds a border-layout panel with the template text as a label on its west side; the setter
     * handler passes null for the templates manager.
     */
    protected static JComponent getHeaderPanel(Project project, ApexTemplatesManager templatesManager, String templateText) {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(templateText);
        panel.add(label, BorderLayout.WEST);
        return panel;
    }

    private static void setComboboxModel(ApexTemplatesManager templatesManager, final ComboBox comboBox) {
        Collection<ApexTemplateResource> allTemplates = templatesManager.getAllTemplates();
        comboBox.setModel(new DefaultComboBoxModel<>(allTemplates.toArray(new ApexTemplateResource[allTemplates.size()])));
        comboBox.setSelectedItem(templatesManager.getDefaultTemplate());
    }

    @Override
    protected void cleanupFromExistElements(@NotNull ApexClassDeclaration clazz, @NotNull List<ApexClassMember> list) {
        // existing members are not filtered out
    }

    /**
     * Hint text used when the member array is null.
     */
    @Override
    @NotNull
    protected abstract String getNothingFoundMessage();

    /**
     * Hint text used when the member array is empty.
     */
    @NotNull
    protected abstract String getNothingAcceptedMessage();

}
