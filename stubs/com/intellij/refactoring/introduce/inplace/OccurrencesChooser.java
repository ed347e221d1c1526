// Stand-in for IntelliJ Platform's OccurrencesChooser (not in the core jar): only the members this plug-in calls. With
// one occurrence the choice is NO at once; with more, the choices are printed and the host's next answer (a choice's
// text) is taken, else ALL.
package com.intellij.refactoring.introduce.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.TextRange;

import java.util.List;

public abstract class OccurrencesChooser<T> {
  public enum ReplaceChoice {
    NO, NO_WRITE, ALL
  }

  protected OccurrencesChooser(Editor editor) {
  }

  public void showChooser(T selectedOccurrence, List<T> allOccurrences, Pass<ReplaceChoice> callback) {
    if (allOccurrences.size() <= 1) {
      callback.pass(ReplaceChoice.NO);
      return;
    }
    System.out.println("[chooser] Multiple occurrences found: " + allOccurrences.size() + " at " + ranges(allOccurrences));
    String one = "Replace this occurrence only";
    String all = "Replace all " + allOccurrences.size() + " occurrences";
    System.out.println("  choices: [" + one + "] [" + all + "]");
    String answer = DialogWrapper.pollAnswer();
    // NO_WRITE is never offered. Any answer other than the exact text of the first choice gives
    // ALL.
    ReplaceChoice choice = one.equals(answer) ? ReplaceChoice.NO : ReplaceChoice.ALL;
    System.out.println("  > " + (answer == null ? "(default) " : "") + (choice == ReplaceChoice.NO ? one : all));
    callback.pass(choice);
  }

  private String ranges(List<T> occurrences) {
    StringBuilder result = new StringBuilder();
    for (T occurrence : occurrences) result.append(result.length() == 0 ? "" : ", ").append(getOccurrenceRange(occurrence));
    return result.toString();
  }

  protected abstract TextRange getOccurrenceRange(T occurrence);
}
