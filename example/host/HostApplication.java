package host;

import com.intellij.mock.MockApplication;
import com.intellij.openapi.Disposable;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The host's application: what the plug-in hands to invokeLater waits in a queue and runs when the host lets the
 * event queue run ({@link #flushLater}), after the current job's step, as IntelliJ runs it after the current event.
 */
final class HostApplication extends MockApplication {
    /**
     * Concurrent, since invokeLater may be called from any thread while the host flushes.
     */
    private final Queue<Runnable> myLater = new ConcurrentLinkedQueue<>();

    HostApplication(Disposable parentDisposable) {
        super(parentDisposable);
    }

    /** The host is the IDE, not a test run: the plug-in's start-up checks run. */
    @Override
    public boolean isUnitTestMode() {
        return false;
    }

    @Override
    public void invokeLater(Runnable runnable) {
        myLater.add(runnable);
    }

    @Override
    public void invokeLater(Runnable runnable, com.intellij.openapi.application.ModalityState state) {
        // The modality state is ignored: every runnable waits in the one queue.
        invokeLater(runnable);
    }

    /** An extension's class comes from its plug-in's class loader, as in IntelliJ (the core's default takes its own). */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T instantiateExtensionWithPicoContainerOnlyIfNeeded(String className, com.intellij.openapi.extensions.PluginDescriptor pluginDescriptor) {
        try {
            // With no descriptor, the host's own loader is used.
            ClassLoader loader = pluginDescriptor != null ? pluginDescriptor.getPluginClassLoader() : HostApplication.class.getClassLoader();
            return (T) com.intellij.util.ReflectionUtil.newInstance(Class.forName(className, true, loader));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs what was passed to invokeLater, in order, including what those runnables pass on. */
    void flushLater() {
        // Polls until the queue is empty, so a runnable queued by one that is running also runs in
        // this flush, after those queued before it.
        for (Runnable runnable; (runnable = myLater.poll()) != null; ) runnable.run();
    }
}
