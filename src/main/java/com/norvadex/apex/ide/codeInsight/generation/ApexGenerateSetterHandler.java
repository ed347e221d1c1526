/*
 * Builds setter prototypes for the generate-setter action. Each chosen member that wraps an Apex
 * field declaration with at least one declarator becomes one setter from ApexGenerateMembersUtil,
 * wrapped into generation infos for the target class, and any other member yields nothing. Field
 * listing, choosing and error hints come from the shared getter/setter base.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexGenerateSetterHandler extends ApexGenerateGetterSetterHandlerBase {

    public ApexGenerateSetterHandler() {
        super(CodeInsightBundle.message("generate.setter.fields.chooser.title"));
    }

    @Override
    @Nullable
    protected JComponent getHeaderPanel(Project project) {
        // Passes null as the templates manager; the base helper builds only a label from the text
        // and does not read it.
        return getHeaderPanel(project, null, CodeInsightBundle.message("generate.equals.hashcode.template"));
    }

    @Override
    @NotNull
    protected ApexGenerationInfo[] generateMemberPrototypes(Project project, ApexClassDeclaration aClass, ApexClassMember member)
            throws IncorrectOperationException {
        PsiNamedElement obj = member.getElement();
        // Members that are not fields, or fields without declarators, produce the shared empty
        // array.
        if (obj instanceof ApexFieldDeclaration && canGeneratePrototypeFor((ApexFieldDeclaration) obj)) {
            ApexMethodDeclaration setter = ApexGenerateMembersUtil.generateSetterPrototype((ApexFieldDeclaration) obj);
            return ApexGenerateMembersUtil.createGenerateInfos(aClass, new ApexMethodDeclaration[]{ setter });
        }
        return ApexGenerationInfo.EMPTY_ARRAY;
    }

    @Override
    @NotNull
    protected String getNothingFoundMessage() {
        // Shown by the base when getAllOriginalMembers returns null.
        return "No fields have been found to generate setters for";
    }

    @Override
    @NotNull
    protected String getNothingAcceptedMessage() {
        // Shown by the base when getAllOriginalMembers returns an empty array.
        return "No fields without setter were found";
    }



}
