/*
 * Runs the plug-in's code headless on IntelliJ's core environment and drives it from the command
 * line. main first reloads itself through a plug-in class loader, then builds a Main for the
 * config folder, calls start and feeds each job to runJob, saves persistent states and disposes
 * the project before the application. start fills the application and project containers with host
 * services, then reads plugin.xml into the maps and lists of a Main instance (actions, groups,
 * startup activities, components, module services, tool windows, version-control classes, check-in
 * factories) that later jobs read. Services are LazyService adapters built by create, whose
 * constructor arguments are the project or other services, and by loadState, which records
 * persistent components in myStates for saveStates.
 */
package host;

import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.core.CoreProjectScopeBuilder;
import com.intellij.ide.plugins.PluginUtil;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.mock.MockFileIndexFacade;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.roots.impl.libraries.ProjectLibraryTable;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.psi.search.EverythingGlobalScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScopeBuilder;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.psi.ElementManipulators;
import com.intellij.lang.LanguageASTFactory;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.lang.xml.XmlASTFactory;
import com.intellij.psi.impl.source.resolve.reference.impl.manipulators.XmlAttributeValueManipulator;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.lang.html.HTMLParserDefinition;
import com.intellij.lang.xml.XMLParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockComponentManager;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileTypes.ExtensionFileNameMatcher;
import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.xmlb.XmlSerializer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.generators.meta.MetaGeneratorRunner;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaApexWithMethods;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;
import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;
import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import com.intellij.util.pico.DefaultPicoContainer;
import org.picocontainer.ComponentAdapter;
import org.picocontainer.PicoContainer;

/**
 * The start: plays IntelliJ's part for the plug-in. It starts the core environment, reads META-INF/plugin.xml and
 * registers what it declares, opens a project folder, runs the startup activities, then runs the job named on its
 * command line and prints the result. Persistent state is kept under the config folder, so it outlives one run.
 * <p>
 * Usage: {@code Main [--config DIR] [--answer TEXT]... PROJECT_DIR [JOB [ARGS...] [+ JOB [ARGS...]]...]}; jobs: {@code start},
 * {@code action ID}.
 */
public final class Main {
    /**
     * Parent of both the application and the project environment, so dispose() tears down
     * everything start built; main disposes the project on its own just before this.
     */
    private final Disposable myDisposable = Disposer.newDisposable();
    private final Map<Object, State> myStates = new LinkedHashMap<>();
    /**
     * Action id to class name from plugin.xml, including nested groups that name a class; the
     * "action", "generate-code" and "account-use" jobs look classes up here by id.
     */
    private final Map<String, String> myActions = new LinkedHashMap<>();
    /** The action classes of each group in plugin.xml, by the group's id. */
    private final Map<String, List<String>> myActionGroups = new LinkedHashMap<>();
    /**
     * Keyed by the action's class, not its id, so that action() can give a group child its
     * plugin.xml text when the child's class sets none.
     */
    private final Map<String, String> myActionTexts = new LinkedHashMap<>();
    /**
     * Class names of both startupActivity and postStartupActivity extensions, in plugin.xml order;
     * runStartupActivities runs them once, near the end of start.
     */
    private final List<String> myStartupActivities = new ArrayList<>();
    /**
     * The key (interface-class, or implementation-class where none is given) of each project
     * component, for the projectOpened pass in start after the modules load.
     */
    private final List<String> myProjectComponents = new ArrayList<>();
    /**
     * Whole moduleService elements are kept because modules exist only once HostModules loads;
     * registerModuleServices reads them for every module it is handed.
     */
    private final List<Element> myModuleServices = new ArrayList<>();
    /**
     * Tool window id to factory class, handed to LogJobs by the log jobs.
     */
    private final Map<String, String> myToolWindows = new LinkedHashMap<>();
    /**
     * Filled while plugin.xml is read and turned into instances after register returns, so their
     * constructors can take services plugin.xml declares.
     */
    private final List<String> myVcsClasses = new ArrayList<>();
    /**
     * The same list object is given to VcsJobs.Helper in start before register fills it, so the
     * helper sees every factory added afterwards.
     */
    private final List<String> myCheckinHandlerFactories = new ArrayList<>();
    /**
     * Root of the config and system folders that start sets as IntelliJ paths; main defaults it to
     * the project's .host folder.
     */
    private final File myConfigDir;
    private CoreApplicationEnvironment myAppEnvironment;
    private CoreProjectEnvironment myProjectEnvironment;
    private HostPlugin myPlugin;

    /**
     * Only records the folder; no environment exists until start runs, so getProject() must not be
     * called before it.
     */
    public Main(File configDir) {
        myConfigDir = configDir;
    }

