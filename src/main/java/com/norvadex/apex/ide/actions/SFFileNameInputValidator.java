/*
 * Checks a proposed Apex file name. The name must be a valid identifier and not a keyword under
 * Apex's registered names validator. The override also supplies the project's type names as the
 * existing names for the inherited check. The file kind is used only to word the error message.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks that the entered name is a valid, non-keyword Apex identifier and that it is
 * unique among the type names of the project.
 */
public class SFFileNameInputValidator extends SFUniqueNameInputValidator {
    private final Project myProject;
    private final ApexFileKind myFileKind;

    public SFFileNameInputValidator(@NotNull Project project, ApexFileKind fileKind) {
        this.myProject = project;
        myFileKind = fileKind;
    }

    @Override
    protected @Nullable
    String doGetErrorText(String inputString) {
        // The validator is looked up on every call rather than cached. For example, "class" fails
        // the keyword test, while "1abc" fails the identifier test, and both give the same message
        // naming the input and the file kind.
        NamesValidator namesValidator = LanguageNamesValidation.INSTANCE.forLanguage(ApexLanguage.INSTANCE);
        if (namesValidator.isKeyword(inputString, myProject) || !namesValidator.isIdentifier(inputString, myProject)) {
            return ApexBundle.getText("ApexFileNameInputValidator.invalid.name", inputString, myFileKind.getName());
        }
        // Null means this check found nothing wrong with the name.
        return null;
    }

    @NotNull
    @Override
    protected Collection<String> collectCurrentExistingNames() {
        // These are project type names from the Apex short-name cache, so a clash with any
        // existing type counts, not only with files of the same kind.
        return ApexShortNamesCache.getInstance(myProject).getProjectTypeNames();
    }
}
