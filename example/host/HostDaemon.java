/*
 * Supplies the daemon's main highlighting passes from the host's Highlighting: each call runs a
 * new Highlighting for the project over the file and turns each problem it reports into a
 * HighlightInfo.
 */
package host;

import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerImpl;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The highlighting daemon: its main passes are the host's highlighting of the file. */
final class HostDaemon extends DaemonCodeAnalyzerImpl {
    private final Project myProject;

    HostDaemon(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    @Override
    public List<HighlightInfo> runMainPasses(@NotNull PsiFile psiFile, @NotNull Document document, @NotNull ProgressIndicator progress) {
        List<HighlightInfo> infos = new ArrayList<>();
        for (Highlighting.Problem problem : new Highlighting(myProject).highlight(psiFile)) {
            // The problem's message serves as both description and tooltip, beside its severity
            // and range.
            infos.add(HighlightInfo.newHighlightInfo(() -> problem.severity).range(problem.range).descriptionAndTooltip(problem.message).create());
        }
        return infos;
    }
}
