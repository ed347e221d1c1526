// Stand-in for IntelliJ Platform's AnActionEvent (not in the core jar): the host creates one for the project it opened.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
    private final Project myProject;
    private final InputEvent myInputEvent;

    public AnActionEvent(@Nullable Project project) {
        this(project, null);
    }

    public AnActionEvent(@Nullable Project project, @Nullable InputEvent inputEvent) {
        myProject = project;
        myInputEvent = inputEvent;
    }

    @Nullable
    public InputEvent getInputEvent() {
        return myInputEvent;
    }

    @Nullable
    public Project getProject() {
        return myProject;
    }
}
