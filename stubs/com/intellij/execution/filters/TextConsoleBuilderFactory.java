// Stand-in for IntelliJ Platform's TextConsoleBuilderFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;

/** Makes plain consoles: a text area that keeps what is printed; the host prints the text area like any component. */
public class TextConsoleBuilderFactory {
    /**
     * The consoles made here store message filters without ever running them and ignore the
     * content type and setViewer, whereas the platform's console runs each filter on printed lines
     * to add links and styles text by its type.
     */
    private static final TextConsoleBuilderFactory INSTANCE = new TextConsoleBuilderFactory();

    @NotNull
    public static TextConsoleBuilderFactory getInstance() {
        return INSTANCE;
    }

    @NotNull
    public TextConsoleBuilder createBuilder(@NotNull Project project) {
        return new TextConsoleBuilder() {
            private final ConsoleView myConsole = new TextConsole();

            @NotNull
            @Override
            public ConsoleView getConsole() {
                return myConsole;
            }

            @Override
            public void setViewer(boolean isViewer) {
            }
        };
    }

    private static final class TextConsole implements ConsoleView {
        private final JTextArea myText = new JTextArea();
        private final List<Filter> myFilters = new ArrayList<>();

        TextConsole() {
            myText.setEditable(false);
            myText.setName("console");
        }

        @Override
        public void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
            myText.append(text);
        }

        @Override
        public void clear() {
            myText.setText("");
        }

        @Override
        public void addMessageFilter(@NotNull Filter filter) {
            myFilters.add(filter);
        }

        @Override
        public int getContentSize() {
            return myText.getDocument().getLength();
        }

        @NotNull
        @Override
        public JComponent getComponent() {
            return myText;
        }

        @Override
        public void dispose() {
        }
    }
}
