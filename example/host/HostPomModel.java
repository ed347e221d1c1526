package host;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.pom.PomModel;
import com.intellij.pom.PomModelAspect;
import com.intellij.pom.PomTransaction;
import com.intellij.pom.tree.TreeAspect;
import com.intellij.mock.MockFileDocumentManagerImpl;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentWriteAccessGuard;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Key;
import com.intellij.util.pico.DefaultPicoContainer;
import com.intellij.pom.event.PomChangeSet;
import com.intellij.pom.event.PomModelEvent;
import com.intellij.pom.tree.events.impl.TreeChangeEventImpl;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.impl.PsiParserFacadeImpl;
import com.intellij.psi.impl.PsiDocumentManagerBase;
import com.intellij.psi.impl.PsiToDocumentSynchronizer;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.source.tree.TreeCopyHandler;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.psi.impl.PsiTreeChangePreprocessor;
import com.intellij.lang.ASTNode;
import com.intellij.mock.MockApplication;
import com.intellij.openapi.diagnostic.DefaultLogger;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.mock.MockProject;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.codeStyle.IndentHelper;

import org.jetbrains.annotations.NotNull;

/**
 * The model PSI changes run through (the core holds none that it can make): a change runs as one transaction, with
 * the PSI caches dropped before and after it, so that resolve and the type inference see the changed tree.
 */
final class HostPomModel extends UserDataHolderBase implements PomModel {
    private static final String TREE_COPY_HANDLER_EP = "com.intellij.treeCopyHandler";
    private static final String TREE_CHANGE_PREPROCESSOR_EP = "com.intellij.psi.treeChangePreprocessor";
    private static final String TREE_CHANGE_LISTENER_EP = "com.intellij.psi.treeChangeListener";
    private static final String DOCUMENT_GUARD_EP = "com.intellij.documentWriteAccessGuard";
    /**
     * Shared by all projects: the application's document manager is replaced only once per
     * process.
     */
    private static boolean ourDocumentsFound;
    private final Project myProject;
    private final TreeAspect myTreeAspect = new TreeAspect();

    private HostPomModel(@NotNull Project project) {
        myProject = project;
    }

