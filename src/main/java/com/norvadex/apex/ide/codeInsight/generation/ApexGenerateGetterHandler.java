/*
 * Builds getter prototypes for the generate-getter action. Each chosen member that wraps an Apex
 * field declaration with at least one declarator becomes one getter from ApexGenerateMembersUtil,
 * wrapped into generation infos for the target class. Any other member yields nothing. The shared
 * getter/setter base lists the fields, opens the chooser and shows the error hints, taking their
 * text from the two message methods here.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.codeInsight.generation.template.ApexGetterTemplatesManager;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexGenerateGetterHandler extends ApexGenerateGetterSetterHandlerBase {

    public ApexGenerateGetterHandler() {
        super(CodeInsightBundle.message("generate.getter.fields.chooser.title"));
    }

    @Override
    @Nullable
    protected JComponent getHeaderPanel(Project project) {
        // Passes the getter templates manager, but the base helper builds only a label from the
        // given text, so no template choice is shown.
        return getHeaderPanel(project, ApexGetterTemplatesManager.getInstance(), CodeInsightBundle.message("generate.equals.hashcode.template"));
    }

    @Override
    @NotNull
    protected ApexGenerationInfo[] generateMemberPrototypes(Project project, ApexClassDeclaration aClass, ApexClassMember member)
            throws IncorrectOperationException {
        PsiNamedElement obj = member.getElement();
        // The instanceof check guards both casts, and a field without declarators is skipped,
        // falling through to the shared empty array.
        if (obj instanceof ApexFieldDeclaration && canGeneratePrototypeFor((ApexFieldDeclaration) obj)) {
            ApexMethodDeclaration getter = ApexGenerateMembersUtil.generateGetterPrototype((ApexFieldDeclaration) obj);
            return ApexGenerateMembersUtil.createGenerateInfos(aClass, new ApexMethodDeclaration[]{ getter });
        }
        return ApexGenerationInfo.EMPTY_ARRAY;
    }

    @Override
    @NotNull
    protected String getNothingFoundMessage() {
        // Shown by the base as an error hint when getAllOriginalMembers returns null.
        return "No fields have been found to generate getters for";
    }

    @Override
    @NotNull
    protected String getNothingAcceptedMessage() {
        // Shown by the base as an error hint when getAllOriginalMembers returns an empty array.
        return "No fields without getter were found";
    }


}
