package host;

import com.intellij.ide.IdeView;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.mock.MockProject;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project view's part in the "New" actions: its view over the selected folders (a selected file stands for its
 * folder), what it selects (a file is opened in the editor), its popup menus (a group's children, one picked), and
 * the files an action writes, printed with their text.
 */
final class CreateJobs {
    private CreateJobs() {
    }

    /**
     * The project's properties (PropertiesComponent.getInstance(project)), kept for the run, and the processors of
     * files added to a directory (none here), which adding a file asks for.
     */
    static void registerProjectProperties(@NotNull MockProject project) {
        // A second call in the same run finds the point already registered and leaves it as it is.
        ExtensionsAreaImpl area = (ExtensionsAreaImpl) ApplicationManager.getApplication().getExtensionArea();
        if (!area.hasExtensionPoint("com.intellij.updateAddedFileProcessor")) {
            area.registerExtensionPoint("com.intellij.updateAddedFileProcessor", "com.intellij.psi.impl.file.UpdateAddedFileProcessor", ExtensionPoint.Kind.INTERFACE);
        }
        // A PropertiesComponent already registered for the project is kept, so values set earlier
        // in the run survive.
        if (project.getService(PropertiesComponent.class) != null) return;
        project.registerService(PropertiesComponent.class, new PropertiesComponent() {
            private final Map<String, String> myValues = new HashMap<>();

            @Override
            public boolean isValueSet(@NotNull String name) {
                return myValues.containsKey(name);
            }

            @Nullable
            @Override
            public String getValue(@NotNull String name) {
                return myValues.get(name);
            }

            @Override
            public void setValue(@NotNull String name, boolean value, boolean defaultValue) {
                // A boolean equal to its default is removed rather than stored, so isValueSet is
                // false afterwards: setValue("x", true, true) drops "x".
                setValue(name, value == defaultValue ? null : String.valueOf(value));
            }

            @Override
            public void setValue(@NotNull String name, @Nullable String value) {
                // A null value removes the name; it never stores null.
                if (value == null) myValues.remove(name);
                else myValues.put(name, value);
            }
        });
    }

    @NotNull
    static IdeView ideView(@NotNull Project project, @NotNull VirtualFile[] selection) {
        // Keeps selection order and drops duplicates: two files in one folder give that folder
        // once.
        Set<PsiDirectory> directories = new LinkedHashSet<>();
        for (VirtualFile file : selection) {
            PsiDirectory directory = PsiManager.getInstance(project).findDirectory(file.isDirectory() ? file : file.getParent());
            // A selection with no directory in the PSI is skipped, so an empty selection gives an
            // empty array.
            if (directory != null) directories.add(directory);
        }
        return new IdeView() {
            @NotNull
            @Override
            public PsiDirectory[] getDirectories() {
                return directories.toArray(PsiDirectory.EMPTY_ARRAY);
            }

            @Override
            public void selectElement(@NotNull PsiElement element) {
                VirtualFile file = element instanceof PsiFileSystemItem ? ((PsiFileSystemItem) element).getVirtualFile() : null;
                System.out.println("[project view] select " + (file != null ? file.getPath() : element));
                // Only files are opened in the editor (at offset 0, focused); a directory is only
                // printed.
                if (element instanceof PsiFile && file != null) {
                    FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, file, 0), true);
                }
            }
        };
    }

    /** A group shows as a popup menu: its children are listed and the one the next answer names is taken (else the first). */
    @Nullable
    static AnAction pickChild(@NotNull ActionGroup group, @NotNull AnActionEvent event) {
        List<AnAction> children = new ArrayList<>();
        for (AnAction child : group.getChildren(event)) {
            // Separators are dropped so they count neither in the item count nor as the default
            // first child.
            if (!(child instanceof Separator)) children.add(child);
        }
        System.out.println("[popup] " + children.size() + " item(s)");
        for (AnAction child : children) System.out.println("  " + child.getTemplatePresentation().getText());
        // An empty group returns before an answer is polled, so it uses up no answer.
        if (children.isEmpty()) return null;
        String answer = DialogWrapper.pollAnswer();
        // The answer must equal the text exactly; a child with no text never matches, and no match
        // falls back to the first child.
        AnAction chosen = children.stream().filter(child -> child.getTemplatePresentation().getText() != null && child.getTemplatePresentation().getText().equals(answer)).findFirst().orElse(children.get(0));
        System.out.println("  > " + chosen.getTemplatePresentation().getText());
        return chosen;
    }

    /**
     * Prints each file that is not among those before (but the IDE's own under dot folders), with its text (a binary file by its size); the text of a file
     * made through PSI is in its document, which is saved first, as the IDE does.
     */
    static void printNewFiles(@NotNull List<VirtualFile> before, @NotNull List<VirtualFile> after) {
        for (VirtualFile file : after) {
            // Skips any path with a dot folder or dot file in it, e.g. "/p/.idea/workspace.xml".
            if (before.contains(file) || file.getPath().contains("/.")) continue;
            try {
                com.intellij.openapi.editor.Document document = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getCachedDocument(file);
                // The cached document is written to disk first, so the file on disk holds the same
                // text that is printed.
                if (document != null) com.intellij.openapi.util.io.FileUtil.writeToFile(new java.io.File(file.getPath()), document.getText());
                String text = document != null ? document.getText() : new String(file.contentsToByteArray(), file.getCharset());
                // A NUL character makes text count as binary even when the file type is text; then
                // only the size is printed.
                boolean binary = file.getFileType().isBinary() || text.chars().anyMatch(c -> c == 0);
                System.out.println("[written] " + file.getPath() + (binary ? " (" + file.getLength() + " bytes)" : ""));
                // A newline is added where the text lacks one, so the next output starts on its
                // own line; empty text prints nothing.
                if (!binary) System.out.print(text.endsWith("\n") || text.isEmpty() ? text : text + "\n");
            } catch (java.io.IOException e) {
                // An unreadable file is reported and the loop goes on with the rest.
                System.out.println("[written] " + file.getPath() + " (unreadable: " + e.getMessage() + ")");
            }
        }
    }
}
