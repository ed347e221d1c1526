/*
 * Runs an abstract run(indicator) in an IDE progress task and then calls the onFinish, onSuccess
 * or onFail hooks. runWithProgress picks one of three paths: a supplied indicator runs
 * asynchronously, a cancelable task runs on a pooled worker behind a separate progress bar, and
 * otherwise ProgressManager runs the task directly. In every path an SFException is caught and
 * kept in myError rather than thrown. SFTask.onSuccess reads myError afterwards: a connection
 * timeout may prompt for a new timeout and start the task again, and any other outcome runs
 * subtasks, onFinish and then the success or failure hook.
 */
package com.norvadex.apex.ide.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Progressive;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.Semaphore;
import com.norvadex.apex.ide.project.auth.SFTimeoutManager;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;

import java.net.SocketTimeoutException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.ide.PooledThreadExecutor;

public abstract class SFUITask extends SFSubTasksOwner {
    private static final Logger LOG = Logger.getInstance(SFUITask.class);
    /**
     * Returned by askNewTimeOut when the dialog is dismissed or its value is rejected; it means no
     * rerun.
     */
    private static final int INVALID_TIMEOUT = -1;
    private final boolean myModal;
    private final boolean myCancelable;
    private final String myTitle;
    /**
     * Set by the progress bar's onCancel and cleared before each pass of the loop in
     * doRunCancelable, which reads it to decide whether to reopen the bar.
     */
    private boolean myCanceled;
    /**
     * Written on the progress-bar thread and read by the worker only after indicatorSemaphore is
     * released.
     */
    private ProgressIndicator myIndicator;
    /**
     * Holds the SFException from the latest run, or null; SFTask.onSuccess chooses between
     * onSuccess and onFail by it.
     */
    protected SFException myError;

    public SFUITask(String tittle, boolean modal) {
        this(tittle, modal, false);
    }

    public SFUITask(String tittle, boolean modal, boolean isCancelable) {
        myTitle = tittle;
        myModal = modal;
        myCancelable = isCancelable;
    }

    public void runWithProgress() {
        runWithProgress(null);
    }

    public void runWithProgress(ProgressIndicator indicator) {
        // Cleared first, so a rerun after a timeout does not report the previous run's error
        // again.
        myError = null;
        if (indicator == null) {
            if (myCancelable) {
                doRunCancelable();
            } else {
                doRun();
            }
        } else {
            // With a supplied indicator, myCancelable is not consulted and the task is built as
            // not cancelable.
            ProgressManager.getInstance().runProcessWithProgressAsynchronously(createTask(), indicator);
        }
    }

    private void doRun() {
        ProgressManager.getInstance().run(createTask());
    }

