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
    private final Project myProject;

    ProjectJobs(Project project) {
        myProject = project;
    }

    /** new-project DIR [empty]: the Salesforce module builder makes a module with DIR as its content root, retrieved from the project's account or empty. */
    void newProject(List<String> args) throws Exception {
        File dir = absolute(args.get(0));
        boolean empty = args.size() > 1 && args.get(1).equals("empty");
        ModuleBuilder builder = null;
        for (ModuleType<?> type : ModuleTypeManager.getInstance().getRegisteredTypes()) {
            ModuleBuilder candidate = type.createModuleBuilder();
            System.out.println("[wizard] project type " + candidate.getPresentableName());
            if ("Salesforce".equals(candidate.getPresentableName())) builder = candidate;
        }
        if (builder == null) {
            System.out.println("[wizard] no Salesforce project type");
            return;
        }
        builder.setName(dir.getName());
        builder.setContentEntryPath(dir.getPath());
        com.intellij.openapi.Disposable disposable = Disposer.newDisposable();
        ModuleWizardStep step = builder.getCustomOptionsStep(new WizardContext(myProject), disposable);
        if (step != null) {
            JComponent ui = step.getComponent();
            click(ui, empty ? "Empty" : "Retrieve existing");
            step.updateDataModel();
            try {
                step.validate();
            } catch (ConfigurationException e) {
                System.out.println("[wizard] " + e.getMessage());
                return;
            }
        }
        System.out.println("[wizard] Finish: " + dir);
        builder.commitModule(myProject);
        ((HostApplication) ApplicationManager.getApplication()).flushLater();
        Disposer.dispose(disposable);
        printLayout(dir);
        if (!empty) printSObjects();
    }

    /** import DIR: walks DIR through the structure detectors, prints the roots they find and makes the modules they lay out. */
    void importProject(List<String> args) throws Exception {
        File base = absolute(args.get(0));
        List<ProjectStructureDetector> detectors = ApplicationManager.getApplication().getExtensionArea()
                .<ProjectStructureDetector>getExtensionPoint("com.intellij.projectStructureDetector").getExtensionList();
        List<DetectedProjectRoot> roots = new ArrayList<>();
        for (ProjectStructureDetector detector : detectors) {
            List<DetectedProjectRoot> found = new ArrayList<>();
            detect(detector, base, base, found);
            for (DetectedProjectRoot root : found) {
                System.out.println("[import] detected " + root.getRootTypeName() + " source root " + relative(base, root.getDirectory()));
            }
            ProjectDescriptor descriptor = new ProjectDescriptor();
            detector.setupProjectStructure(new ArrayList<>(found), descriptor, new ProjectFromSourcesBuilderImpl(base.getPath()));
            for (ModuleDescriptor moduleDescriptor : descriptor.getModules()) createModule(moduleDescriptor);
            roots.addAll(found);
        }
        if (roots.isEmpty()) System.out.println("[import] no source roots found under " + base);
    }

    /** The folder walk of IntelliJ's root detection: a detector sees each folder with its children until it skips them. */
    private static void detect(ProjectStructureDetector detector, File base, File dir, List<DetectedProjectRoot> result) {
        File[] children = dir.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        if (detector.detectRoots(dir, children, base, result) == ProjectStructureDetector.DirectoryProcessingResult.SKIP_CHILDREN) return;
        for (File child : children) {
            if (child.isDirectory() && !child.getName().startsWith(".")) detect(detector, base, child, result);
        }
    }

    private void createModule(ModuleDescriptor descriptor) throws Exception {
        Module module = ModuleManager.getInstance(myProject).newModule(descriptor.computeModuleFilePath(), descriptor.getModuleType().getId());
        ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
        VirtualFile contentRoot = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(descriptor.getContentRoot());
        if (contentRoot == null) return;
        ContentEntry entry = model.addContentEntry(contentRoot);
        for (DetectedSourceRoot root : descriptor.getSourceRoots()) {
            VirtualFile sourceRoot = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(root.getDirectory());
            if (sourceRoot != null) entry.addSourceFolder(sourceRoot, false, root.getPackagePrefix());
        }
        model.commit();
    }

    /** The files under the folder, but the host's own. */
    private static void printLayout(File dir) {
        System.out.println("files:");
        List<String> paths = new ArrayList<>();
        collect(dir, dir, paths);
        paths.stream().sorted().forEach(path -> System.out.println("  " + path));
    }

    private static void collect(File base, File dir, List<String> paths) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.getName().equals(".host")) continue;
            if (child.isDirectory()) {
                String[] grandChildren = child.list();
                if (grandChildren != null && grandChildren.length == 0) paths.add(relative(base, child) + "/");
                collect(base, child, paths);
            } else {
                paths.add(relative(base, child));
            }
        }
    }

    private void printSObjects() {
        Collection<MetaSObject> sObjects = SFMetaTypesStorageComponent.getInstance(myProject).getSObjects();
        System.out.println("SObjects stored (sf.types.xml): " + sObjects.size());
        sObjects.stream().map(MetaSObject::getName).sorted().forEach(name -> System.out.println("  " + name));
    }

    private File absolute(String path) {
        File file = new File(path);
        return (file.isAbsolute() ? file : new File(myProject.getBasePath(), path)).getAbsoluteFile().toPath().normalize().toFile();
    }

    private static String relative(File base, File file) {
        String path = FileUtil.getRelativePath(base, file);
        return path == null ? file.getPath() : FileUtil.toSystemIndependentName(path);
    }

    private static void click(Container ui, String text) {
        for (Component component : flatten(ui)) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                System.out.println("[wizard] choose " + text);
                if (component instanceof JRadioButton) ((JRadioButton) component).setSelected(true);
                else ((AbstractButton) component).doClick(0);
                return;
            }
        }
        throw new IllegalStateException("no " + text + " on the page");
    }

    private static List<Component> flatten(Container container) {
        List<Component> all = new ArrayList<>();
        for (Component component : container.getComponents()) {
            all.add(component);
            if (component instanceof Container) all.addAll(flatten((Container) component));
        }
        return all;
    }
}
