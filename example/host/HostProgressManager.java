package host;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.CoreProgressManager;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * The host's progress manager: a task, modal or in the background, runs at once on the calling thread under an
 * indicator that prints its texts, then its onSuccess/onCancel/onThrowable and onFinished run, as IntelliJ runs them
 * once the task is done.
 */
final class HostProgressManager extends CoreProgressManager {
    @Override
    public void run(@NotNull Task task) {
        runInline(task, new PrintingIndicator());
    }

    @Override
    public void runProcessWithProgressAsynchronously(@NotNull Task.Backgroundable task, @NotNull ProgressIndicator indicator) {
        runInline(task, indicator);
    }

    /**
     * Both entry points come here, so even a background task has ended, with its callbacks run,
     * before run or runProcessWithProgressAsynchronously returns.
     */
    private void runInline(Task task, ProgressIndicator indicator) {
        System.out.println("[progress] " + task.getTitle());
        Throwable error = null;
        boolean canceled = false;
        try {
            // While the task runs through runProcess, the indicator is the thread's current one,
            // so ProgressManager.hasProgressIndicator is true; HostVcs.getAllChanges reads that to
            // keep its last change lists.
            runProcess(() -> task.run(indicator), indicator);
        } catch (ProcessCanceledException e) {
            canceled = true;
        } catch (Throwable e) {
            error = e;
        }
        // A canceled indicator wins over an error and over a normal end. Exactly one of the three
        // callbacks runs, then onFinished.
        if (canceled || indicator.isCanceled()) task.onCancel();
        else if (error == null) task.onSuccess();
        else task.onThrowable(error);
        task.onFinished();
    }

    /** Prints each text the task shows. */
    private static final class PrintingIndicator extends com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase {
        @Override
        public void setText(String text) {
            super.setText(text);
            // Empty or null texts print nothing.
            if (!StringUtil.isEmpty(text)) System.out.println("[progress]   " + text);
        }

        @Override
        public void setText2(String text) {
            super.setText2(text);
            if (!StringUtil.isEmpty(text)) System.out.println("[progress]     " + text);
        }
    }
}