    @NotNull
    private SFTask createTask() {
        final SFTask task = new SFTask(myTitle, false, myModal) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                indicator.setIndeterminate(true);
                try {
                    // Only SFException is caught and stored; any other exception propagates out of
                    // the task's run.
                    SFUITask.this.run(indicator);
                } catch (SFException e) {
                    LOG.info(e);
                    myError = e;
                }
            }
        };
        return task;
    }

    private void doRunCancelable() {

        final Semaphore semaphore = new Semaphore();
        // Taken down at once, so waitFor in the progress loop only succeeds after the worker's
        // finally calls up.
        semaphore.down();

        final Semaphore indicatorSemaphore = new Semaphore();
        // Keeps the worker from calling run before the progress bar has stored its indicator in
        // myIndicator.
        indicatorSemaphore.down();

        final Progressive progressive = indicator -> {
            myIndicator = indicator;
            indicatorSemaphore.up();

            indicator.setIndeterminate(true);
            // keep the progress bar alive until the worker finishes or the user cancels
            while (!semaphore.waitFor(500) && !indicator.isCanceled()) {
            }
        };

        SFTask progressBarTask = new SFTask(myTitle, myCancelable, myModal) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                progressive.run(indicator);
            }

            @Override
            public void onCancel() {
                myCanceled = true;
                SFUITask.this.onCancel();
            }
        };

        // Cancelling the bar does not stop this worker; run can notice it only through
        // myIndicator. The finally releases the bar on success, on SFException and on any other
        // exception.
        PooledThreadExecutor.INSTANCE.submit(() -> {
            try {
                indicatorSemaphore.waitFor();
                run(myIndicator);
            } catch (SFException e) {
                LOG.info(e);
                myError = e;
            } finally {
                semaphore.up();
            }
        });
        // The bar is reopened only when the user cancelled and wantsContinue agrees; the worker is
        // not restarted, and each new bar waits on the same completion semaphore.
        do {
            myCanceled = false;
            ProgressManager.getInstance().run(progressBarTask);
        } while (myCanceled && wantsContinue());
    }

    protected boolean wantsContinue() {
        // By default a cancel ends the wait after the first bar closes.
        return false;
    }

    protected abstract void run(ProgressIndicator indicator) throws SFException;

    protected void onSuccess() {
    }

    protected void onCancel() {
    }

    protected void onFinish() {
    }

    protected void onFail(SFException error, boolean reported) {
    }

    /**
     * Builds the prompt from myError, so it is only valid while an error is stored. Returns the
     * entered seconds, or -1 when the dialog is dismissed or the value fails parseTimeout: "30"
     * gives 30, while "1" or "abc" give -1.
     */
    protected int askNewTimeOut(int oldTimeout) {
        String result = Messages.showInputDialog((Project) null, myError.getMessage() + "\nWould you like to change timeout value and retry?\nTimeout(seconds): ", "Request Timed Out", Messages.getErrorIcon(), String.valueOf(oldTimeout), new InputValidator() {
            public boolean checkInput(String inputString) {
                return parseTimeout(inputString) != -1;
            }

            public boolean canClose(String inputString) {
                return checkInput(inputString);
            }
        });
        if (result == null) {
            return -1;
        } else {
            int time = parseTimeout(result);
            if (time == -1) {
                LOG.error("Unexpected timeout value: " + result);
                return -1;
            } else {
                return time;
            }
        }
    }

    private static int parseTimeout(@Nullable String input) {
        // Non-numeric input falls back to -1, and any value of 1 or less is also mapped to -1.
        int value = StringUtil.parseInt(input, -1);
        return value > 1 ? value : -1;
    }

    public static boolean isTimeoutException(Throwable cause) {
        // Looks only one level down; SFTask passes myError.getCause(), so the timeout must be the
        // cause of that cause.
        return cause.getCause() instanceof SocketTimeoutException;
    }

    /**
     * Backgroundable task that starts in the background exactly when it is not modal.
     */
    public abstract class SFTask extends Task.Backgroundable {

        public SFTask(String title, boolean canBeCancelled, boolean modal) {
            // Passes a null project; the background option makes a non-modal task start in the
            // background and a modal one stay in the foreground.
            super(null, title, canBeCancelled, new PerformInBackgroundOption() {

                @Override
                public boolean shouldStartInBackground() {
                    return !modal;
                }

                public void processSentToBackground() {
                }
            });
        }

        @Override
        public void onSuccess() {
            // Becomes true only when a timeout was shown in the dialog and the user declined to
            // retry; it is passed to onFail as reported.
            boolean errorNotified = false;
            if (myError instanceof SFConnectionException && isTimeoutException(myError.getCause())) {
                if (isRerunRequested()) {
                    // Starts again without an indicator, so the retry takes the cancelable or
                    // plain path whatever path the first run used. Returning here skips subtasks
                    // and all hooks for the timed-out run.
                    runWithProgress();
                    return;
                }

                errorNotified = true;
            }

            // Subtasks run first and onFinish runs in both outcomes, before the success or failure
            // hook.
            runSubTasksOnFinish();

            SFUITask.this.onFinish();

            if (myError == null) {
                SFUITask.this.onSuccess();
            } else {
                SFUITask.this.onFail(myError, errorNotified);
                // The error balloon is shown on every failure, including after the user declined
                // the timeout dialog.
                new SFUINotifier().showError(myError);
            }
        }

        private boolean isRerunRequested() {
            final int oldTimeout = SFTimeoutManager.getInstance().getTimeout();
            final int newTimeout = askNewTimeOut(oldTimeout);

            // An invalid or dismissed dialog leaves the stored timeout unchanged and does not
            // request a rerun.
            if (INVALID_TIMEOUT == newTimeout)
                return false;

            SFTimeoutManager.getInstance().setTimeout(newTimeout);
            return true;
        }
    }
}
