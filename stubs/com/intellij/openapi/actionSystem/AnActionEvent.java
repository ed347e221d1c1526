// Stand-in for IntelliJ Platform's AnActionEvent (not in the core jar): the host creates one for the project it opened.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
    private final Project myProject;
    private final InputEvent myInputEvent;
    private final DataContext myDataContext;
    private Presentation myPresentation = new Presentation();

    public AnActionEvent(@Nullable Project project) {
        this(project, null);
    }

    public AnActionEvent(@Nullable Project project, @Nullable InputEvent inputEvent) {
        this(project, inputEvent, DataContext.EMPTY_CONTEXT);
    }

    public AnActionEvent(@Nullable Project project, @Nullable InputEvent inputEvent, @NotNull DataContext dataContext) {
        myProject = project;
        myInputEvent = inputEvent;
        myDataContext = dataContext;
    }

    @NotNull
    public Presentation getPresentation() {
        return myPresentation;
    }

    @Nullable
    public <T> T getData(@NotNull DataKey<T> key) {
        T data = key.getData(myDataContext);
        // A project missing from the data context falls back to the event's own project here; the
        // platform's getData reads the data context alone.
        return data == null && key == CommonDataKeys.PROJECT ? key.getData(dataId -> myProject) : data;
    }

    @NotNull
    public DataContext getDataContext() {
        return myDataContext;
    }

    @Nullable
    public InputEvent getInputEvent() {
        return myInputEvent;
    }

    @Nullable
    public Project getProject() {
        // Returns the constructor's project even when the data context holds another; the platform
        // reads the project from the data context.
        return myProject;
    }

    @NotNull
    public static AnActionEvent createFromInputEvent(@Nullable java.awt.event.InputEvent event, @NotNull String place, @NotNull Presentation presentation,
                                                     @NotNull DataContext dataContext) {
        AnActionEvent actionEvent = new AnActionEvent(CommonDataKeys.PROJECT.getData(dataContext), event, dataContext);
        actionEvent.myPresentation = presentation;
        return actionEvent;
    }
}