    /** Lets the PSI of the project's files be changed: the model and the copy handlers' point that changes use. */
    static void install(@NotNull MockProject project) {
        // Each registration is made only if missing, so install can run more than once and an
        // earlier registration wins.
        if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(TREE_COPY_HANDLER_EP)) {
            CoreApplicationEnvironment.registerApplicationExtensionPoint(ExtensionPointName.create(TREE_COPY_HANDLER_EP), TreeCopyHandler.class);
        }
        if (project.getService(PomModel.class) == null) project.registerService(PomModel.class, new HostPomModel(project));
        if (project.getService(PsiParserFacade.class) == null) project.registerService(PsiParserFacade.class, new PsiParserFacadeImpl(project));
        // A change the document takes makes the PSI manager tell the project's listeners of it.
        if (!project.getExtensionArea().hasExtensionPoint(TREE_CHANGE_PREPROCESSOR_EP)) {
            // The listener point is registered only together with the preprocessor point; the two
            // are taken to be absent or present together.
            project.getExtensionArea().registerExtensionPoint(TREE_CHANGE_PREPROCESSOR_EP,
                    PsiTreeChangePreprocessor.class.getName(), ExtensionPoint.Kind.INTERFACE);
            project.getExtensionArea().registerExtensionPoint(TREE_CHANGE_LISTENER_EP,
                    PsiTreeChangeListener.class.getName(), ExtensionPoint.Kind.INTERFACE);
        }
        MockApplication application = (MockApplication) ApplicationManager.getApplication();
        // The core's document manager keeps each file's document, but finds none when asked for the one it keeps
        // (the changes then miss the document): here it finds it under the same key.
        if (!ourDocumentsFound) {
            ourDocumentsFound = true;
            // The key is looked up by name, so the new manager uses the same key the core's
            // documents are already stored under.
            @SuppressWarnings("unchecked") Key<Document> documentKey = (Key<Document>) Key.findKeyByName("MOCK_DOC_KEY");
            ((DefaultPicoContainer) application.getPicoContainer()).unregisterComponent(FileDocumentManager.class.getName());
            // Saving writes the text to the file, so that the stubs (built from the file) match the tree (built from the text).
            application.registerService(FileDocumentManager.class, new MockFileDocumentManagerImpl(documentKey, DocumentImpl::new) {
                @Override
                public void saveDocument(@NotNull Document document) {
                    com.intellij.openapi.vfs.VirtualFile file = getFile(document);
                    try {
                        // A document with no file is not written. The text is encoded in the
                        // file's own charset.
                        if (file != null) file.setBinaryContent(document.getText().getBytes(file.getCharset()));
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        if (application.getService(IndentHelper.class) == null) application.registerService(IndentHelper.class, new HostIndentHelper());
        // documents check this point before each change, and ask the guard whether write actions may run
        if (!application.getExtensionArea().hasExtensionPoint(DOCUMENT_GUARD_EP)) {
            CoreApplicationEnvironment.registerApplicationExtensionPoint(ExtensionPointName.create(DOCUMENT_GUARD_EP), DocumentWriteAccessGuard.class);
        }
        // A transaction guard is registered only when none is found.
        if (TransactionGuard.getInstance() == null) application.registerService(TransactionGuard.class, new TransactionGuardImpl());
    }

    /** The indent of an element: the width of the white space that starts its line, a tab counting as four. */
    private static final class HostIndentHelper extends IndentHelper {
        @Override
        public int getIndent(@NotNull PsiFile file, @NotNull ASTNode element) {
            return getIndent(file, element, false);
        }

        @Override
        public int getIndent(@NotNull PsiFile file, @NotNull ASTNode element, boolean includeNonSpace) {
            CharSequence text = file.getViewProvider().getContents();
            int lineStart = element.getStartOffset();
            while (lineStart > 0 && text.charAt(lineStart - 1) != '\n') lineStart--;
            int indent = 0;
            for (int i = lineStart; i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t'); i++) {
                indent += text.charAt(i) == '\t' ? 4 : 1;
            }
            return indent;
        }
    }

    /**
     * The core's logger throws on an error, where IntelliJ's only logs it (PSI changes report the stub trees they
     * drop as errors): errors go to the error stream and the work goes on. Set before any class takes its logger.
     */
    static void installLogger() {
        Logger.setFactory(category -> new DefaultLogger(category) {
            @Override
            public void error(String message, Throwable t, String... details) {
                // Only the message and the throwable are printed, and the details are dropped.
                // Other log levels behave as in the default logger.
                System.err.println("[host] error: " + message + (t != null ? " (" + t + ")" : ""));
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends PomModelAspect> T getModelAspect(@NotNull Class<T> aClass) {
        // Only the tree aspect is kept; any other aspect gives null.
        return aClass == TreeAspect.class ? (T) myTreeAspect : null;
    }

    /**
     * Runs the change with the PSI caches dropped around it, then writes the change into the file's document, if
     * it has one, so that document and PSI stay alike.
     */
    @Override
    public void runTransaction(@NotNull PomTransaction transaction) {
        PsiManagerEx manager = (PsiManagerEx) PsiManager.getInstance(myProject);
        PsiFile file = transaction.getChangeScope().getContainingFile();
        PsiDocumentManagerBase documentManager = (PsiDocumentManagerBase) PsiDocumentManager.getInstance(myProject);
        // Only a document that is already loaded is used. A file whose document was never opened
        // is changed in PSI alone.
        Document document = file == null ? null : documentManager.getCachedDocument(file);
        PsiToDocumentSynchronizer synchronizer = documentManager.getSynchronizer();
        // The document transaction opens before the caches are dropped and closes after they are
        // dropped again, so it encloses the whole change.
        if (document != null) synchronizer.startTransaction(myProject, document, file);
        manager.beforeChange(true);
        try {
            DebugUtil.performPsiModification(transaction.toString(), transaction::run);
            PomModelEvent event = transaction.getAccumulatedEvent();
            PomChangeSet changes = event == null ? null : event.getChangeSet(myTreeAspect);
            // Only a tree change event is written into the document; any other change set leaves
            // the document as it is.
            if (document != null && changes instanceof TreeChangeEventImpl) synchronizer.processEvents((TreeChangeEventImpl) changes, file);
        } finally {
            // The finally block drops the caches and closes the document transaction even when the
            // change throws.
            manager.afterChange(true);
            if (document != null) synchronizer.commitTransaction(document);
        }
    }
}
