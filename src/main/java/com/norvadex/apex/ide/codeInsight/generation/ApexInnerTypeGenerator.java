/*
 * Builds an inner type declaration from text and appends it to a class. createInnerType assembles
 * a source string from the modifiers, the kind keyword and the name, and parses it through
 * ApexElementsFactory. appendInnerToClass then adds the result inside a write command.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ide.actions.ApexCreateClassKind;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexInnerTypeGenerator {

    private final Project myProject;

    public ApexInnerTypeGenerator(@NotNull Project project) {
        this.myProject = project;
    }

    public void appendInnerToClass(@NotNull final ApexPsiTypeDeclaration inner, @NotNull final ApexClassDeclaration destination) {
        // The PSI may change only inside a write command. Adding the inner before the closing
        // brace puts it last in the class body.
        WriteCommandAction.runWriteCommandAction(myProject, () -> {
            destination.addBefore(inner, destination.getRbrace());
        });
    }

    @Nullable
    public ApexPsiTypeDeclaration createInnerType(
            @NotNull ApexCreateClassKind kind,
            @NotNull String name,
            MetaApexModifier... modifiers) {
        StringBuilder buffer = new StringBuilder();
        // Example: modifiers with texts "public" and "static", a kind keyword "class" and name Foo
        // give "public static class Foo {\n}". An empty modifier array skips the loop but still
        // adds one space, so the text starts with a space.
        if (modifiers != null) {
            for (MetaApexModifier next : modifiers) {
                if (buffer.length() > 0) addSpace(buffer);
                buffer.append(next.getText());
            }
            addSpace(buffer);
        }
        buffer.append(kind.getKeyword());
        addSpace(buffer);
        buffer.append(name);
        buffer.append(" {\n}");

        // Returns whatever the factory yields, which may be null.
        return ApexElementsFactory.createInnerTypeFromText(buffer.toString(), myProject);
    }

    private static void addSpace(StringBuilder buffer) {
        buffer.append(" ");
    }
}
