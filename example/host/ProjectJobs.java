/*
 * Runs IntelliJ's project wizards and settings pages without a screen and prints what each one
 * shows. newProject finds the module type whose builder is named "Salesforce", picks a choice on
 * its options step and commits the module. importProject runs the import providers' wizard steps,
 * walks the folder once per structure detector and creates modules from the descriptors each
 * detector fills. moduleSettings and settingsPage build the settings components, print their
 * labels and buttons, and apply them as OK would. Answers come from DialogWrapper's queue: each is
 * peeked first and taken only when it names a choice on the page, so an answer that matches
 * nothing stays queued for a later page.
 */
package host;

import com.intellij.ide.util.importProject.ModuleDescriptor;
import com.intellij.ide.util.importProject.ProjectDescriptor;
import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.ide.util.projectWizard.importSources.DetectedProjectRoot;
import com.intellij.ide.util.projectWizard.importSources.DetectedSourceRoot;
import com.intellij.ide.util.projectWizard.importSources.ProjectStructureDetector;
import com.intellij.ide.util.projectWizard.importSources.impl.ProjectFromSourcesBuilderImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.impl.libraries.ProjectLibraryTable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.salesforce.client.impl.SFMetaTypesStorageComponent;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.NotNull;

/**
 * The host's part of the project jobs, as IntelliJ's wizards play it: the New Project wizard runs a module type's
 * builder with its options step, the import from sources walks the folders through the structure detectors and makes
 * the modules they lay out. The work is the plug-in's.
 */
final class ProjectJobs {
    /**
     * Used by every job; relative paths given on the command line resolve against its base path.
     */
    private final Project myProject;

    ProjectJobs(Project project) {
        myProject = project;
    }

    /** new-project DIR [empty]: the Salesforce module builder makes a module with DIR as its content root, retrieved from the project's account or empty. */
    void newProject(List<String> args) throws Exception {
        // Needs at least one argument, or get(0) throws; only a second argument spelled exactly
        // "empty" picks the empty project, and any other value means retrieve.
        File dir = absolute(args.get(0));
        boolean empty = args.size() > 1 && args.get(1).equals("empty");
        ModuleBuilder builder = null;
        // Every registered type gets a builder and has its name printed; when several are named
        // "Salesforce", the last one found is used.
        for (ModuleType<?> type : ModuleTypeManager.getInstance().getRegisteredTypes()) {
            ModuleBuilder candidate = type.createModuleBuilder();
            System.out.println("[wizard] project type " + candidate.getPresentableName());
            if ("Salesforce".equals(candidate.getPresentableName())) builder = candidate;
        }
        if (builder == null) {
            System.out.println("[wizard] no Salesforce project type");
            return;
        }
        // The module is named after the folder's last segment, so /work/acme becomes module "acme"
        // with that folder as its content root.
        builder.setName(dir.getName());
        builder.setContentEntryPath(dir.getPath());
        // Owns the options step's resources and is disposed once the module is committed.
        com.intellij.openapi.Disposable disposable = Disposer.newDisposable();
        ModuleWizardStep step = builder.getCustomOptionsStep(new WizardContext(myProject), disposable);
        if (step != null) {
            JComponent ui = step.getComponent();
            // click throws IllegalStateException when the page has no button with that text, which
            // ends the job before anything is committed.
            click(ui, empty ? "Empty" : "Retrieve existing");
            // The choice is written to the builder before validation, so validate judges the
            // clicked option rather than the step's default.
            step.updateDataModel();
            try {
                step.validate();
            } catch (ConfigurationException e) {
                System.out.println("[wizard] " + e.getMessage());
                // A refused step ends the job with only its message printed: no module is
                // committed and no layout or libraries are listed.
                return;
            }
        }
        System.out.println("[wizard] Finish: " + dir);
        builder.commitModule(myProject);
        ((HostApplication) ApplicationManager.getApplication()).flushLater();
        Disposer.dispose(disposable);
        printLayout(dir);
        // SObjects are stored only by a retrieve, so the empty project skips their listing.
        if (!empty) printSObjects();
        printLibraries();
    }

