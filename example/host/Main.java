package host;

import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.xmlb.Accessor;
import com.intellij.util.xmlb.BeanBinding;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.Tag;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Text;
import org.picocontainer.PicoContainer;

/**
 * The start: plays IntelliJ's part for the plug-in. It starts the core environment, reads META-INF/plugin.xml and
 * registers what it declares, opens a project folder, runs the startup activities, then runs the job named on its
 * command line and prints the result. Persistent state is kept under the config folder, so it outlives one run.
 * <p>
 * Usage: {@code Main [--config DIR] [--answer TEXT]... PROJECT_DIR [JOB [ARGS...]]}; jobs: {@code start},
 * {@code action ID}.
 */
public final class Main {
    private final Disposable myDisposable = Disposer.newDisposable();
    private final Map<Object, State> myStates = new LinkedHashMap<>();
    private final Map<String, String> myActions = new LinkedHashMap<>();
    private final List<String> myStartupActivities = new ArrayList<>();
    private final File myConfigDir;
    private CoreApplicationEnvironment myAppEnvironment;
    private CoreProjectEnvironment myProjectEnvironment;
    private HostPlugin myPlugin;

    public Main(File configDir) {
        myConfigDir = configDir;
    }

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>();
        File config = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--config")) config = new File(args[++i]);
            else if (args[i].equals("--answer")) DialogWrapper.addAnswer(args[++i]);
            else rest.add(args[i]);
        }
        if (rest.isEmpty()) {
            System.out.println("usage: Main [--config DIR] [--answer TEXT]... PROJECT_DIR [JOB [ARGS...]]");
            return;
        }
        File projectDir = new File(rest.get(0)).getAbsoluteFile();
        Main host = new Main(config != null ? config.getAbsoluteFile() : new File(projectDir, ".host"));
        if (!host.start(projectDir)) return;
        host.runJob(rest.size() > 1 ? rest.get(1) : "start", rest.subList(Math.min(2, rest.size()), rest.size()));
        host.saveStates();
        host.dispose();
        System.exit(0);
    }

    /** Starts the environment, loads the plug-in and opens the project; false if the plug-in is disabled. */
    public boolean start(File projectDir) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("idea.config.path", new File(myConfigDir, "config").getPath());
        System.setProperty("idea.system.path", new File(myConfigDir, "system").getPath());
        if (System.getProperty("idea.home.path") == null) System.setProperty("idea.home.path", myConfigDir.getPath());

        Element pluginXml;
        try (InputStream stream = Main.class.getResourceAsStream("/META-INF/plugin.xml")) {
            pluginXml = JDOMUtil.load(stream);
        }
        myPlugin = new HostPlugin(pluginXml.getChildTextTrim("id"), pluginXml.getChildTextTrim("name"), pluginXml.getChildTextTrim("version"));
        File disabled = new File(PathManager.getConfigPath(), "disabled_plugins.txt");
        if (disabled.exists() && FileUtil.loadLines(disabled).contains(myPlugin.getPluginId().getIdString())) {
            System.out.println("[host] plug-in " + myPlugin.getPluginId() + " is disabled (" + disabled + ")");
            return false;
        }
        PluginManager.addPlugin(myPlugin);

        myAppEnvironment = new CoreApplicationEnvironment(myDisposable, false);
        myProjectEnvironment = new CoreProjectEnvironment(myDisposable, myAppEnvironment) {
            @Override
            protected MockProject createProject(PicoContainer parent, Disposable parentDisposable) {
                return new HostProject(parent, parentDisposable, projectDir);
            }
        };
        System.out.println("[host] plug-in " + myPlugin.getName() + " " + myPlugin.getVersion());
        register(pluginXml);
        System.out.println("[host] project " + projectDir);
        runStartupActivities();
        return true;
    }

    public MockProject getProject() {
        return myProjectEnvironment.getProject();
    }

    private void register(Element pluginXml) throws Exception {
        ExtensionsAreaImpl area = myAppEnvironment.getApplication().getExtensionArea();
        for (Element points : pluginXml.getChildren("extensionPoints")) {
            for (Element point : points.getChildren("extensionPoint")) {
                String name = point.getAttributeValue("qualifiedName", myPlugin.getPluginId().getIdString() + "." + point.getAttributeValue("name"));
                String beanClass = point.getAttributeValue("beanClass");
                area.registerExtensionPoint(name, beanClass != null ? beanClass : point.getAttributeValue("interface"),
                        beanClass != null ? ExtensionPoint.Kind.BEAN_CLASS : ExtensionPoint.Kind.INTERFACE);
                System.out.println("[host] extension point " + name);
            }
        }
        for (Element extensions : pluginXml.getChildren("extensions")) {
            String ns = extensions.getAttributeValue("defaultExtensionNs", "com.intellij");
            for (Element extension : extensions.getChildren()) {
                registerExtension(area, ns, extension);
            }
        }
        for (Element actions : pluginXml.getChildren("actions")) {
            registerActions(actions);
        }
    }

    private void registerActions(Element group) {
        for (Element child : group.getChildren()) {
            if (child.getName().equals("action")) {
                myActions.put(child.getAttributeValue("id"), child.getAttributeValue("class"));
                System.out.println("[host] action " + child.getAttributeValue("id"));
            } else {
                registerActions(child);
            }
        }
    }

    private void registerExtension(ExtensionsAreaImpl area, String ns, Element extension) throws Exception {
        String tag = extension.getName();
        switch (tag) {
            case "applicationService":
            case "projectService": {
                String implementation = extension.getAttributeValue("serviceImplementation");
                String iface = extension.getAttributeValue("serviceInterface", implementation);
                Object service = loadState(newInstance(implementation));
                @SuppressWarnings("unchecked") Class<Object> key = (Class<Object>) loadClass(iface);
                if (tag.equals("applicationService")) myAppEnvironment.getApplication().registerService(key, service);
                else getProject().registerService(key, service);
                System.out.println("[host] " + tag + " " + iface);
                return;
            }
            case "postStartupActivity":
            case "startupActivity":
                myStartupActivities.add(extension.getAttributeValue("implementation"));
                System.out.println("[host] " + tag + " " + extension.getAttributeValue("implementation"));
                return;
            default:
                String name = ns + "." + tag;
                if (!area.hasExtensionPoint(name)) {
                    boolean bean = extension.getAttribute("implementation") == null;
                    area.registerExtensionPoint(name, bean ? beanClassFor(extension) : Object.class.getName(),
                            bean ? ExtensionPoint.Kind.BEAN_CLASS : ExtensionPoint.Kind.INTERFACE);
                }
                area.registerExtensions(name, Collections.singletonList(extension), myPlugin, null);
                System.out.println("[host] " + name + " " + describe(extension));
        }
    }

    private static String beanClassFor(Element extension) {
        if (extension.getAttribute("language") != null) return "com.intellij.lang.LanguageExtensionPoint";
        if (extension.getAttribute("filetype") != null) return "com.intellij.openapi.fileTypes.FileTypeExtensionPoint";
        return "com.intellij.openapi.extensions.KeyedFactoryEPBean";
    }

    private static String describe(Element extension) {
        StringBuilder builder = new StringBuilder();
        extension.getAttributes().forEach(attribute -> builder.append(builder.length() > 0 ? " " : "").append(attribute.getName()).append('=').append(attribute.getValue()));
        return builder.toString();
    }

    private void runStartupActivities() throws Exception {
        for (String activity : myStartupActivities) {
            ((StartupActivity) newInstance(activity)).runActivity(getProject());
        }
    }

    public void runJob(String job, List<String> args) throws Exception {
        switch (job) {
            case "start":
                break;
            case "action": {
                String actionClass = myActions.get(args.get(0));
                if (actionClass == null) {
                    System.out.println("[host] no action " + args.get(0));
                    return;
                }
                System.out.println("[host] running action " + args.get(0));
                ((AnAction) newInstance(actionClass)).actionPerformed(new AnActionEvent(getProject()));
                break;
            }
            default:
                System.out.println("[host] unknown job " + job);
        }
    }

    @SuppressWarnings("unchecked")
    private Object loadState(Object component) throws Exception {
        State state = component.getClass().getAnnotation(State.class);
        if (state == null || !(component instanceof PersistentStateComponent)) return component;
        myStates.put(component, state);
        File file = storageFile(state);
        if (file.exists()) {
            for (Element element : JDOMUtil.load(file.toPath(), null).getChildren("component")) {
                if (!state.name().equals(element.getAttributeValue("name"))) continue;
                PersistentStateComponent<Object> persistent = (PersistentStateComponent<Object>) component;
                Object bean = persistent.getState().getClass().getDeclaredConstructor().newInstance();
                XmlSerializer.deserializeInto(bean, element);
                persistent.loadState(bean);
            }
        }
        return component;
    }

    /** Writes each component's state as {@code <component name="..."><tag>value</tag>...</component>}. */
    public void saveStates() throws Exception {
        for (Map.Entry<Object, State> entry : myStates.entrySet()) {
            Object bean = ((PersistentStateComponent<?>) entry.getKey()).getState();
            Element component = new Element("component").setAttribute(attribute("name", entry.getValue().name()));
            if (bean != null) {
                for (Accessor accessor : BeanBinding.getAccessors(bean.getClass())) {
                    Object value = accessor.read(bean);
                    if (value == null) continue;
                    Tag tag = accessor.getAnnotation(Tag.class);
                    if (tag != null) component.addContent(new Element(tag.value().isEmpty() ? accessor.getName() : tag.value()).addContent(new Text(value.toString())));
                    else component.addContent(new Element("option").setAttribute(attribute("name", accessor.getName())).setAttribute(attribute("value", value.toString())));
                }
            }
            File file = storageFile(entry.getValue());
            FileUtil.createParentDirs(file);
            FileUtil.writeToFile(file, JDOMUtil.writeElement(new Element("application").addContent(component)));
        }
    }

    private static Attribute attribute(String name, String value) {
        return new Attribute(name, value, org.jdom.AttributeType.UNDECLARED, org.jdom.Namespace.NO_NAMESPACE);
    }

    private static File storageFile(State state) {
        String name = state.storages().length > 0 ? state.storages()[0].value() : state.name() + ".xml";
        return new File(PathManager.getConfigPath(), "options/" + name);
    }

    public void dispose() {
        Disposer.dispose(myDisposable);
    }

    private static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, Main.class.getClassLoader());
    }

    private static Object newInstance(String className) throws Exception {
        java.lang.reflect.Constructor<?> constructor = loadClass(className).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static final class HostProject extends MockProject {
        private final File myBaseDir;

        HostProject(PicoContainer parent, Disposable parentDisposable, File baseDir) {
            super(parent, parentDisposable);
            myBaseDir = baseDir;
        }

        @Override
        public String getName() {
            return myBaseDir.getName();
        }

        @Override
        public String getBasePath() {
            return myBaseDir.getPath();
        }

        @Override
        public VirtualFile getBaseDir() {
            return com.intellij.openapi.vfs.local.CoreLocalFileSystem.class.cast(
                    com.intellij.openapi.vfs.VirtualFileManager.getInstance().getFileSystem("file")).findFileByIoFile(myBaseDir);
        }
    }

    private static final class HostPlugin implements IdeaPluginDescriptor {
        private final PluginId myId;
        private final String myName;
        private final String myVersion;

        HostPlugin(String id, String name, String version) {
            myId = PluginId.getId(id);
            myName = name;
            myVersion = version;
        }

        @Override
        public PluginId getPluginId() {
            return myId;
        }

        @Override
        public ClassLoader getPluginClassLoader() {
            return Main.class.getClassLoader();
        }

        @Override
        public Path getPluginPath() {
            return null;
        }

        @Override
        public String getName() {
            return myName;
        }

        @Override
        public String getVersion() {
            return myVersion;
        }

        @Override
        public String getSinceBuild() {
            return null;
        }

        @Override
        public String getUntilBuild() {
            return null;
        }
    }
}
