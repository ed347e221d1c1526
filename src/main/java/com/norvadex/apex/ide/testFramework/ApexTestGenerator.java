/*
 * Generates an Apex test class in a chosen directory and fills it with one test method for each
 * selected member. generateTest creates the class file from the test template and optionally adds
 * a superclass. It then opens an editor at the class's opening brace and inserts each method as a
 * placeholder, which a live template replaces. The whole sequence runs in one write action, with
 * formatting postponed until it returns; a failure yields null and a deferred error notification.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.ide.actions.ApexCreateClassKind;
import com.norvadex.apex.ide.actions.SFCreateFileWithMetaXmlAction;
import com.norvadex.apex.ide.codeInsight.ApexCodeInsightUtil;
import com.norvadex.apex.ide.refactoring.util.classMembers.ApexMemberInfo;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.util.ApexTypesUtil;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTestGenerator {
    private static final Logger LOG = Logger.getInstance(ApexTestGenerator.class);
    private final Project myProject;
    private final String myTestName;
    private final PsiDirectory myTargetDir;
    private final String mySuperClassName;
    /**
     * Members whose names seed the generated test methods, used in iteration order; only
     * getMember().getName() is read from each.
     */
    private final Collection<ApexMemberInfo> mySelectedMethods;

    /**
     * Copies every setting from the dialog, which must already hold a test name, target directory
     * and method selection because the other constructor marks them not-null.
     */
    public ApexTestGenerator(ApexCreateTestDialog dialog) {
        this(dialog.getProject(), dialog.getTestName(), dialog.getTargetDir(), dialog.getSuperClassName(),
                dialog.getSelectedMethods());
    }

    public ApexTestGenerator(@NotNull Project project, @NotNull String testName, @NotNull PsiDirectory targetDir, @Nullable String superClassName, @NotNull Collection<ApexMemberInfo> selectedMethods) {

        this.myProject = project;
        this.myTestName = testName;
        this.myTargetDir = targetDir;
        this.mySuperClassName = superClassName;
        this.mySelectedMethods = selectedMethods;
    }

    @Nullable
    public ApexClassDeclaration generateTest() {
        // Formatting of the created PSI is deferred until the computation returns, so class
        // creation, the superclass and the method insertions are reformatted together rather than
        // after each step.
        return PostprocessReformattingAspect.getInstance(this.myProject).postponeFormattingInside(new Computable<ApexClassDeclaration>() {
            public ApexClassDeclaration compute() {
                return runWriteAction(new Computable<ApexClassDeclaration>() {
                    public ApexClassDeclaration compute() {
                        try {
                            IdeDocumentHistory.getInstance(ApexTestGenerator.this.myProject).includeCurrentPlaceAsChangePlace();
                            ApexClassDeclaration targetClass = ApexTestGenerator.this.createTestClass();
                            if (targetClass == null) {
                                // A null class (a non-Apex file, no top-level class, or a class
                                // that is not writable) joins the same exception path as other
                                // failures, so the caller gets null and the user gets a
                                // notification.
                                throw new IncorrectOperationException(CodeInsightBundle.message("intention.error.cannot.create.class.message", ApexTestGenerator.this.myTestName));
                            }

                            ApexUnitTestFramework frameworkDescriptor = ApexTestIntegrationUtils.getFrameworkDescriptor();
                            if (ApexTestGenerator.this.mySuperClassName != null) {
                                ApexTypesUtil.addSuperClass(targetClass, ApexTestGenerator.this.mySuperClassName, ApexTestGenerator.this.myProject);
                            }

                            // Opens the new file with the caret at the class's opening brace;
                            // every generated method's template runs in this editor's document.
                            Editor editor = ApexCodeInsightUtil.positionCursor(ApexTestGenerator.this.myProject, targetClass.getContainingFile(), targetClass.getLbrace());
                            ApexTestGenerator.this.addTestMethods(editor, targetClass, frameworkDescriptor);
                            return targetClass;
                        } catch (IncorrectOperationException e) {
                            // Only IncorrectOperationException is handled here; any other
                            // exception propagates out of the write action.
                            ApexTestGenerator.this.showErrorLater(e);
                            return null;
                        }
                    }
                });
            }
        });
    }

    private static <T> T runWriteAction(Computable<T> computable) {
        Ref<T> result = new Ref<>();
        // A lambda cannot assign a local variable, so the Ref carries the computed value out of
        // the write action.
        ApplicationManager.getApplication().runWriteAction(() -> result.set(computable.compute()));
        return result.get();
    }

    private ApexClassDeclaration createTestClass() {
        // Creates the class file together with its metadata XML from the test-class template; the
        // result is used only if it is an ApexFile.
        PsiFile created = SFCreateFileWithMetaXmlAction.createCustom(myTestName,
                ApexCreateClassKind.TEST.getTemplateName(),
                myTargetDir,
                SFMetaComponentType.APEX_CLASS.buildMetaTemplateName());

        if(created instanceof ApexFile){
            ApexClassDeclaration test = ((ApexFile) created).getTopDeclaredOfType(ApexClassDeclaration.class);
            boolean preparedForWrite = test != null && test.isWritable();
            return preparedForWrite ? test : null;
        }
        return null;
    }

    private void addTestMethods(Editor editor, ApexClassDeclaration targetClass, ApexUnitTestFramework descriptor) {
        // Shared by every iteration: each generated name is added to this set so that later
        // methods avoid it, e.g. two selected members both named save yield two differently named
        // tests.
        Set<String> existingNames = new HashSet<>();

        for(ApexMemberInfo m : mySelectedMethods){
            generateMethod(ApexTestIntegrationUtils.MethodKind.TEST, descriptor, targetClass, editor,m.getMember().getName(),existingNames);
        }
    }

    private static void generateMethod(ApexTestIntegrationUtils.MethodKind methodKind,
                                       ApexUnitTestFramework descriptor,
                                       ApexClassDeclaration targetClass, Editor editor,
                                       @Nullable String name,
                                       Set<String> existingNames) {
        Project project = targetClass.getProject();
        ApexMethodDeclaration dummyMethod = ApexTestIntegrationUtils.createDummyMethod(project);

        PsiElement anchor = targetClass.getRbrace();
        // The placeholder goes just before the closing brace, so new methods follow any existing
        // members in selection order.
        ApexMethodDeclaration method = (ApexMethodDeclaration)targetClass.addBefore(dummyMethod, anchor);
        // A PSI change leaves the document blocked; this flushes it so the template code can edit
        // the document text directly.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());

        // Passing true for automatic makes the name a non-stop variable, and the final false skips
        // adding a method body once the template finishes.
        ApexTestIntegrationUtils.runTestMethodTemplate(methodKind, descriptor, editor, targetClass, method, name, true, existingNames, false);
    }

    private void showErrorLater(final Exception ex) {
        Application application = ApplicationManager.getApplication();
        // In unit test mode the message is also logged as an error so that it reaches the test
        // log.
        if (application.isUnitTestMode()) {
            LOG.error(ex.getMessage());
        }

        // The notification is deferred to a later event-loop turn, outside the write action in
        // which the failure occurred.
        application.invokeLater(new Runnable() {
            public void run() {
                StringBuilder buffer = new StringBuilder();
                buffer.append(ApexBundle.getText("ApexTestGenerator.failed.generate.test",ApexTestGenerator.this.myTestName));
                String errorMsg = ex.getMessage();
                if (errorMsg != null) {
                    buffer.append("\n");
                    buffer.append(errorMsg);
                }

                new SFUINotifier().showError(buffer.toString());
            }
        });
    }

    /**
     * Returns the Apex language's display name, not any state of this generator.
     */
    public String toString() {
        return ApexLanguage.INSTANCE.getDisplayName();
    }
}
