/*
 * Helpers for generating Apex test methods: they choose candidate methods, locate the enclosing
 * class, and build and run a live template for each new method. createTestMethodTemplate turns the
 * framework's code template into a template in which every ${NAME} position shares one variable
 * holding a unique name, and it records that name in the caller's set. runTestMethodTemplate
 * deletes a placeholder method from the editor's document and starts the template at its offset,
 * optionally adding a method body when the template finishes. MethodKind maps each kind of
 * generated method to its default name and template descriptor.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.util.text.UniqueNameGenerator;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexAddMethodBodyFix;
import com.norvadex.apex.ide.refactoring.util.classMembers.ApexMemberInfo;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTestIntegrationUtils {
    private static final Logger LOG = Logger.getInstance(ApexTestIntegrationUtils.class);

    public static ApexUnitTestFramework getFrameworkDescriptor(){
        return ApexUnitTestFramework.getInstance();
    }

    @NotNull
    public static List<ApexMemberInfo> extractClassMethods(ApexPsiTypeDeclaration classOrTrigger) {
        // Keeps only method declarations that lack the private modifier; every other kind of
        // member is left out of the selectable list.
        List list = ApexMemberInfo.extractClassMembers(classOrTrigger, new MemberInfoBase.Filter<ApexPsiMemberDeclaration>() {
            public boolean includeMember(ApexPsiMemberDeclaration member){
                if(!(member instanceof ApexPsiMethodDeclaration)){
                    return false;
                } else {
                    return !member.hasModifier("private");
                }
            }
        });
        return list;
    }

    @Nullable
    public static ApexClassDeclaration findOuterClass(@NotNull PsiElement element) {
        // The search includes the element itself, so passing a class declaration returns that
        // class.
        ApexClassDeclaration result = PsiTreeUtil.getParentOfType(element, ApexClassDeclaration.class, false);
        // With no enclosing class, this falls back to the file's top declared type, but only when
        // that type is a class; any other type yields null.
        if (result == null) {
            PsiFile containingFile = element.getContainingFile();
            if (containingFile instanceof ApexFile) {
                ApexPsiTypeDeclaration declaredType = ((ApexFile) containingFile).getTopDeclaredType();
                if (declaredType instanceof ApexClassDeclaration) {
                    result = (ApexClassDeclaration) declaredType;
                }
            }
        }
        return result;
    }


    public static Template createTestMethodTemplate(MethodKind methodKind, ApexUnitTestFramework descriptor, ApexPsiClassDeclaration targetClass, @Nullable final String methodName, final boolean automatic, @Nullable final Set<String> existingNames) {
        // A case-insensitive copy, so save and Save count as the same name; the caller's set is
        // not searched this way but receives the chosen name below.
        final TreeSet<String> caseInsensitiveExistingNames = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        if (existingNames != null) {
            caseInsensitiveExistingNames.addAll(existingNames);
        }

        FileTemplateDescriptor templateDesc = methodKind.getFileTemplateDescriptor(descriptor);
        String templateName = templateDesc.getFileName();
        FileTemplate fileTemplate = FileTemplateManager.getInstance(targetClass.getProject()).getCodeTemplate(templateName);
        Template template = TemplateManager.getInstance(targetClass.getProject()).createTemplate("", "");

        String templateText;
        try {
            // Renders with empty properties; if that throws IOException, the raw template text is
            // used instead.
            templateText = fileTemplate.getText(new Properties());
        } catch (IOException e) {
            LOG.warn(e);
            templateText = fileTemplate.getText();
        }

        String baseName = methodName;
        if (methodName == null) {
            baseName = methodKind.getDefaultName();
        }

        // The name method is always reserved, so a member named method, in any letter case, gets a
        // different generated name.
        caseInsensitiveExistingNames.add("method");
        // Each name this generator returns is added to the set, so repeated calls on it never hand
        // out the same name twice.
        UniqueNameGenerator uniqueNameGenerator = new UniqueNameGenerator() {
            @NotNull
            public String generateUniqueName(String defaultName, String prefix, String suffix, String beforeNumber, String afterNumber) {
                String result = this.generateUniqueName(defaultName, prefix, suffix, beforeNumber, afterNumber, new Condition<String>() {
                    public boolean value(String s) {
                        return !caseInsensitiveExistingNames.contains(s);
                    }
                });
                caseInsensitiveExistingNames.add(result);
                return result;
            }
        };
        baseName = uniqueNameGenerator.generateUniqueName(baseName);
        // Writing the name back to the caller's set keeps names unique across successive calls
        // that share that set.
        if (existingNames != null) {
            existingNames.add(baseName);
        }
        // The body placeholder is removed, which leaves the generated method body empty.
        templateText = StringUtil.replace(templateText, "${BODY}", "");

        // the first ${NAME} becomes the "name" variable, later occurrences reuse it
        int offset = 0;
        int METHOD_NAME_WIDTH = "${NAME}".length();
        // The text is walked left to right, emitting the literal text before each ${NAME} and then
        // a name segment; e.g. "void test${NAME}()" with base save gives the segment "void test"
        // and variable name = Save, sets offset to 9 + 7 = 16, and then emits "()" as the final
        // segment on the next pass.
        while (true) {
            int index = templateText.indexOf("${NAME}", offset);
            if (index == -1) {
                // With no placeholders left, the rest of the text becomes the last segment, and
                // the template is set to indent, reformat and shorten qualified names on
                // insertion.
                template.addTextSegment(templateText.substring(offset, templateText.length()));
                template.setToIndent(true);
                template.setToReformat(true);
                template.setToShortenLongNames(true);
                return template;
            }

            template.addTextSegment(templateText.substring(offset, index));
            // A placeholder attached to a preceding non-whitespace character becomes a camel-case
            // suffix and is capitalized; at the start of the text or after whitespace, the name is
            // decapitalized.
            if (index > 0 && !Character.isWhitespace(templateText.charAt(index - 1))) {
                baseName = StringUtil.capitalize(baseName);
            } else {
                baseName = StringUtil.decapitalize(baseName);
            }

            // Offset is 0 only before the first match, so only that occurrence defines the
            // variable, and its casing fixes the value that later segments show; passing
            // !automatic means the user is not stopped to edit the name during automatic
            // generation.
            if (offset == 0) {
                Expression nameExpr = new ConstantNode(baseName);
                template.addVariable("name", nameExpr, nameExpr, !automatic);
            } else {
                template.addVariableSegment("name");
            }

            offset = index + METHOD_NAME_WIDTH;
        }
    }

    public static ApexMethodDeclaration createDummyMethod(@NotNull Project project) {
        // A placeholder method whose text is deleted from the document before the template starts
        // at its position.
        return ApexElementsFactory.createClassMethod(project, "dummy");
    }

    public static void runTestMethodTemplate(MethodKind methodKind, ApexUnitTestFramework framework, Editor editor, ApexClassDeclaration targetClass, ApexPsiMethodDeclaration method, @Nullable String name, boolean automatic, Set<String> existingNames, boolean shouldBeMoveCaretPosition) {
        Template testMethodTemplate = createTestMethodTemplate(methodKind, framework, targetClass, name, automatic, existingNames);
        runTestMethodTemplate(editor, targetClass, method, testMethodTemplate, shouldBeMoveCaretPosition);
    }

    public static void runTestMethodTemplate(final Editor editor, ApexClassDeclaration targetClass, final ApexPsiMethodDeclaration psiMethod, Template template, boolean shouldBeMoveCaretPosition) {
        // The placeholder's range comes from the PSI, so the document must already be in sync with
        // that PSI for the deleted range to be correct.
        TextRange range = psiMethod.getTextRange();
        editor.getDocument().replaceString(range.getStartOffset(), range.getEndOffset(), "");
        editor.getCaretModel().moveToOffset(range.getStartOffset());
        final Project project = targetClass.getProject();
        TemplateManager.getInstance(project).startTemplate(editor, template, new TemplateEditingAdapter() {
            public void templateFinished(Template template, boolean brokenOff) {
                WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                    public void run() {
                        // The body fix runs only for the ApexMethodDeclaration PSI type and when
                        // the caller asks for it; the method is looked up again because the
                        // placeholder's text was deleted.
                        if (psiMethod instanceof ApexMethodDeclaration && shouldBeMoveCaretPosition) {
                            PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
                            // Committing makes the PSI reflect the text the template inserted.
                            documentManager.commitDocument(editor.getDocument());
                            PsiFile file = documentManager.getPsiFile(editor.getDocument());
                            // The element just before the caret is used, and a missing file leaves
                            // it null, in which case getParentOfType returns null.
                            PsiElement element = file == null ? null : file.findElementAt(editor.getCaretModel().getOffset() - 1);
                            ApexMethodDeclaration method = PsiTreeUtil.getParentOfType(element, ApexMethodDeclaration.class, false);
                            if (method != null) {
                                (new ApexAddMethodBodyFix(method)).invoke(project, editor, method.getContainingFile());
                            }
                        }

                    }
                });
            }
        });
    }

    public static ApexUnitTestFramework findSuitableFramework(ApexClassDeclaration targetClass) {
        ApexUnitTestFramework framework = getFrameworkDescriptor();
        // Returns the single framework only when it recognizes the class as a test class or a
        // potential test class; otherwise it returns null.
        return !framework.isTestClass(targetClass) && !framework.isPotentialTestClass(targetClass) ? null : framework;
    }
    /**
     * TEST is the only constant; each constant supplies a default method name and takes its code
     * template from the framework.
     */
    public enum MethodKind {
        TEST("test") {
            @Override
            public FileTemplateDescriptor getFileTemplateDescriptor(@NotNull ApexUnitTestFramework framework) {
                return framework.getTestMethodFileTemplateDescriptor();
            }
        };

        private String myDefaultName;

        MethodKind(String defaultName) {
            this.myDefaultName = defaultName;
        }

        public String getDefaultName() {
            return this.myDefaultName;
        }

        public abstract FileTemplateDescriptor getFileTemplateDescriptor(@NotNull ApexUnitTestFramework framework);
    }
}
