/*
 * Quick fix that adds or removes one modifier keyword, either on an Apex modifier list or, for the
 * static keyword, on a class initializer. Each constructor fixes the target element, the keyword
 * and the direction. getText builds a label from the names of the enclosing field or declaration,
 * and isAvailable limits the static fix to elements whose enclosing type is not inner. invoke then
 * edits the tree, and startInWriteAction asks the platform to run it inside a write action.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexClassInitializer;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexModifierFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    /**
     * Keyword to add or remove; the class initializer constructor always sets it to static.
     */
    private final String myModifier;
    /**
     * True adds the modifier, false removes it.
     */
    private final boolean myShouldHave;

    public ApexModifierFix(@NotNull ApexModifierList modifierList, @NotNull String modifier, boolean shouldHave) {
        super(modifierList);
        myModifier = modifier;
        myShouldHave = shouldHave;
    }

    /**
     * Targets a class initializer; invoke changes it only when shouldHaveStaticModifier is false.
     */
    public ApexModifierFix(@NotNull ApexClassInitializer classInitializer, boolean shouldHaveStaticModifier) {
        super(classInitializer);
        myModifier = "static";
        myShouldHave = shouldHaveStaticModifier;
    }
    @NotNull
    @Override
    public String getText() {
        String name = null;
        PsiElement startElement = getStartElement();
        if(startElement instanceof ApexModifierList modifierList) {
            // A field ancestor takes precedence over an entity ancestor, so a modifier list inside
            // a field declaration is named after the field's declarators, not after the enclosing
            // type.
            ApexFieldDeclaration field = PsiTreeUtil.getParentOfType(modifierList, ApexFieldDeclaration.class);
            ApexPsiEntityDeclaration entity = PsiTreeUtil.getParentOfType(modifierList, ApexPsiEntityDeclaration.class);
            if(field != null) {
                List<ApexPsiFieldDeclarator> fieldDeclarators = field.getAllDeclarators();
                List<String> fieldDeclaratorNames = ContainerUtil.map(fieldDeclarators, new Function<ApexPsiFieldDeclarator, String>() {
                    @Override
                    public String fun(ApexPsiFieldDeclarator declarator) {
                        return declarator.getName();
                    }
                });
                // A declaration with declarators a and b yields the name "a, b".
                name = StringUtil.join(fieldDeclaratorNames, ", ");
            } else if(entity != null) {
                String entityName = entity.getName();
                if(entityName != null) {
                    name = entityName;
                }
            }
        } else if(startElement instanceof ApexClassInitializer) {
            ApexPsiTypeDeclaration owner = getOwner(startElement);
            if(owner != null) {
                name = owner.getQualifiedName() + " class initializer";
            }
        }
        // name is still null when no field, named entity or owning type was found. The key is
        // picked by direction, and the name and the modifier are passed as its two arguments.
        return ApexBundle.getText(myShouldHave ? "add.modifier.fix" : "remove.modifier.fix", name, myModifier);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        // The family name equals the per-instance text, so each modifier, direction and target
        // forms its own family.
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Only the static fix is restricted: it is offered when the start element has an enclosing
        // type and that type is not inner. Any other modifier is always available.
        if(StringUtil.equals(myModifier, "static")) {
            ApexPsiTypeDeclaration type = getOwner(startElement);
            return type != null && !type.isInner();
        } else
            return true;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable("is null when called from inspection") Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        if(startElement instanceof ApexModifierList modifierList) {
            if(myShouldHave) {
                modifierList.addModifier(myModifier);
            } else {
                modifierList.removeModifier(myModifier);
            }
        } else if(startElement instanceof ApexClassInitializer classInitializer) {
            if(!myShouldHave) {
                // Deletes the static keyword element itself; if the initializer has none, nothing
                // changes.
                PsiElement staticModifierOfClassInitializer = classInitializer.getStatic();
                if(staticModifierOfClassInitializer != null) {
                    staticModifierOfClassInitializer.delete();
                }
            }
        }
    }

    @Nullable
    private static ApexPsiTypeDeclaration getOwner(@NotNull PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, ApexPsiTypeDeclaration.class);
    }

    @Override
    public boolean startInWriteAction() {
        // True makes the platform wrap invoke in a write action, which the PSI edits in invoke
        // require.
        return true;
    }
}