    /**
     * module-settings [MODULE]: Project Structure > Modules > the module (by default the first): the tabs the registered
     * module configuration editor providers give for its modifiable model, each printed with its labels and buttons; a
     * button the next --answer names is clicked; then OK: the tabs are applied and the model committed.
     */
    void moduleSettings(List<String> args) throws Exception {
        Module[] all = ModuleManager.getInstance(myProject).getModules();
        // With no argument the first module wins; with one, the first module whose name matches
        // exactly. An empty project yields null either way.
        Module module = java.util.Arrays.stream(all).filter(m -> args.isEmpty() || m.getName().equals(args.get(0))).findFirst().orElse(null);
        if (module == null) {
            System.out.println("[settings] no module " + (args.isEmpty() ? "in the project" : args.get(0)));
            return;
        }
        // One modifiable model is shared by every tab through the state below; nothing reaches the
        // module until it is committed after all tabs are applied.
        ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
        com.intellij.openapi.roots.ui.configuration.ModuleConfigurationState state = new com.intellij.openapi.roots.ui.configuration.ModuleConfigurationState() {
            @Override
            public ModifiableRootModel getRootModel() {
                return model;
            }

            @Override
            public Project getProject() {
                return myProject;
            }
        };
        System.out.println("[settings] Project Structure > Modules > " + module.getName() + " (" + ModuleType.get(module).getId() + ")");
        List<com.intellij.openapi.module.ModuleConfigurationEditor> editors = new ArrayList<>();
        // Tabs are gathered from every provider, in the extension point's order, and each provider
        // may give several.
        for (com.intellij.openapi.roots.ui.configuration.ModuleConfigurationEditorProvider provider : ApplicationManager.getApplication().getExtensionArea()
                .<com.intellij.openapi.roots.ui.configuration.ModuleConfigurationEditorProvider>getExtensionPoint("com.intellij.moduleConfigurationEditorProvider").getExtensionList()) {
            editors.addAll(java.util.Arrays.asList(provider.createEditors(state)));
        }
        if (editors.isEmpty()) System.out.println("  no tabs");
        for (com.intellij.openapi.module.ModuleConfigurationEditor editor : editors) {
            // reset loads the model's values into the editor before its component is created and
            // read.
            editor.reset();
            JComponent ui = editor.createComponent();
            System.out.println("  tab " + editor.getDisplayName());
            AbstractButton toClick = null;
            // flatten goes depth first, so labels and buttons print in layout order; when several
            // buttons carry the queued answer's text, the last one is clicked.
            for (Component component : flatten(ui)) {
                if (component instanceof javax.swing.JLabel) System.out.println("    " + ((javax.swing.JLabel) component).getText());
                if (component instanceof AbstractButton) {
                    String text = ((AbstractButton) component).getText();
                    System.out.println("    [" + text + "]");
                    if (text.equals(com.intellij.openapi.ui.DialogWrapper.peekAnswer())) toClick = (AbstractButton) component;
                }
            }
            if (toClick != null) {
                // Takes the answer that was peeked, so each tab consumes at most one answer.
                System.out.println("  > " + com.intellij.openapi.ui.DialogWrapper.pollAnswer());
                toClick.doClick(0);
                ((HostApplication) ApplicationManager.getApplication()).flushLater();
            }
        }
        System.out.println("[settings] OK");
        for (com.intellij.openapi.module.ModuleConfigurationEditor editor : editors) {
            // Only changed tabs apply, but every tab saves its data and releases its components
            // before the shared model is committed.
            if (editor.isModified()) editor.apply();
            editor.saveData();
            editor.disposeUIResources();
        }
        model.commit();
    }

    /**
     * settings NAME: the project settings page of that display name among plugin.xml's projectConfigurable entries
     * (an instance, or a provider's page where it can create one), printed with its labels and buttons, then OK.
     */
    void settingsPage(String name) throws Exception {
        org.jdom.Element pluginXml;
        // plugin.xml is read from the classpath of this class's loader, the one the plug-in's
        // classes load from.
        try (java.io.InputStream stream = ProjectJobs.class.getResourceAsStream("/META-INF/plugin.xml")) {
            pluginXml = com.intellij.openapi.util.JDOMUtil.load(stream);
        }
        for (org.jdom.Element extensions : pluginXml.getChildren("extensions")) {
            for (org.jdom.Element extension : extensions.getChildren("projectConfigurable")) {
                com.intellij.openapi.options.Configurable page = null;
                // A provider attribute takes precedence over an instance attribute; a provider
                // that cannot create its page yields no page and the entry is skipped.
                if (extension.getAttribute("provider") != null) {
                    com.intellij.openapi.options.ConfigurableProvider provider = (com.intellij.openapi.options.ConfigurableProvider) create(extension.getAttributeValue("provider"));
                    if (provider.canCreateConfigurable()) page = provider.createConfigurable();
                } else if (extension.getAttribute("instance") != null) {
                    page = (com.intellij.openapi.options.Configurable) create(extension.getAttributeValue("instance"));
                }
                // Every entry's class is created until one matches, and the first page whose
                // display name equals the name wins.
                if (page == null || !name.equals(page.getDisplayName())) continue;
                System.out.println("[settings] " + name);
                // The component is created before reset so reset has fields to fill.
                JComponent ui = page.createComponent();
                page.reset();
                for (Component component : flatten(ui)) {
                    if (component instanceof javax.swing.JLabel) System.out.println("  " + ((javax.swing.JLabel) component).getText());
                    if (component instanceof AbstractButton) System.out.println("  [" + ((AbstractButton) component).getText() + "]");
                }
                System.out.println("[settings] OK");
                if (page.isModified()) page.apply();
                page.disposeUIResources();
                // Only one page is shown; the message below is reached only when no entry matched.
                return;
            }
        }
        System.out.println("[settings] no page " + name);
    }

