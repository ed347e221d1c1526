/*
 * Builds the popup group of "create secondary part" actions for the one directory selected in the
 * IDE view. Both update and getChildren build a fresh EventHandler from the event's data context.
 * The handler resolves the directory and asks LightningCreationHandler which
 * CreateSecondaryPartAction entries apply to it. The group is visible and enabled only when that
 * list is non-empty, and getChildren returns those actions followed by a separator.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.actions.creationHandler.LightningCreationHandler;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateSecondaryLightningPartActionGroup extends ActionGroup {
    @Override
    public void update(@Nullable AnActionEvent e) {
        // When no single directory can be resolved, the method returns without touching the
        // presentation, so it keeps whatever state it already had.
        EventHandler eventHandler = EventHandler.create(e);
        if (eventHandler == null) return;
        e.getPresentation().setEnabledAndVisible(eventHandler.isEnabled());
    }

    @NotNull
    @Override
    public AnAction[] getChildren(@Nullable AnActionEvent e) {
        EventHandler eventHandler = EventHandler.create(e);
        // Each call repeats the lookup: isEnabled fetches the action list once and
        // getAvailableActions fetches it again below.
        if (eventHandler == null || !eventHandler.isEnabled()) {
            return EMPTY_ARRAY;
        }
        List<AnAction> result = new ArrayList<>();
        result.addAll(eventHandler.getAvailableActions());
        // The separator always comes after the part actions, so it appears only when at least one
        // action was added.
        result.add(Separator.getInstance());
        return result.toArray(new AnAction[0]);
    }

    @Override
    public boolean hideIfNoVisibleChildren() {
        return true;
    }


    public static class EventHandler {
        @NotNull
        private final PsiDirectory myDirFromView;

        public EventHandler(@NotNull PsiDirectory dirFromView) {
            myDirFromView = dirFromView;
        }

        @Contract("null -> null")
        public static EventHandler create(@Nullable AnActionEvent e) {
            if (e == null) return null;
            IdeView view = LangDataKeys.IDE_VIEW.getData(e.getDataContext());
            // Only a view with exactly one selected directory qualifies; zero or several
            // directories give no handler.
            PsiDirectory dirFromView = view != null && view.getDirectories().length == 1 ? view.getDirectories()[0] : null;
            return dirFromView != null ? new EventHandler(dirFromView) : null;
        }

        /**
         * Not cached; every call asks LightningCreationHandler again for the current directory.
         */
        public boolean isEnabled() {
            return !getAvailableActions().isEmpty();
        }

        @NotNull
        public List<CreateSecondaryPartAction> getAvailableActions() {
            return LightningCreationHandler.getAvailableCreateSecondaryPartActionsFor(myDirFromView);
        }
    }
}
