// Stand-in for IntelliJ Platform's IntroduceTargetChooser (not in the core jar): only the members this plug-in calls.
// The expressions are printed, innermost first, with their ranges; the one the host's next answer names (its text)
// is taken, else the first.
package com.intellij.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.NotNullFunction;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IntroduceTargetChooser {
    public static <T extends PsiElement> void showChooser(@NotNull Editor editor, @NotNull List<T> expressions, @NotNull Pass<T> callback,
                                                          @NotNull Function<T, String> renderer, @NotNull String title,
                                                          @NotNull NotNullFunction<PsiElement, TextRange> ranger) {
        System.out.println("[chooser] " + title + ":");
        for (T expression : expressions) System.out.println("  " + renderer.fun(expression) + " " + ranger.fun(expression));
        String answer = DialogWrapper.pollAnswer();
        T chosen = expressions.get(0);
        for (T expression : expressions) if (renderer.fun(expression).equals(answer)) chosen = expression;
        System.out.println("  > " + (answer == null ? "(default) " : "") + renderer.fun(chosen));
        callback.pass(chosen);
    }
}