    /** A settings class made with the project where its constructor takes it. */
    private Object create(String className) throws Exception {
        // Loaded and initialized through this class's loader, the one that also loads the
        // plug-in's settings classes.
        Class<?> type = Class.forName(className, true, ProjectJobs.class.getClassLoader());
        try {
            // A constructor taking the Project is preferred; otherwise the public no-argument one
            // is used, and if neither exists NoSuchMethodException propagates.
            return type.getConstructor(Project.class).newInstance(myProject);
        } catch (NoSuchMethodException e) {
            return type.getConstructor().newInstance();
        }
    }

    /** library-remove NAME: the Libraries page's Remove on a project library; then whether the library's folder is left on disk, and the libraries left. */
    void removeLibrary(String name) {
        // The source roots are captured before removal, since the removed library can no longer be
        // found by name; an unknown name gives no roots but the removal is still asked for.
        VirtualFile[] roots = java.util.Arrays.stream(ProjectLibraryTable.getInstance(myProject).getLibraries())
                .filter(library -> name.equals(library.getName())).findFirst()
                .map(library -> library.getRootProvider().getFiles(com.intellij.openapi.roots.OrderRootType.SOURCES)).orElse(VirtualFile.EMPTY_ARRAY);
        ((HostModules.Libraries) ProjectLibraryTable.getInstance(myProject)).remove(name);
        File base = new File(myProject.getBasePath());
        for (VirtualFile root : roots) {
            // Each former source folder is checked on the real disk, not the virtual file system.
            System.out.println("  sources " + relative(base, new File(root.getPath())) + (new File(root.getPath()).exists() ? " still on disk" : " deleted"));
        }
        printLibraries();
    }

    /** The project's libraries (a managed package's sources, under the project's lib folder), with their kind, roots and files. */
    private void printLibraries() {
        File base = new File(myProject.getBasePath());
        for (com.intellij.openapi.roots.libraries.Library library : ProjectLibraryTable.getInstance(myProject).getLibraries()) {
            // A library without a kind prints as "plain".
            com.intellij.openapi.roots.libraries.PersistentLibraryKind<?> kind = ((com.intellij.openapi.roots.impl.libraries.LibraryEx) library).getKind();
            System.out.println("library " + library.getName() + " (" + (kind == null ? "plain" : kind.getKindId()) + ")");
            for (VirtualFile root : library.getRootProvider().getFiles(com.intellij.openapi.roots.OrderRootType.SOURCES)) {
                System.out.println("  sources " + relative(base, new File(root.getPath())));
                List<String> paths = new ArrayList<>();
                // Each source root's files are listed relative to that root and sorted, so the
                // output does not depend on directory order.
                collect(new File(root.getPath()), new File(root.getPath()), paths);
                paths.stream().sorted().forEach(path -> System.out.println("    " + path));
            }
        }
    }