    public static void main(String[] args) throws Exception {
        // Loaded by the application class loader, main loads Main a second time through
        // pluginClassLoader and calls that copy's main; the second call sees the plug-in loader,
        // skips this branch and does the real work, so the plug-in's and host's classes all come
        // from one loader.
        if (!(Main.class.getClassLoader() instanceof com.intellij.ide.plugins.cl.PluginClassLoader)) {
            try {
                pluginClassLoader().loadClass(Main.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Unwraps the reflective call so the job's own exception reaches the JVM; a cause
                // that is not an Exception (an Error) leaves the InvocationTargetException thrown
                // as it is.
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
            return;
        }
        HostPomModel.installLogger();
        List<String> rest = new ArrayList<>();
        File config = null;
        // --config and --answer each consume the following argument through ++i, so each needs a
        // value after it; every other argument is kept in order, the project folder first, then
        // the jobs.
        for (int i = 0; i < args.length; i++) {
            // Answers go to DialogWrapper.addAnswer in command-line order, one call per --answer.
            if (args[i].equals("--config")) config = new File(args[++i]);
            else if (args[i].equals("--answer")) DialogWrapper.addAnswer(args[++i]);
            else rest.add(args[i]);
        }
        // Without a project folder only the usage line is printed and the process ends normally,
        // with nothing started.
        if (rest.isEmpty()) {
            System.out.println("usage: Main [--config DIR] [--answer TEXT]... PROJECT_DIR [JOB [ARGS...] [+ JOB [ARGS...]]...]");
            return;
        }
        File projectDir = new File(rest.get(0)).getAbsoluteFile();
        // Example: "Main /w/proj" gives the config folder /w/proj/.host, which projectFiles leaves
        // out of the project's files.
        Main host = new Main(config != null ? config.getAbsoluteFile() : new File(projectDir, ".host"));
        // A disabled plug-in ends here: no job runs, no state is saved, nothing is disposed and
        // System.exit is not called.
        if (!host.start(projectDir)) return;
        // With no job named, "start" runs, which does nothing past the change-list refresh every
        // job begins with.
        List<String> jobs = rest.size() > 1 ? rest.subList(1, rest.size()) : List.of("start");
        int status = 0;
        try {
            // jobs joined by "+" run one after the other in the same run
            for (int from = 0, to; from < jobs.size(); from = to + 1) {
                // Worked example: jobs [psi, A.cls, +, tokens, A.cls]: from 0 finds "+" at 2, so
                // to is 2 and runJob("psi", [A.cls]); from 3 finds none, so to is 5 and
                // runJob("tokens", [A.cls]); from 6 ends the loop. Two "+" in a row make a job
                // named "+", which runJob reports as unknown.
                int plus = jobs.subList(from, jobs.size()).indexOf("+");
                to = plus < 0 ? jobs.size() : from + plus;
                host.runJob(jobs.get(from), jobs.subList(from + 1, to));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            status = 1;
        }
        // the process ends with the job, whatever its outcome (pooled threads may still be alive)
        host.saveStates();
        // the project first, as IntelliJ closes it before the application ends: its services may still register with the application as they end (smart pointers)
        Disposer.dispose(host.getProject());
        host.dispose();
        // Exits explicitly, with 0 when every job returned and 1 when one threw.
        System.exit(status);
    }

    /**
     * The plug-in's class loader, as IntelliJ gives each plug-in one: it defines the plug-in's classes, and the host's,
     * whose jobs call them; IntelliJ's classes and the libraries come from the class path.
     */
    public static ClassLoader pluginClassLoader() throws Exception {
        // The plug-in id for the loader comes from the same bundled plugin.xml that start reads.
        Element pluginXml;
        try (InputStream stream = Main.class.getResourceAsStream("/META-INF/plugin.xml")) {
            pluginXml = JDOMUtil.load(stream);
        }
        // The loader's one URL is where Main itself was loaded from and its parent is the current
        // loader; the prefix test picks the class names this loader takes, so plug-in and host
        // classes share it while the platform and libraries come from the parent.
        return new com.intellij.ide.plugins.cl.PluginClassLoader(new java.net.URL[]{Main.class.getProtectionDomain().getCodeSource().getLocation()},
                Main.class.getClassLoader(), PluginId.getId(pluginXml.getChildTextTrim("id")),
                name -> name.startsWith("com.norvadex.") || name.startsWith("icons.") || name.startsWith("host."));
    }

    /** The other plug-ins installed in the IDE: each folder of the config's plugins folder with its META-INF/plugin.xml. */
    private static void addInstalledPlugins() throws Exception {
        // Relies on start having set idea.config.path, as PathManager derives the config folder
        // from it; a missing plugins folder makes listFiles return null and nothing is added.
        File[] dirs = new File(PathManager.getConfigPath(), "plugins").listFiles();
        if (dirs == null) return;
        // Sorted so plug-ins register and print in the same order on every run, whatever order the
        // file system lists them in.
        java.util.Arrays.sort(dirs);
        for (File dir : dirs) {
            File descriptor = new File(dir, "META-INF/plugin.xml");
            // Folders without a descriptor, and plain files, are skipped.
            if (!descriptor.isFile()) continue;
            Element xml = JDOMUtil.load(descriptor.toPath(), null);
            // Each installed plug-in becomes a descriptor of id, name and version alone; none of
            // its classes or extensions are loaded.
            HostPlugin plugin = new HostPlugin(xml.getChildTextTrim("id"), xml.getChildTextTrim("name"), xml.getChildTextTrim("version"));
            PluginManager.addPlugin(plugin);
            System.out.println("[host] installed plug-in " + plugin.getName() + " " + plugin.getVersion() + " (" + dir.getName() + ")");
        }
    }

    /** Starts the environment, loads the plug-in and opens the project; false if the plug-in is disabled. */
    public boolean start(File projectDir) throws Exception {
        // Properties go in before any IntelliJ class reads them, as PathManager and the file
        // system take them from here.
        System.setProperty("java.awt.headless", "true");
        System.setProperty("idea.io.use.nio2", "true");
        System.setProperty("idea.config.path", new File(myConfigDir, "config").getPath());
        System.setProperty("idea.system.path", new File(myConfigDir, "system").getPath());
        // A home path given on the JVM command line wins; the "generate" job sets it again later.
        if (System.getProperty("idea.home.path") == null) System.setProperty("idea.home.path", myConfigDir.getPath());

        Element pluginXml;
        try (InputStream stream = Main.class.getResourceAsStream("/META-INF/plugin.xml")) {
            pluginXml = JDOMUtil.load(stream);
        }
        myPlugin = new HostPlugin(pluginXml.getChildTextTrim("id"), pluginXml.getChildTextTrim("name"), pluginXml.getChildTextTrim("version"));
        File disabled = new File(PathManager.getConfigPath(), "disabled_plugins.txt");
        // The disabled list is matched line by line against the exact plug-in id, before any
        // environment exists, so a disabled plug-in leaves nothing to dispose.
        if (disabled.exists() && FileUtil.loadLines(disabled).contains(myPlugin.getPluginId().getIdString())) {
            System.out.println("[host] plug-in " + myPlugin.getPluginId() + " is disabled (" + disabled + ")");
            return false;
        }
        // The host plug-in is added before the installed ones, so it comes first in
        // PluginManager's list.
        PluginManager.addPlugin(myPlugin);
        addInstalledPlugins();

        // The application, progress manager and local file system are swapped for host versions;
        // the other core services stay as CoreApplicationEnvironment builds them.
        myAppEnvironment = new CoreApplicationEnvironment(myDisposable, false) {
            @Override
            protected MockApplication createApplication(Disposable parentDisposable) {
                return new HostApplication(parentDisposable);
            }

            @Override
            protected com.intellij.openapi.progress.ProgressManager createProgressIndicatorProvider() {
                return new HostProgressManager();
            }

            @Override
            protected com.intellij.openapi.vfs.local.CoreLocalFileSystem createLocalFileSystem() {
                return new HostLocalFileSystem();
            }
        };
        // The PluginUtil registered here answers null whatever depth it is asked about.
        myAppEnvironment.getApplication().registerService(PluginUtil.class, (PluginUtil) depth -> null);
        myAppEnvironment.getApplication().registerService(TransactionGuard.class, new TransactionGuardImpl());
        // Smart pointers (members made from XML attributes keep one) ask this point for anchors.
        CoreApplicationEnvironment.registerApplicationExtensionPoint(com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.smartPointer.anchorProvider"),
                com.intellij.psi.impl.smartPointers.SmartPointerAnchorProvider.class);
        // The project is a HostProject rooted at the project folder, so its name, base path and
        // base folder come from that folder.
        myProjectEnvironment = new CoreProjectEnvironment(myDisposable, myAppEnvironment) {
            @Override
            protected MockProject createProject(PicoContainer parent, Disposable parentDisposable) {
                return new HostProject(parent, parentDisposable, projectDir);
            }

            @Override
            protected FileIndexFacade createFileIndexFacade() {
                return new MockFileIndexFacade(myProject) {
                    @Override
                    public boolean isInContent(@NotNull VirtualFile file) {
                        // Not strict, so the project folder itself counts: with /w/proj,
                        // /w/proj/src/A.cls and /w/proj are in content, /w/other/B.cls is not;
                        // source and source content answer the same.
                        return FileUtil.isAncestor(projectDir.getPath(), file.getPath(), false);
                    }

                    @Override
                    public boolean isInSource(@NotNull VirtualFile file) {
                        return isInContent(file);
                    }

                    @Override
                    public boolean isInSourceContent(@NotNull VirtualFile file) {
                        return isInContent(file);
                    }
                };
            }

            @Override
            protected ProjectScopeBuilder createProjectScopeBuilder() {
                return new CoreProjectScopeBuilder(myProject, myFileIndexFacade) {
                    @Override
                    public GlobalSearchScope buildAllScope() {
                        // The "all" scope covers every file, as no library or SDK roots are
                        // modelled to bound it.
                        return new EverythingGlobalScope(myProject);
                    }
                };
            }
        };
        // Called as soon as the project environment exists, since every registration in it goes to
        // getProject().
        registerProjectModel(projectDir);
        // file types by name, then, for a name of no type, by plugin.xml's file type detectors, which look at the open projects
        HostFileTypeRegistry fileTypes = new HostFileTypeRegistry(com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance());
        // The wrapper is built around the registry that exists at this point; from here
        // FileTypeRegistry.getInstance() returns the wrapper.
        com.intellij.openapi.fileTypes.FileTypeRegistry.ourInstanceGetter = () -> fileTypes;
        // The open projects are just the host project, which is what plugin.xml's file type
        // detectors get when they ask.
        myAppEnvironment.getApplication().registerService(com.intellij.openapi.project.ProjectManager.class, new com.intellij.openapi.project.ProjectManager() {
            @Override
            public com.intellij.openapi.project.Project[] getOpenProjects() {
                return new com.intellij.openapi.project.Project[] {getProject()};
            }
        });
        // XML, archive, JavaScript and CSS types go in before plugin.xml is read, so the plug-in's
        // extensions can rely on those languages existing.
        registerFileType(XmlFileType.INSTANCE, "xml");
        // archives, as IntelliJ types them
        registerFileType(com.intellij.ide.highlighter.ArchiveFileType.INSTANCE, "zip");
        registerFileType(com.intellij.ide.highlighter.ArchiveFileType.INSTANCE, "jar");
        myAppEnvironment.registerParserDefinition(new XMLParserDefinition());
        myAppEnvironment.registerParserDefinition(new HTMLParserDefinition());
        registerFileType(com.intellij.lang.javascript.JavaScriptFileType.INSTANCE, "js");
        myAppEnvironment.registerParserDefinition(new com.intellij.lang.javascript.JavascriptParserDefinition());
        registerFileType(com.intellij.lang.css.CssFileType.INSTANCE, "css");
        myAppEnvironment.registerParserDefinition(new com.intellij.lang.css.CSSParserDefinition());
        // Element manipulators let references change the text of JavaScript name leaves and XML
        // attribute values, as in a rename.
        myAppEnvironment.addExplicitExtension(ElementManipulators.INSTANCE, com.intellij.lang.javascript.JSNameTokenType.Leaf.class,
                new com.intellij.lang.javascript.JSNameTokenType.Manipulator());
        myAppEnvironment.addExplicitExtension(ElementManipulators.INSTANCE, XmlAttributeValue.class, new XmlAttributeValueManipulator());
        myAppEnvironment.addExplicitExtension(LanguageASTFactory.INSTANCE, XMLLanguage.INSTANCE, new XmlASTFactory());
        System.out.println("[host] plug-in " + myPlugin.getName() + " " + myPlugin.getVersion());
        // These project services are in place before register(pluginXml) runs, so services and
        // activities created from plugin.xml can ask for them.
        HostVcs.registerServices(getProject());
        getProject().registerService(com.intellij.openapi.vcs.AbstractVcsHelper.class, new VcsJobs.Helper(getProject(), myCheckinHandlerFactories));
        CreateJobs.registerProjectProperties(getProject());
        getProject().registerService(com.intellij.codeInsight.daemon.DaemonCodeAnalyzer.class, new HostDaemon(getProject()));
        // Reads plugin.xml into the extension area and this instance's collections; everything
        // below that creates plug-in objects depends on this having run.
        register(pluginXml);
        // the JavaScript plug-in's inspection that the plug-in's suppressor names, as the JavaScript plug-in registers it
        registerExtension(myAppEnvironment.getApplication().getExtensionArea(), "com.intellij", JDOMUtil.load(new java.io.ByteArrayInputStream((
                "<localInspection language='JavaScript' shortName='BadExpressionStatementJS' displayName='Expression statement which is not assignment or call'"
                + " groupName='JavaScript validity issues' enabledByDefault='true' level='WARNING'"
                + " implementationClass='com.sixrr.inspectjs.validity.BadExpressionStatementJSInspection'/>").getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        // the XML plug-in's inspection that asks the XML extensions, as the XML plug-in registers it
        registerExtension(myAppEnvironment.getApplication().getExtensionArea(), "com.intellij", JDOMUtil.load(new java.io.ByteArrayInputStream((
                "<localInspection language='HTML' shortName='RequiredAttributes' displayName='Missing required attribute' groupName='HTML'"
                + " enabledByDefault='true' level='WARNING' implementationClass='com.intellij.codeInspection.htmlInspections.RequiredAttributesInspection'/>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        // Only now, with plugin.xml read, are the vcs classes instantiated through create, so
        // their constructor arguments can be any service registered by then.
        List<com.intellij.openapi.vcs.AbstractVcs> vcss = new ArrayList<>();
        for (String vcsClass : myVcsClasses) vcss.add((com.intellij.openapi.vcs.AbstractVcs) create(loadClass(vcsClass)));
        HostVcs.registerVcss(getProject(), vcss);
        System.out.println("[host] project " + projectDir);
        ((HostModules) com.intellij.openapi.module.ModuleManager.getInstance(getProject())).load(projectDir);
        // Looking a component up creates it through its LazyService; components that are not
        // AbstractProjectComponent are still created but get no call.
        for (String component : myProjectComponents) {
            Object instance = getProject().getPicoContainer().getComponentInstance(component);
            if (instance instanceof AbstractProjectComponent) ((AbstractProjectComponent) instance).projectOpened();
        }
        // the model PSI changes run through, there for every job as in IntelliJ
        HostPomModel.install(getProject());
        // Startup activities run after the modules, the components and the PSI model are in place.
        runStartupActivities();
        // the first update of the change lists, as when IntelliJ opens a project
        com.intellij.openapi.vcs.changes.ChangeListManager.getInstance(getProject()).getAllChanges();
        return true;
    }

    /** The project's model: one content root, the project folder, whose source roots are the folders holding a package.xml; no libraries. */
    private void registerProjectModel(File projectDir) {
        // The project's file index, returned by the ProjectRootManager registered below.
        ProjectFileIndex fileIndex = new ProjectFileIndex() {
            @Override
            public VirtualFile getSourceRootForFile(@NotNull VirtualFile file) {
                // Walks up from the file itself while inside the project and returns the nearest
                // folder holding package.xml; example: /w/proj/src/classes/A.cls with
                // /w/proj/src/package.xml tries A.cls, then classes, then returns src; a file
                // outside the project gives null at once.
                for (VirtualFile dir = file; dir != null && isInSourceContent(dir); dir = dir.getParent()) {
                    if (dir.isDirectory() && dir.findChild("package.xml") != null) return dir;
                }
                return null;
            }

            @Override
            public boolean isInSourceContent(@NotNull VirtualFile file) {
                return FileUtil.isAncestor(projectDir.getPath(), file.getPath(), false);
            }

            @Override
            public boolean isInLibrarySource(@NotNull VirtualFile file) {
                return false;
            }

            @NotNull
            @Override
            public List<OrderEntry> getOrderEntriesForFile(@NotNull VirtualFile file) {
                // No order entries, matching a model without libraries.
                return Collections.emptyList();
            }

            @Override
            public com.intellij.openapi.module.Module getModuleForFile(@NotNull VirtualFile file) {
                // Module lookup goes through ModuleUtilCore, which reaches the HostModules
                // registered below.
                return com.intellij.openapi.module.ModuleUtilCore.findModuleForFile(file, getProject());
            }
        };
        // The host's code style manager is set on the project before plugin.xml's services, so
        // their code can format.
        getProject().registerService(CodeStyleManager.class, new HostCodeStyleManager(getProject()));
        getProject().registerService(ProjectRootManager.class, new ProjectRootManager() {
            @NotNull
            @Override
            public ProjectFileIndex getFileIndex() {
                return fileIndex;
            }

            @NotNull
            @Override
            protected com.intellij.openapi.project.Project getProject() {
                // Main.this is needed: a bare getProject() here would call this same overriding
                // method and recurse forever.
                return Main.this.getProject();
            }
        });
        getProject().registerService(ProjectLibraryTable.class, new HostModules.Libraries());
        // HostModules takes the parent disposable and the callback that gives each module it
        // creates the plugin.xml module services.
        getProject().registerService(com.intellij.openapi.module.ModuleManager.class, new HostModules(getProject(), myDisposable, this::registerModuleServices));
        // Registered before plugin.xml is read because the moduleType branch of registerExtension
        // registers into this manager.
        myAppEnvironment.getApplication().registerService(com.intellij.openapi.module.ModuleTypeManager.class, new com.intellij.openapi.module.ModuleTypeManager());
    }

    public MockProject getProject() {
        return myProjectEnvironment.getProject();
    }

    /**
     * Reads the extensionPoints, extensions, actions and project-components sections in that
     * order, so the plug-in's own points exist before its extensions are registered into them.
     */
    private void register(Element pluginXml) throws Exception {
        ExtensionsAreaImpl area = myAppEnvironment.getApplication().getExtensionArea();
        for (Element points : pluginXml.getChildren("extensionPoints")) {
            for (Element point : points.getChildren("extensionPoint")) {
                // Example: plug-in id "p.q" and name "foo" give "p.q.foo"; a qualifiedName
                // attribute is used as it stands.
                String name = point.getAttributeValue("qualifiedName", myPlugin.getPluginId().getIdString() + "." + point.getAttributeValue("name"));
                String beanClass = point.getAttributeValue("beanClass");
                // the plug-in's own extension point: its interface or bean class from the plug-in's class loader
                area.registerExtensionPoints(Collections.singletonList(beanClass != null
                        ? new com.intellij.openapi.extensions.impl.BeanExtensionPoint<>(name, beanClass, myPlugin, false)
                        : new com.intellij.openapi.extensions.impl.InterfaceExtensionPoint<>(name, point.getAttributeValue("interface"), myPlugin, null, false)), false);
                System.out.println("[host] extension point " + name);
            }
        }
        for (Element extensions : pluginXml.getChildren("extensions")) {
            // Each extension's point name is this namespace, com.intellij unless the section says
            // otherwise, joined to the tag name.
            String ns = extensions.getAttributeValue("defaultExtensionNs", "com.intellij");
            for (Element extension : extensions.getChildren()) {
                registerExtension(area, ns, extension);
            }
        }
        for (Element actions : pluginXml.getChildren("actions")) {
            registerActions(actions);
        }
        // Project components are registered lazily under their key; they are created by the
        // projectOpened pass in start, or earlier if something looks them up.
        for (Element components : pluginXml.getChildren("project-components")) {
            for (Element component : components.getChildren("component")) {
                String implementation = component.getChildTextTrim("implementation-class");
                String iface = component.getChild("interface-class") != null ? component.getChildTextTrim("interface-class") : implementation;
                ((DefaultPicoContainer) getProject().getPicoContainer()).registerComponent(new LazyService(iface, implementation));
                // The key, not the implementation, is recorded because start looks instances up by
                // it.
                myProjectComponents.add(iface);
                System.out.println("[host] project component " + iface);
            }
        }
    }

    /**
     * Walks an actions element or a group recursively; group lists grow only for direct children
     * of a "group" element, so actions sitting straight under "actions" belong to no group.
     */
    private void registerActions(Element group) {
        for (Element child : group.getChildren()) {
            if (child.getName().equals("action")) {
                myActions.put(child.getAttributeValue("id"), child.getAttributeValue("class"));
                if (child.getAttributeValue("text") != null) myActionTexts.put(child.getAttributeValue("class"), child.getAttributeValue("text"));
                // Group lists hold class names for actions but ids for references; action() tells
                // them apart by looking each entry up in myActions, where only ids are keys.
                if (group.getName().equals("group")) myActionGroups.computeIfAbsent(group.getAttributeValue("id"), id -> new ArrayList<>()).add(child.getAttributeValue("class"));
                System.out.println("[host] action " + child.getAttributeValue("id"));
            } else if (child.getName().equals("reference") && group.getName().equals("group")) {
                // A reference adds the referenced action's id to the enclosing group's list.
                myActionGroups.computeIfAbsent(group.getAttributeValue("id"), id -> new ArrayList<>()).add(child.getAttributeValue("ref"));
            } else {
                // Any other child is searched recursively; a nested group naming a class also
                // becomes an action under its id, which action() can later fill with the group's
                // children.
                if (child.getName().equals("group") && child.getAttributeValue("class") != null) {
                    myActions.put(child.getAttributeValue("id"), child.getAttributeValue("class"));
                    System.out.println("[host] action group " + child.getAttributeValue("id"));
                }
                registerActions(child);
            }
        }
    }

    /**
     * Tags the host handles itself return early; the rest fall to the default branch, which
     * registers the element in the extension area under ns + "." + tag.
     */
    private void registerExtension(ExtensionsAreaImpl area, String ns, Element extension) throws Exception {
        String tag = extension.getName();
        switch (tag) {
            case "applicationService":
            case "projectService": {
                String implementation = extension.getAttributeValue("serviceImplementation");
                // serviceInterface defaults to the implementation class name, which then serves as
                // the lookup key.
                String iface = extension.getAttributeValue("serviceInterface", implementation);
                // Application services go to the application container, project services to the
                // project's; both are created lazily by LazyService.
                MockComponentManager container = tag.equals("applicationService") ? myAppEnvironment.getApplication() : getProject();
                ((DefaultPicoContainer) container.getPicoContainer()).registerComponent(new LazyService(iface, implementation));
                System.out.println("[host] " + tag + " " + iface);
                return;
            }
            // The factory is instantiated and run at once; each type and extension it hands over
            // is registered through registerFileType.
            case "fileTypeFactory":
                ((FileTypeFactory) newInstance(extension.getAttributeValue("implementation"))).createFileTypes(new FileTypeConsumer() {
                    @Override
                    public void consume(@NotNull FileType fileType, @NotNull String extensions) {
                        // Example: "cls;trigger" registers the type for *.cls and *.trigger.
                        for (String extension : extensions.split(";")) registerFileType(fileType, extension);
                    }

                    @Override
                    public void consume(@NotNull FileType fileType, @NotNull FileNameMatcher... matchers) {
                        // Each matcher is cast to ExtensionFileNameMatcher, and the type is
                        // registered under its extension.
                        for (FileNameMatcher matcher : matchers) registerFileType(fileType, ((ExtensionFileNameMatcher) matcher).getExtension());
                    }
                });
                return;
            case "fileType": {
                // The file type is read from a static field of the class, by default INSTANCE.
                Class<?> typeClass = loadClass(extension.getAttributeValue("implementationClass"));
                FileType fileType = (FileType) typeClass.getField(extension.getAttributeValue("fieldName", "INSTANCE")).get(null);
                // A missing extensions attribute becomes "", whose split yields one empty string
                // that the isEmpty test skips, so no extension is registered.
                for (String ext : extension.getAttributeValue("extensions", "").split(";")) {
                    if (!ext.isEmpty()) registerFileType(fileType, ext);
                }
                return;
            }
            // The factory class is recorded for LogJobs and, through the lambda, instantiated anew
            // each time the window's content is built.
            case "toolWindow":
                myToolWindows.put(extension.getAttributeValue("id"), extension.getAttributeValue("factoryClass"));
                com.intellij.openapi.wm.ToolWindowManager.getInstance(getProject()).registerToolWindow(extension.getAttributeValue("id"),
                        (project, window) -> toolWindowFactory(extension.getAttributeValue("factoryClass")).createToolWindowContent(project, window));
                System.out.println("[host] tool window " + extension.getAttributeValue("id"));
                return;
            // Only recorded; start creates the VCS objects after the whole of plugin.xml is read.
            case "vcs":
                myVcsClasses.add(extension.getAttributeValue("vcsClass"));
                return;
            // Kept until HostModules creates modules; see registerModuleServices.
            case "moduleService":
                myModuleServices.add(extension);
                return;
            // Module types are instantiated now, with a no-argument constructor, and registered in
            // the application's ModuleTypeManager.
            case "moduleType": {
                com.intellij.openapi.module.ModuleType<?> type = (com.intellij.openapi.module.ModuleType<?>) newInstance(extension.getAttributeValue("implementationClass"));
                com.intellij.openapi.module.ModuleTypeManager.getInstance().registerModuleType(type);
                System.out.println("[host] module type " + type.getId());
                return;
            }
            case "lang.elementManipulator":
                // keyed by forClass, which the ClassExtension matches along the element's supertypes
                myAppEnvironment.addExplicitExtension(ElementManipulators.INSTANCE, loadClass(extension.getAttributeValue("forClass")),
                        (com.intellij.psi.ElementManipulator<?>) newInstance(extension.getAttributeValue("implementationClass")));
                System.out.println("[host] element manipulator " + describe(extension));
                return;
            // loadClass initializes the class, so the holder's static element types are created
            // now rather than on first use.
            case "stubElementTypeHolder":
                loadClass(extension.getAttributeValue("class"));
                System.out.println("[host] stub element types " + extension.getAttributeValue("class"));
                return;
            // Both startup tags share one list, and the activities run in plugin.xml order.
            case "postStartupActivity":
            case "startupActivity":
                myStartupActivities.add(extension.getAttributeValue("implementation"));
                System.out.println("[host] " + tag + " " + extension.getAttributeValue("implementation"));
                return;
            // No return here: the factory is recorded for the VCS jobs and also falls through to
            // the default branch, which registers it as an ordinary extension.
            case "checkinHandlerFactory":
                myCheckinHandlerFactories.add(extension.getAttributeValue("implementation"));
            default:
                String name = ns + "." + tag;
                // A point is registered only when none exists under that name, so the first
                // extension with a given tag decides its kind and bean class.
                if (!area.hasExtensionPoint(name)) {
                    // A tag without an implementation attribute is taken as a bean extension;
                    // reference contributors carry one but are beans too, and every other tag with
                    // an implementation gets an interface point typed as Object.
                    boolean bean = extension.getAttribute("implementation") == null || tag.equals("psi.referenceContributor");
                    area.registerExtensionPoint(name, bean ? beanClassFor(extension) : Object.class.getName(),
                            bean ? ExtensionPoint.Kind.BEAN_CLASS : ExtensionPoint.Kind.INTERFACE);
                }
                area.registerExtensions(name, Collections.singletonList(extension), myPlugin, null);
                System.out.println("[host] " + name + " " + describe(extension));
        }
    }

    /** Gives a new module the module services plugin.xml declares, created on first use. */
    private void registerModuleServices(HostModules.HostModule module) {
        for (Element extension : myModuleServices) {
            // A new LazyService per module, so each module gets its own instance of every module
            // service.
            String implementation = extension.getAttributeValue("serviceImplementation");
            ((DefaultPicoContainer) module.getPicoContainer()).registerComponent(new LazyService(extension.getAttributeValue("serviceInterface", implementation), implementation));
        }
    }

    /**
     * All file types go through here, so each registration is printed.
     */
    private void registerFileType(FileType fileType, String extension) {
        myAppEnvironment.registerFileType(fileType, extension);
        System.out.println("[host] file type " + fileType.getName() + " *." + extension);
    }

    /**
     * The specific tags are tested before the language and filetype attributes, so a
     * localInspection with a language attribute still gets LocalInspectionEP; an annotator with
     * language="X" gets LanguageExtensionPoint; a tag with neither attribute gets
     * KeyedLazyInstanceEP.
     */
    private static String beanClassFor(Element extension) {
        if (extension.getName().equals("psi.referenceContributor")) return "com.intellij.psi.impl.source.resolve.reference.PsiReferenceContributorEP";
        if (extension.getName().equals("localInspection")) return "com.intellij.codeInspection.LocalInspectionEP";
        if (extension.getName().equals("intentionAction")) return "com.intellij.codeInsight.intention.IntentionActionBean";
        if (extension.getAttribute("language") != null) return LanguageExtensionPoint.class.getName();
        if (extension.getAttribute("filetype") != null) return "com.intellij.openapi.fileTypes.FileTypeExtensionPoint";
        return "com.intellij.util.KeyedLazyInstanceEP";
    }

    /**
     * Example: an element with language="X" and implementationClass="a.B" gives "language=X
     * implementationClass=a.B"; an element without attributes gives an empty string.
     */
    private static String describe(Element extension) {
        StringBuilder builder = new StringBuilder();
        extension.getAttributes().forEach(attribute -> builder.append(builder.length() > 0 ? " " : "").append(attribute.getName()).append('=').append(attribute.getValue()));
        return builder.toString();
    }

    /**
     * Activities are made with their no-argument constructor, not through create, and run one
     * after another on the calling thread with the host project.
     */
    private void runStartupActivities() throws Exception {
        for (String activity : myStartupActivities) {
            ((StartupActivity) newInstance(activity)).runActivity(getProject());
        }
    }

    public void runJob(String job, List<String> args) throws Exception {
        // Between two user actions IntelliJ's background update brings the change lists up to date.
        com.intellij.openapi.vcs.changes.VcsDirtyScopeManager.getInstance(getProject()).markEverythingDirty();
        // These two lines run for every call, so jobs that call runJob again (editor-action,
        // retrieve, vcs-init, deploy-errors) refresh the change lists twice.
        com.intellij.openapi.vcs.changes.ChangeListManager.getInstance(getProject()).getAllChanges();
        switch (job) {
            case "start":
                break;
            case "action": {
                // args.get(0) is the action id; the class comes from myActions, so only actions
                // declared in plugin.xml can run.
                String actionClass = myActions.get(args.get(0));
                if (actionClass == null) {
                    System.out.println("[host] no action " + args.get(0));
                    return;
                }
                System.out.println("[host] running action " + args.get(0));
                // Extra arguments are file paths, so the action runs on them as a selection;
                // otherwise a fresh instance gets an event whose data gives the project and
                // nothing else, without update being called first.
                if (args.size() > 1) {
                    runActionOnSelection(action(args.get(0)), args.subList(1, args.size()));
                    break;
                }
                // As from the main menu: the event's data carries the project.
                ((AnAction) newInstance(actionClass)).actionPerformed(new AnActionEvent(getProject(), null, dataId -> "project".equals(dataId) ? getProject() : null));
                break;
            }
            case "editor-action": {
                // args.get(1) is the file; the editor is opened at offset 0 and the same arguments
                // run as an action, so the file also becomes the action's selection.
                VirtualFile file = virtualFile(args.get(1));
                com.intellij.openapi.fileEditor.FileEditorManager.getInstance(getProject()).openTextEditor(new com.intellij.openapi.fileEditor.OpenFileDescriptor(getProject(), file, 0), true);
                runJob("action", args);
                break;
            }
            case "retrieve": {
                // No arguments pick the module retrieval action; any arguments pick the selection
                // action with them as the selected paths.
                String id = args.isEmpty() ? "com.norvadex.apex.ide.project.plugin.RetrieveModuleAction" : "com.norvadex.apex.ide.project.plugin.RetrieveSelectionAction";
                List<String> actionArgs = new ArrayList<>(args);
                actionArgs.add(0, id);
                runJob("action", actionArgs);
                break;
            }
            case "new-project":
                new ProjectJobs(getProject()).newProject(args);
                break;
            case "import":
                new ProjectJobs(getProject()).importProject(args);
                break;
            case "settings":
                new ProjectJobs(getProject()).settingsPage(args.get(0));
                break;
            case "module-settings":
                new ProjectJobs(getProject()).moduleSettings(args);
                break;
            case "library-remove":
                new ProjectJobs(getProject()).removeLibrary(args.get(0));
                break;
            case "tokens":
                printTokens(psiFile(args.get(0)));
                break;
            case "psi":
                // Every root of the view provider is printed, as a file of several languages has
                // one PSI tree per language, then the injections found in each.
                for (PsiFile root : psiFile(args.get(0)).getViewProvider().getAllFiles()) {
                    System.out.print(DebugUtil.psiToString(root, false, true));
                }
                for (PsiFile root : psiFile(args.get(0)).getViewProvider().getAllFiles()) new EditorJobs(getProject()).printInjections(root);
                break;
            case "goto": {
                PsiFile file = psiFile(args.get(0));
                // a reference of a fragment a language injector puts there first (a JSON key in a Lightning attribute), else the file's
                com.intellij.openapi.util.Pair<PsiFile, Integer> injected = new EditorJobs(getProject()).injectedAt(file, offset(file, args.get(1)), "");
                PsiReference reference = injected != null ? injected.first.findReferenceAt(injected.second) : null;
                if (reference == null) reference = file.getViewProvider().findReferenceAt(offset(file, args.get(1)));
                if (reference == null) {
                    System.out.println("no reference at " + args.get(1));
                    break;
                }
                // A poly-variant reference is resolved only through multiResolve(false); any other
                // reference resolves once, and an unresolved one yields an empty result printed as
                // "nothing".
                PsiElement target = reference instanceof PsiPolyVariantReference ? null : reference.resolve();
                ResolveResult[] results = reference instanceof PsiPolyVariantReference
                        ? ((PsiPolyVariantReference) reference).multiResolve(false)
                        : target == null ? ResolveResult.EMPTY_ARRAY : new ResolveResult[]{new PsiElementResolveResult(target)};
                System.out.println("reference '" + reference.getCanonicalText() + "' resolves to:");
                if (results.length == 0) System.out.println("  nothing");
                for (ResolveResult result : results) {
                    System.out.println("  " + (result.getElement() == null ? "nothing" : describe(result.getElement())));
                }
                break;
            }
            case "usages": {
                PsiFile file = psiFile(args.get(0));
                PsiElement target = targetAt(file, offset(file, args.get(1)));
                System.out.println("usages of " + describe(target) + ":");
                // Every element of every project file is asked for its references and each is
                // tested with isReferenceTo, so the time grows with the whole project's size.
                for (VirtualFile projectFile : projectFiles()) {
                    PsiFile other = PsiManager.getInstance(getProject()).findFile(projectFile);
                    if (other == null) continue;
                    other.accept(new PsiRecursiveElementWalkingVisitor() {
                        @Override
                        public void visitElement(@NotNull PsiElement element) {
                            for (PsiReference reference : element.getReferences()) {
                                if (reference.isReferenceTo(target)) System.out.println("  " + position(reference.getElement()) + " " + element.getText());
                            }
                            super.visitElement(element);
                        }
                    });
                }
                break;
            }
            case "type": {
                PsiFile file = psiFile(args.get(0));
                // Not strict, so the leaf at the offset can itself be the expression; otherwise
                // the nearest enclosing ApexExpression is taken.
                ApexExpression expression = PsiTreeUtil.getParentOfType(file.findElementAt(offset(file, args.get(1))), ApexExpression.class, false);
                if (expression == null) {
                    System.out.println("no expression at " + args.get(1));
                    break;
                }
                MetaApexType type = ApexTypeInferenceProvider.getInstance().getTypeInference(expression).getInferredType();
                System.out.println(expression.getText() + " : " + (type == null ? "(unknown)" : type.getQualifiedName()));
                break;
            }
            case "members": {
                MetaApexType type = NewFullMetaManager.getInstance(getProject()).findTypeByName(args.get(0));
                if (type == null) {
                    System.out.println("no type " + args.get(0));
                    break;
                }
                System.out.println(type.getClass().getSimpleName() + " " + type.getQualifiedName());
                List<MetaEntity> members = new ArrayList<>();
                // Members are listed by kind: fields, relationships and record types, then
                // properties, constructors and inner types, then methods.
                if (type instanceof MetaSObject) {
                    members.addAll(((MetaSObject) type).getFields());
                    members.addAll(((MetaSObject) type).getRelationships());
                    members.addAll(((MetaSObject) type).getRecordTypes());
                }
                if (type instanceof MetaApexClass) {
                    members.addAll(((MetaApexClass) type).getProperties());
                    members.addAll(((MetaApexClass) type).getConstructors());
                    members.addAll(((MetaApexClass) type).getInnerTypes());
                }
                // A type that is both a MetaApexWithMethods and a MetaSObject takes its methods
                // from the first test, so they are added once.
                if (type instanceof MetaApexWithMethods) members.addAll(((MetaApexWithMethods) type).getMethods());
                else if (type instanceof MetaSObject) members.addAll(((MetaSObject) type).getMethods());
                for (MetaEntity member : members) System.out.println("  " + member.getClass().getSimpleName() + " " + member.getName() + values(member));
                break;
            }
            case "typing": {
                PsiFile file = psiFile(args.get(0));
                new TypingJobs(getProject()).type(file, offset(file, args.get(1)), args.get(2));
                break;
            }
            case "braces": {
                PsiFile file = psiFile(args.get(0));
                new TypingJobs(getProject()).braces(file, offset(file, args.get(1)));
                break;
            }
            case "smart-enter": {
                PsiFile file = psiFile(args.get(0));
                new TypingJobs(getProject()).smartEnter(file, offset(file, args.get(1)));
                break;
            }
            case "complete": {
                PsiFile file = psiFile(args.get(0));
                new EditorJobs(getProject()).complete(file, offset(file, args.get(1)), args.size() > 2 ? args.get(2) : null);
                break;
            }
            case "reformat": {
                PsiFile file = psiFile(args.get(0));
                // The whole file's range is formatted; null means no formatter exists for the
                // language, and the file is left as it was.
                String formatted = HostFormatter.format(file, file.getTextRange());
                if (formatted == null) {
                    System.out.println("[host] no formatter for " + file.getLanguage());
                    break;
                }
                System.out.print(formatted);
                // The text goes straight to disk through java.io, not through the VFS or a
                // document.
                FileUtil.writeToFile(new File(file.getVirtualFile().getPath()), formatted);
                break;
            }
            case "structure":
                new RefactorJobs(getProject()).structure(psiFile(args.get(0)));
                break;
            case "rename": {
                PsiFile file = psiFile(args.get(0));
                try {
                    // "-" passes -1 instead of an offset; the whole project's files are handed
                    // over for the rename to search.
                    new RefactorJobs(getProject()).rename(file, args.get(1).equals("-") ? -1 : offset(file, args.get(1)), args.get(2), projectFiles());
                } catch (IncorrectOperationException e) {
                    // as IntelliJ's rename, a refusal the plug-in or the element throws shows its message in an error dialog
                    Messages.showMessageDialog(null, e.getMessage(), "Rename", Messages.getErrorIcon());
                }
                break;
            }
            case "introduce": {
                PsiFile file = psiFile(args.get(1));
                // Here args.get(0) names what to introduce, and the file and position follow it.
                new RefactorJobs(getProject()).introduce(args.get(0), file, offset(file, args.get(2)));
                break;
            }
            case "change-signature": {
                PsiFile file = psiFile(args.get(0));
                new RefactorJobs(getProject()).changeSignature(file, offset(file, args.get(1)), projectFiles());
                break;
            }
            case "generate-code": {
                PsiFile file = psiFile(args.get(1));
                // args.get(0) is an action id whose class, looked up in myActions, is passed along
                // with it.
                new RefactorJobs(getProject()).generate(args.get(0), myActions.get(args.get(0)), file, offset(file, args.get(2)));
                break;
            }
            case "goto-super": {
                PsiFile file = psiFile(args.get(0));
                new RefactorJobs(getProject()).gotoSuper(file, offset(file, args.get(1)));
                break;
            }
            case "goto-class":
                new RefactorJobs(getProject()).gotoByName("com.intellij.gotoClassContributor", args.get(0));
                break;
            case "goto-symbol":
                new RefactorJobs(getProject()).gotoByName("com.intellij.gotoSymbolContributor", args.get(0));
                break;
            case "delete":
                new RefactorJobs(getProject()).delete(psiFile(args.get(0)).getVirtualFile(), projectFiles());
                break;
            case "hierarchy":
                new RefactorJobs(getProject()).hierarchy(args.get(0), projectFiles());
                break;
            case "line-markers":
                new RefactorJobs(getProject()).lineMarkers(psiFile(args.get(0)));
                break;
            case "folding":
                new RefactorJobs(getProject()).folding(psiFile(args.get(0)));
                break;
            case "highlight":
                new Highlighting(getProject()).printProblems(psiFile(args.get(0)));
                break;
            case "colors":
                // No argument or "--page" prints the color pages; any other first argument is a
                // file whose colors are printed.
                if (args.isEmpty() || args.get(0).equals("--page")) new Highlighting(getProject()).printColorPages();
                else new Highlighting(getProject()).printColors(psiFile(args.get(0)));
                break;
            case "vcs-init":
                // Without an argument the folder "src" becomes the action's selection.
                runJob("action", java.util.Arrays.asList("com.norvadex.apex.ide.vcs.actions.ApexVcsInitFromSources", args.isEmpty() ? "src" : args.get(0)));
                break;
            case "vcs-status":
                new VcsJobs(getProject(), myCheckinHandlerFactories).status();
                break;
            case "vcs-diff":
                new VcsJobs(getProject(), myCheckinHandlerFactories).diff(args.get(0));
                break;
            case "vcs-commit":
                new VcsJobs(getProject(), myCheckinHandlerFactories).commit(args);
                break;
            case "vcs-rollback":
                new VcsJobs(getProject(), myCheckinHandlerFactories).rollback(args);
                break;
            case "vcs-update":
                new VcsJobs(getProject(), myCheckinHandlerFactories).update();
                break;
            case "vcs-merge":
                new VcsJobs(getProject(), myCheckinHandlerFactories).merge(args.get(0), args.get(1));
                break;
            case "vcs-options":
                HostVcs.options(getProject(), args);
                break;
            case "deploy-errors": {
                // The deploy errors live in the project's memory, so the action runs in the same run as the highlighting.
                runJob("action", args);
                // args.get(0) is the action id and the rest are paths; the action gets them as its
                // selection, then each path's problems are printed.
                for (String path : args.subList(1, args.size())) new Highlighting(getProject()).printProblems(psiFile(path));
                break;
            }
            case "intentions": {
                PsiFile file = psiFile(args.get(0));
                new Highlighting(getProject()).intentions(file, offset(file, args.get(1))).forEach(System.out::println);
                break;
            }
            case "fix": {
                PsiFile file = psiFile(args.get(0));
                // Stamps are taken before the fix so printChangedFiles can tell which other
                // documents the fix touched.
                Map<VirtualFile, Long> before = documentStamps();
                PsiFile changed = new Highlighting(getProject()).apply(file, offset(file, args.get(1)), args.get(2));
                if (changed != null) {
                    System.out.print(changed.getText());
                    // The fixed file is written to disk first; printChangedFiles skips it and
                    // writes the other files that changed.
                    FileUtil.writeToFile(new File(file.getVirtualFile().getPath()), changed.getText());
                    printChangedFiles(before, file.getVirtualFile());
                } else {
                    System.out.println("[host] no fix or intention '" + args.get(2) + "' at " + args.get(1));
                }
                break;
            }
            case "write":
                write(virtualFile(args.get(0)), args.get(1));
                break;
            case "file-type":
                for (String path : args) System.out.println(path + ": " + virtualFile(path).getFileType().getName());
                break;
            case "paraminfo": {
                PsiFile file = psiFile(args.get(0));
                new EditorJobs(getProject()).parameterInfo(file, offset(file, args.get(1)));
                break;
            }
            case "hints":
                new EditorJobs(getProject()).hints(psiFile(args.get(0)));
                break;
            case "doc": {
                PsiFile file = psiFile(args.get(0));
                new EditorJobs(getProject()).documentation(file, offset(file, args.get(1)));
                break;
            }
            case "account-add":
                new OrgJobs(getProject()).accountAdd(args);
                break;
            case "account-use":
                new OrgJobs(getProject()).accountUse(myActions.get("com.norvadex.apex.ide.actions.SFSwitchAccountComboboxAction"), args);
                break;
            case "test-connection":
                new OrgJobs(getProject()).testConnection(args);
                break;
            case "run-tests":
                new TestJobs(getProject(), this::psiFile).runTests(args, false);
                break;
            case "run-tests-coverage":
                new TestJobs(getProject(), this::psiFile).runTests(args, true);
                break;
            case "goto-test":
                new TestJobs(getProject(), this::psiFile).gotoTest(args.get(0));
                break;
            case "create-test":
                new TestJobs(getProject(), this::psiFile).createTest(args.get(0));
                break;
            case "execute":
                new LogJobs(getProject(), myToolWindows).execute(args.get(0));
                break;
            case "store-execution":
                new LogJobs(getProject(), myToolWindows).storeExecution(args.get(0), args.get(1));
                break;
            case "executions":
                new LogJobs(getProject(), myToolWindows).executions();
                break;
            case "logs-listen":
                new LogJobs(getProject(), myToolWindows).listen(args.get(0));
                break;
            case "logs":
                new LogJobs(getProject(), myToolWindows).logs();
                break;
            case "log-open":
                // The first argument is a log unless it starts with "--", so "log-open
                // --user-debug-only" passes null and the flag.
                new LogJobs(getProject(), myToolWindows).openLog(args.isEmpty() || args.get(0).startsWith("--") ? null : args.get(0), args.contains("--user-debug-only"));
                break;
            case "logs-filter":
                new LogJobs(getProject(), myToolWindows).filterLogs(args);
                break;
            case "logs-clear":
                // The action groups from plugin.xml are passed, and the second argument is
                // optional.
                new LogJobs(getProject(), myToolWindows).clearLogs(args.get(0), args.size() > 1 ? args.get(1) : null, myActionGroups);
                break;
            case "log-levels":
                new LogJobs(getProject(), myToolWindows).logLevels(args);
                break;
            case "template": {
                PsiFile file = psiFile(args.get(0));
                new EditorJobs(getProject()).liveTemplate(file, offset(file, args.get(1)));
                break;
            }
            case "postfix": {
                PsiFile file = psiFile(args.get(0));
                new EditorJobs(getProject()).postfixTemplate(file, offset(file, args.get(1)));
                break;
            }
            case "generate":
                // The home path stays set for the rest of the run, including later jobs joined by
                // "+".
                System.setProperty("idea.home.path", new File(args.get(0)).getAbsolutePath());
                MetaGeneratorRunner.main(new String[0]);
                break;
            default:
                // An unknown job prints a line and returns normally, so the exit status stays 0.
                System.out.println("[host] unknown job " + job);
        }
    }

    /** Runs the action as the project view does for the files selected in it: the event's data carries the project, the module and the files. */
    private static com.intellij.openapi.wm.ToolWindowFactory toolWindowFactory(String factoryClass) {
        // The factory is created inside a lambda that cannot throw checked exceptions, so any
        // failure is rethrown as an IllegalStateException.
        try {
            return (com.intellij.openapi.wm.ToolWindowFactory) newInstance(factoryClass);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * runJob calls this only with at least one path, so selection[0] below exists; single-file
     * data keys answer for that first file alone.
     */
    private void runActionOnSelection(AnAction action, List<String> paths) {
        List<VirtualFile> files = new ArrayList<>();
        for (String path : paths) files.add(virtualFile(path));
        VirtualFile[] selection = files.toArray(VirtualFile.EMPTY_ARRAY);
        com.intellij.openapi.actionSystem.DataContext context = dataId -> {
            switch (dataId) {
                case "project": return getProject();
                case "virtualFileArray": return selection;
                case "virtualFile": return selection[0];
                // A folder has no PSI file, so the key answers null for it.
                case "psi.File": return selection[0].isDirectory() ? null : psiFile(selection[0].getPath());
                case "IDEView": return CreateJobs.ideView(getProject(), selection);
                case "module": return com.intellij.openapi.module.ModuleUtilCore.findModuleForFile(selection[0], getProject());
                default: return null;
            }
        };
        AnActionEvent event = new AnActionEvent(getProject(), null, context);
        // The file list is taken before update, so files the action creates show up in
        // printNewFiles.
        List<VirtualFile> before = projectFiles();
        action.update(event);
        // An enabled group is replaced by the child pickChild chooses, which gets a fresh event
        // and its own update; a null child ends the job silently.
        if (action instanceof com.intellij.openapi.actionSystem.ActionGroup && event.getPresentation().isEnabled()) {
            action = CreateJobs.pickChild((com.intellij.openapi.actionSystem.ActionGroup) action, event);
            if (action == null) return;
            event = new AnActionEvent(getProject(), null, context);
            action.update(event);
        }
        System.out.println("[host] " + event.getPresentation().getText() + (event.getPresentation().isEnabled() ? "" : " (disabled)"));
        // A disabled action is printed with "(disabled)" and not performed.
        if (event.getPresentation().isEnabled()) action.actionPerformed(event);
        CreateJobs.printNewFiles(before, projectFiles());
    }

    /** A file or folder of the project by its path relative to the project folder, or absolute. */
    private VirtualFile virtualFile(String path) {
        // Relative paths resolve against the project folder: "src/A.cls" in /w/proj is
        // /w/proj/src/A.cls; a path the file system cannot find throws IllegalArgumentException.
        File file = new File(path).isAbsolute() ? new File(path) : new File(getProject().getBasePath(), path);
        VirtualFile virtualFile = myAppEnvironment.getLocalFileSystem().findFileByIoFile(file);
        if (virtualFile == null) throw new IllegalArgumentException("no file " + file);
        return virtualFile;
    }

    /** A file of the project by its path relative to the project folder, or absolute. */
    public PsiFile psiFile(String path) {
        // Resolves paths like virtualFile does; PsiManager.findFile can still return null, as it
        // does for a folder.
        File file = new File(path).isAbsolute() ? new File(path) : new File(getProject().getBasePath(), path);
        VirtualFile virtualFile = myAppEnvironment.getLocalFileSystem().findFileByIoFile(file);
        if (virtualFile == null) throw new IllegalArgumentException("no file " + file);
        return PsiManager.getInstance(getProject()).findFile(virtualFile);
    }

    /** Writes the text into the file through the VFS in a write action, as the editor saves it; then what its listeners passed to invokeLater runs. */
    private void write(VirtualFile file, String text) throws java.io.IOException {
        // The text is encoded with the file's own charset.
        com.intellij.openapi.application.WriteAction.run(() -> file.setBinaryContent(text.getBytes(file.getCharset())));
        ((HostApplication) com.intellij.openapi.application.ApplicationManager.getApplication()).flushLater();
        System.out.println("[host] wrote " + file.getPath());
    }

    /**
     * Saves and prints the files that were not among those before (the IDE saves new files' documents), and each other
     * one but the saved file whose document changed since (the IDE saves every changed document when the command ends).
     */
    private void printChangedFiles(Map<VirtualFile, Long> before, VirtualFile saved) throws java.io.IOException {
        // For files that existed before, only an already cached PSI file is taken, so no new PSI
        // is built for them; new files are loaded through findFile.
        for (VirtualFile created : projectFiles()) {
            if (created.equals(saved)) continue;
            PsiFile psi = before.containsKey(created) ? ((PsiManagerEx) PsiManager.getInstance(getProject())).getFileManager().getCachedPsiFile(created) : PsiManager.getInstance(getProject()).findFile(created);
            com.intellij.openapi.editor.Document document = psi == null ? null : psi.getViewProvider().getDocument();
            // An old file is skipped when it has no document or its stamp is unchanged; example:
            // stamp 5 before and 7 now goes on, 5 and 5 is skipped.
            if (before.containsKey(created) && (document == null || document.getModificationStamp() == before.get(created))) continue;
            String text = document != null ? document.getText() : psi != null ? psi.getText() : "";
            // An old file whose text already equals the disk is not written again; new files are
            // written whatever their text.
            if (before.containsKey(created) && text.equals(FileUtil.loadFile(new File(created.getPath())))) continue;
            FileUtil.writeToFile(new File(created.getPath()), text);
            System.out.println("[host] wrote " + created.getPath() + ":");
            System.out.println(text);
        }
    }

    /** Each project file with the modification stamp of its document, -1 where it has none loaded. */
    private Map<VirtualFile, Long> documentStamps() {
        Map<VirtualFile, Long> stamps = new java.util.HashMap<>();
        for (VirtualFile file : projectFiles()) {
            // getCachedDocument loads no document, so files never opened stay at -1 and later
            // compare as changed once a document appears.
            com.intellij.openapi.editor.Document document = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getCachedDocument(file);
            stamps.put(file, document == null ? -1 : document.getModificationStamp());
        }
        return stamps;
    }

    /** Every file under the project folder, but the host's own. */
    public List<VirtualFile> projectFiles() {
        // Folders are left out and only files are listed, in the order the recursive walk visits
        // them.
        List<VirtualFile> files = new ArrayList<>();
        VfsUtilCore.processFilesRecursively(getProject().getBaseDir(), file -> {
            // The test is on "/.host/" anywhere in the path, so a config folder given by --config
            // under another name is listed like any other folder.
            if (!file.isDirectory() && !file.getPath().contains("/.host/")) files.add(file);
            return true;
        });
        return files;
    }

    /** An offset given as a number, or as LINE:COLUMN counted from 1. */
    private static int offset(PsiFile file, String position) {
        // Example: "120" is offset 120; "3:5" is line index 2, column index 4 of the file's text.
        if (!position.contains(":")) return Integer.parseInt(position);
        String[] parts = position.split(":");
        int offset = StringUtil.lineColToOffset(file.getText(), Integer.parseInt(parts[0]) - 1, Integer.parseInt(parts[1]) - 1);
        // lineColToOffset gives a negative value for a line or column past the text, which is
        // turned into an IllegalArgumentException here.
        if (offset < 0) throw new IllegalArgumentException("no position " + position);
        return offset;
    }

    private static PsiElement targetAt(PsiFile file, int offset) {
        PsiReference reference = file.findReferenceAt(offset);
        // A reference at the offset that resolves gives its target; otherwise the nearest named
        // element above the leaf at the offset is taken.
        PsiElement resolved = reference != null ? reference.resolve() : null;
        return resolved != null ? resolved : PsiTreeUtil.getParentOfType(file.findElementAt(offset), PsiNamedElement.class);
    }

    private static String position(PsiElement element) {
        PsiFile file = element.getContainingFile();
        if (file == null) return "(no file)";
        int offset = element.getTextRange().getStartOffset();
        // Example: in "ab\ncd" an element at offset 4 (the "d") is on line index 1, whose start is
        // 3, giving "name:2:2".
        int line = StringUtil.offsetToLineNumber(file.getText(), offset);
        return file.getName() + ":" + (line + 1) + ":" + (offset - StringUtil.lineColToOffset(file.getText(), line, 0) + 1);
    }

    /** A picklist field's values, or a record type's values per field, as the model keeps them. */
    private static String values(MetaEntity member) {
        // A field with a value set shows its value names as a list; a record type shows each
        // field's value names in a map; any other member gets an empty string.
        if (member instanceof MetaSObjectField && ((MetaSObjectField) member).getValueSet() != null) {
            return " " + ContainerUtil.map(((MetaSObjectField) member).getValueSet().getValueDefinitions(), MetaValueDefinitionItem::getFullName);
        }
        if (!(member instanceof MetaSObjectRecordType)) return "";
        Map<String, List<String>> values = new LinkedHashMap<>();
        ((MetaSObjectRecordType) member).getFieldToValueDefinitions().forEach((field, items) -> values.put(field, ContainerUtil.map(items, MetaValueDefinitionItem::getFullName)));
        return " " + values;
    }

    private static String describe(PsiElement element) {
        String name = element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : null;
        // The navigation element gives the location, so an element standing in for another is
        // reported where that other lives.
        PsiElement navigation = element.getNavigationElement();
        // File system items are reported by name; an element without a file or text range is
        // reported as "(built in)".
        String where = navigation instanceof PsiFileSystemItem ? "file " + ((PsiFileSystemItem) navigation).getName()
                : navigation.getContainingFile() != null && navigation.getTextRange() != null ? position(navigation) : "(built in)";
        return element.getClass().getSimpleName() + (name != null ? " " + name : "") + " at " + where;
    }

    private void printTokens(PsiFile file) {
        FileType fileType = file.getVirtualFile().getFileType();
        // The language of the file type comes first; a type with no language falls back to the PSI
        // file's language.
        Language language = fileType instanceof LanguageFileType ? ((LanguageFileType) fileType).getLanguage() : file.getLanguage();
        SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(language, getProject(), file.getVirtualFile());
        if (highlighter == null) {
            System.out.println("no highlighter for " + language);
            return;
        }
        Lexer lexer = highlighter.getHighlightingLexer();
        lexer.start(file.getText());
        // Each token prints its type, its start and end offsets, at most 40 characters of text
        // with newlines shown as \n, and its highlight keys joined by commas, if any.
        for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
            StringBuilder keys = new StringBuilder();
            for (TextAttributesKey key : highlighter.getTokenHighlights(type)) keys.append(keys.length() > 0 ? "," : "").append(key);
            String text = StringUtil.first(lexer.getTokenSequence().toString(), 40, true).replace("\n", "\\n");
            System.out.println(type + " [" + lexer.getTokenStart() + "," + lexer.getTokenEnd() + "] '" + text + "'" + (keys.length() > 0 ? " " + keys : ""));
        }
    }

    @SuppressWarnings("unchecked")
    private Object loadState(Object component) throws Exception {
        State state = component.getClass().getAnnotation(State.class);
        if (state == null || !(component instanceof PersistentStateComponent)) return component;
        myStates.put(component, state);
        File file = storageFile(state);
        if (file.exists()) {
            // Every "component" element in the storage file whose name matches the annotation is
            // loaded.
            for (Element element : JDOMUtil.load(file.toPath(), null).getChildren("component")) {
                if (!state.name().equals(element.getAttributeValue("name"))) continue;
                PersistentStateComponent<Object> persistent = (PersistentStateComponent<Object>) component;
                // A new bean of the class of the component's current state is made with its
                // no-argument constructor and filled from the XML, so getState() must return an
                // object of the bean class.
                Object bean = persistent.getState().getClass().getDeclaredConstructor().newInstance();
                XmlSerializer.deserializeInto(bean, element);
                persistent.loadState(bean);
            }
        }
        return component;
    }

    /** Writes each component's state as IntelliJ's storage files hold it: the serialized bean's content under {@code <component name="...">}, by file. */
    public void saveStates() throws Exception {
        // Components sharing a storage file end up under one "application" element, and each file
        // is written whole, holding only the components recorded in this run.
        Map<File, Element> files = new LinkedHashMap<>();
        for (Map.Entry<Object, State> entry : myStates.entrySet()) {
            Object bean = ((PersistentStateComponent<?>) entry.getKey()).getState();
            // A component whose state is null is still written, as an empty element that carries
            // only its name.
            Element component = new Element("component").setAttribute(attribute("name", entry.getValue().name()));
            if (bean != null) {
                Element state = XmlSerializer.serialize(bean);
                // The serialized element's attributes and content are cloned, as a JDOM node can
                // belong to one parent alone.
                for (Attribute attribute : state.getAttributes()) component.setAttribute(attribute.clone());
                for (Content content : state.getContent()) component.addContent(content.clone());
            }
            files.computeIfAbsent(storageFile(entry.getValue()), file -> new Element("application")).addContent(component);
        }
        for (Map.Entry<File, Element> file : files.entrySet()) {
            FileUtil.writeToFile(file.getKey(), JDOMUtil.writeElement(file.getValue()));
        }
    }

    /**
     * The attribute has no declared type and no namespace.
     */
    private static Attribute attribute(String name, String value) {
        return new Attribute(name, value, org.jdom.AttributeType.UNDECLARED, org.jdom.Namespace.NO_NAMESPACE);
    }

    /** The last storage of a component (the directory-based one, where there are several), under the config folder. */
    private static File storageFile(State state) {
        Storage[] storages = state.storages();
        // With no storages the file is the component name plus ".xml"; with several, the last one
        // counts, using value() and falling back to file() when value() is empty.
        String name = storages.length == 0 ? state.name() + ".xml" : storages[storages.length - 1].value().isEmpty() ? storages[storages.length - 1].file() : storages[storages.length - 1].value();
        // Example: "$APP_CONFIG$/foo.xml" becomes "foo.xml", stored as options/foo.xml under the
        // config folder.
        name = name.replaceFirst("^\\$(APP_CONFIG|PROJECT_CONFIG_DIR)\\$/", "");
        // A name that is still a macro has its "$" signs removed and is lower-cased:
        // "$PROJECT_FILE$" becomes "project_file.xml".
        if (name.startsWith("$")) name = name.replace("$", "").toLowerCase() + ".xml";
        return new File(PathManager.getConfigPath(), "options/" + name);
    }

    /**
     * Disposes the root disposable and with it every environment start built; main disposes the
     * project before this.
     */
    public void dispose() {
        Disposer.dispose(myDisposable);
    }

    /**
     * Uses the loader that loaded Main, which after the relaunch in main is the plug-in loader,
     * and initializes the class.
     */
    private static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, Main.class.getClassLoader());
    }

    /** The action of that id; a group class declared in plugin.xml with children gets them (a reference by its action's class), as IntelliJ adds them. */
    private AnAction action(String id) throws Exception {
        // A fresh instance each call, so children are added to a new group each time the job runs.
        AnAction action = (AnAction) newInstance(myActions.get(id));
        // Only a DefaultActionGroup that has no children of its own is filled from plugin.xml.
        if (action instanceof com.intellij.openapi.actionSystem.DefaultActionGroup && ((com.intellij.openapi.actionSystem.DefaultActionGroup) action).getChildren(null).length == 0) {
            for (String child : myActionGroups.getOrDefault(id, new ArrayList<>())) {
                // An entry that is an action id maps to its class; an entry that is already a
                // class name is not a key and passes through unchanged.
                String childClass = myActions.getOrDefault(child, child);
                AnAction childAction = (AnAction) newInstance(childClass);
                // A child without template text takes the text plugin.xml gave its class, if any.
                if (childAction.getTemplateText() == null) childAction.getTemplatePresentation().setText(myActionTexts.get(childClass));
                ((com.intellij.openapi.actionSystem.DefaultActionGroup) action).add(childAction);
            }
        }
        return action;
    }

    private static Object newInstance(String className) throws Exception {
        // Private constructors work as well, thanks to setAccessible; a class without a
        // no-argument constructor throws NoSuchMethodException.
        java.lang.reflect.Constructor<?> constructor = loadClass(className).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** A service created on first use: with the project as its argument where its constructor takes one, then its state loaded. */
    private final class LazyService implements ComponentAdapter {
        /**
         * The key under which the pico container finds the service, a class name as a string.
         */
        private final String myKey;
        private final String myImplementation;
        private Object myInstance;

        /**
         * Creates nothing; the class is not even loaded until an instance or the implementation is
         * asked for.
         */
        LazyService(String key, String implementation) {
            myKey = key;
            myImplementation = implementation;
        }

        @Override
        public Object getComponentKey() {
            return myKey;
        }

        /**
         * Loads the implementation class without creating an instance.
         */
        @Override
        public Class<?> getComponentImplementation() {
            try {
                return loadClass(myImplementation);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Synchronized so that threads asking at once share a single instance.
         */
        @Override
        public synchronized Object getComponentInstance(PicoContainer container) {
            if (myInstance == null) {
                try {
                    // myInstance is set before loadState runs, so if only the state loading
                    // throws, later lookups return the instance without its state; if creation
                    // throws, it stays null and the next lookup tries again.
                    myInstance = create(loadClass(myImplementation));
                    loadState(myInstance);
                } catch (Exception e) {
                    // The wrapped exception names the implementation class.
                    throw new IllegalStateException("cannot create service " + myImplementation, e);
                }
            }
            return myInstance;
        }
    }

    /** Creates a service by its fullest constructor whose arguments are the project or other services. */
    private Object create(Class<?> implementation) throws Exception {
        // Constructors are tried from most to fewest parameters, so the fullest one whose
        // arguments can all be found wins.
        java.lang.reflect.Constructor<?>[] constructors = implementation.getDeclaredConstructors();
        java.util.Arrays.sort(constructors, (a, b) -> b.getParameterCount() - a.getParameterCount());
        for (java.lang.reflect.Constructor<?> constructor : constructors) {
            Object[] arguments = new Object[constructor.getParameterCount()];
            // Stops filling at the first parameter that cannot be found, as arguments then becomes
            // null.
            for (int i = 0; arguments != null && i < arguments.length; i++) {
                Class<?> type = constructor.getParameterTypes()[i];
                // A parameter type HostProject can be assigned to, such as Project, MockProject or
                // Object, gets the project; any other is looked up by class name in the project
                // container, then the application's, which can create that service on the way.
                if (type.isAssignableFrom(HostProject.class)) arguments[i] = getProject();
                else if ((arguments[i] = getProject().getPicoContainer().getComponentInstance(type.getName())) == null
                        && (arguments[i] = myAppEnvironment.getApplication().getPicoContainer().getComponentInstance(type.getName())) == null) arguments = null;
            }
            // Example: with constructors (Project, Foo) and (), if no service is registered as
            // Foo, the no-argument one is used.
            if (arguments == null) continue;
            constructor.setAccessible(true);
            return constructor.newInstance(arguments);
        }
        // Reached when no constructor has arguments that can all be found, which includes a class
        // with no declared constructors.
        throw new NoSuchMethodException("no constructor of " + implementation + " takes the project or services");
    }

    /**
     * A mock project whose name is the project folder's name and whose base path is that folder.
     */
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
            // The base folder is looked up through the "file" file system on every call, so it is
            // null if the folder is absent.
            return com.intellij.openapi.vfs.local.CoreLocalFileSystem.class.cast(
                    com.intellij.openapi.vfs.VirtualFileManager.getInstance().getFileSystem("file")).findFileByIoFile(myBaseDir);
        }
    }

    /**
     * A plug-in descriptor carrying only id, name and version; path and build range are null.
     */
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
            // Every descriptor built here, the installed plug-ins' included, reports the host's
            // own class loader.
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
