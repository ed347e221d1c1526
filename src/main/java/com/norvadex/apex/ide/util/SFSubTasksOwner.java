package com.norvadex.apex.ide.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects sub tasks and runs them all when {@link #runSubTasksOnFinish()} is called.
 */
public abstract class SFSubTasksOwner {

    private final List<SubTask> mySubTasks = new ArrayList<>();

    /**
     * Returns the same instance so registration can be chained at construction.
     */
    public <T extends SubTask> T registerSubTask(T subTask) {
        mySubTasks.add(subTask);
        return subTask;
    }

    public void runSubTasksOnFinish() {
        // Runs in registration order; an exception from one stops the rest, and the list is not
        // cleared, so a second call reruns them all.
        mySubTasks.forEach(SubTask::onFinish);
    }

    /**
     * A task to be executed in case all main operations are completed
     */
    public interface SubTask {
        void onFinish();
    }
}