    /** import DIR: walks DIR through the structure detectors, prints the roots they find and makes the modules they lay out. */
    void importProject(List<String> args) throws Exception {
        File base = absolute(args.get(0));
        // the wizard's steps the import providers add after the root detection, answered by --answer (an item or a choice's text)
        WizardContext context = new WizardContext(myProject);
        // The builder carries the base folder and collects the configuration updaters the
        // detectors register; the context hands it to the providers' steps.
        ProjectFromSourcesBuilderImpl builder = new ProjectFromSourcesBuilderImpl(base.getPath());
        context.setProjectBuilder(builder);
        com.intellij.ide.util.newProjectWizard.StepSequence sequence = new com.intellij.ide.util.newProjectWizard.StepSequence();
        for (com.intellij.ide.util.projectWizard.ImportFromSourcesProvider provider : ApplicationManager.getApplication().getExtensionArea()
                .<com.intellij.ide.util.projectWizard.ImportFromSourcesProvider>getExtensionPoint("com.intellij.projectImportProvider").getExtensionList()) {
            provider.addSteps(sequence, context, null);
        }
        List<ModuleWizardStep> steps = new ArrayList<>();
        // Invisible steps are skipped. For each visible one, updateStep refreshes it from the
        // context, answer changes its choices, and updateDataModel writes them back.
        for (ModuleWizardStep step : sequence.getAllSteps()) {
            if (!step.isStepVisible()) continue;
            steps.add(step);
            step.updateStep();
            answer(step);
            step.updateDataModel();
        }
        List<Module> modules = new ArrayList<>();
        List<ProjectStructureDetector> detectors = ApplicationManager.getApplication().getExtensionArea()
                .<ProjectStructureDetector>getExtensionPoint("com.intellij.projectStructureDetector").getExtensionList();
        List<DetectedProjectRoot> roots = new ArrayList<>();
        // Each detector walks the whole tree on its own, with its own list of roots and its own
        // descriptor, so a folder may be detected by several detectors.
        for (ProjectStructureDetector detector : detectors) {
            List<DetectedProjectRoot> found = new ArrayList<>();
            detect(detector, base, base, found);
            for (DetectedProjectRoot root : found) {
                System.out.println("[import] detected " + root.getRootTypeName() + " source root " + relative(base, root.getDirectory()));
            }
            ProjectDescriptor descriptor = new ProjectDescriptor();
            // The detector gets a copy, so whatever it does to the list leaves the roots gathered
            // for this run unchanged.
            detector.setupProjectStructure(new ArrayList<>(found), descriptor, builder);
            // Modules are created as soon as a detector lays them out, before the next detector
            // runs.
            for (ModuleDescriptor moduleDescriptor : descriptor.getModules()) modules.add(createModule(moduleDescriptor));
            roots.addAll(found);
        }
        if (roots.isEmpty()) System.out.println("[import] no source roots found under " + base);
        System.out.println("[wizard] Finish");
        // Steps hear of Finish only after every module exists, so they can act on the created
        // modules.
        for (ModuleWizardStep step : steps) step.onWizardFinished();
        // Each updater gets an empty models provider and a supplier of the modules created above.
        for (ProjectFromSourcesBuilderImpl.ProjectConfigurationUpdater updater : builder.getConfigurationUpdaters()) {
            updater.updateProject(myProject, new com.intellij.openapi.roots.ModifiableModelsProvider() {
            }, () -> modules.toArray(Module.EMPTY_ARRAY));
        }
        ((HostApplication) ApplicationManager.getApplication()).flushLater();
        printLibraries();
    }

    /** Prints a wizard step's choices (combo box items, radio buttons) and takes the next answers that name one of them. */
    private static void answer(ModuleWizardStep step) {
        // For each combo box and radio button in layout order, the choices print and the queued
        // answer is consumed only when it names one of them.
        System.out.println("[wizard] step " + step.getClass().getSimpleName());
        for (Component component : flatten(step.getComponent())) {
            if (component instanceof javax.swing.JComboBox) {
                javax.swing.JComboBox<?> combo = (javax.swing.JComboBox<?>) component;
                List<String> items = new ArrayList<>();
                for (int i = 0; i < combo.getItemCount(); i++) items.add(String.valueOf(combo.getItemAt(i)));
                System.out.println("  combo " + items + ": " + combo.getSelectedItem());
                String answer = com.intellij.openapi.ui.DialogWrapper.peekAnswer();
                if (answer != null && items.contains(answer)) {
                    // pollAnswer returns the same answer that was peeked, so indexOf finds it; for
                    // items [A, B] and answer "B" the index is 1.
                    combo.setSelectedIndex(items.indexOf(com.intellij.openapi.ui.DialogWrapper.pollAnswer()));
                    System.out.println("  > " + answer);
                }
            } else if (component instanceof JRadioButton) {
                JRadioButton button = (JRadioButton) component;
                System.out.println("  (" + (button.isSelected() ? "x" : " ") + ") " + button.getText() + (button.isEnabled() ? "" : " (disabled)"));
                String answer = com.intellij.openapi.ui.DialogWrapper.peekAnswer();
                // A disabled button never takes an answer, even when its text matches.
                if (button.isEnabled() && button.getText().equals(answer)) {
                    button.setSelected(true);
                    System.out.println("  > " + com.intellij.openapi.ui.DialogWrapper.pollAnswer());
                }
            }
        }
    }

    /** The folder walk of IntelliJ's root detection: a detector sees each folder with its children until it skips them. */
    private static void detect(ProjectStructureDetector detector, File base, File dir, List<DetectedProjectRoot> result) {
        // listFiles returns null for a file or an unreadable folder, which ends that branch.
        File[] children = dir.listFiles();
        if (children == null) return;
        // Sorting keeps the walk and the detected roots in the same order on every run.
        java.util.Arrays.sort(children);
        // The detector sees all children, hidden ones included, but SKIP_CHILDREN stops the
        // descent below this folder.
        if (detector.detectRoots(dir, children, base, result) == ProjectStructureDetector.DirectoryProcessingResult.SKIP_CHILDREN) return;
        for (File child : children) {
            // Folders whose name starts with a dot are never entered.
            if (child.isDirectory() && !child.getName().startsWith(".")) detect(detector, base, child, result);
        }
    }

    private Module createModule(ModuleDescriptor descriptor) throws Exception {
        // The module file path and type both come from the descriptor the detector filled.
        Module module = ModuleManager.getInstance(myProject).newModule(descriptor.computeModuleFilePath(), descriptor.getModuleType().getId());
        ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
        VirtualFile contentRoot = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(descriptor.getContentRoot());
        // A content root missing from the virtual file system leaves the module without content
        // and its model uncommitted.
        if (contentRoot == null) return module;
        ContentEntry entry = model.addContentEntry(contentRoot);
        for (DetectedSourceRoot root : descriptor.getSourceRoots()) {
            VirtualFile sourceRoot = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(root.getDirectory());
            // Source roots not found are skipped; each is added as a production root with the
            // detector's package prefix.
            if (sourceRoot != null) entry.addSourceFolder(sourceRoot, false, root.getPackagePrefix());
        }
        model.commit();
        return module;
    }

    /** The files under the folder, but the host's own. */
    private static void printLayout(File dir) {
        System.out.println("files:");
        List<String> paths = new ArrayList<>();
        collect(dir, dir, paths);
        paths.stream().sorted().forEach(path -> System.out.println("  " + path));
    }

    /**
     * Builds paths relative to base, so /p/src/a.cls under base /p becomes "src/a.cls".
     */
    private static void collect(File base, File dir, List<String> paths) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // The host's ".host" folder is skipped at every depth, not only at the top.
            if (child.getName().equals(".host")) continue;
            if (child.isDirectory()) {
                String[] grandChildren = child.list();
                // Only empty folders get their own entry, with a trailing slash; other folders
                // show through their files.
                if (grandChildren != null && grandChildren.length == 0) paths.add(relative(base, child) + "/");
                collect(base, child, paths);
            } else {
                paths.add(relative(base, child));
            }
        }
    }

    private void printSObjects() {
        Collection<MetaSObject> sObjects = SFMetaTypesStorageComponent.getInstance(myProject).getSObjects();
        // The count prints first, then the names sorted.
        System.out.println("SObjects stored (sf.types.xml): " + sObjects.size());
        sObjects.stream().map(MetaSObject::getName).sorted().forEach(name -> System.out.println("  " + name));
    }

    private File absolute(String path) {
        File file = new File(path);
        // Relative paths resolve under the project's base and are normalized, so "../other" from
        // /work/proj becomes /work/other.
        return (file.isAbsolute() ? file : new File(myProject.getBasePath(), path)).getAbsoluteFile().toPath().normalize().toFile();
    }

    private static String relative(File base, File file) {
        String path = FileUtil.getRelativePath(base, file);
        // A file with no relative path to base prints as its own path; otherwise separators become
        // forward slashes.
        return path == null ? file.getPath() : FileUtil.toSystemIndependentName(path);
    }

    /**
     * Uses the first button in depth-first order with exactly that text.
     */
    private static void click(Container ui, String text) {
        for (Component component : flatten(ui)) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                System.out.println("[wizard] choose " + text);
                // A radio button is only selected, so its action listeners do not fire; any other
                // button is clicked with no press delay.
                if (component instanceof JRadioButton) ((JRadioButton) component).setSelected(true);
                else ((AbstractButton) component).doClick(0);
                return;
            }
        }
        throw new IllegalStateException("no " + text + " on the page");
    }

    /**
     * Lists every descendant parent-first, without the container itself; every Swing component is
     * a Container, so the recursion reaches all levels.
     */
    private static List<Component> flatten(Container container) {
        List<Component> all = new ArrayList<>();
        for (Component component : container.getComponents()) {
            all.add(component);
            if (component instanceof Container) all.addAll(flatten((Container) component));
        }
        return all;
    }
}
