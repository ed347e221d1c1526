/*
 * Accumulates what one source root should deploy: component names to deploy, component names to
 * delete, and the files to upload. Callers register files and names through the DescriptorBuilder
 * methods. createDescriptorFiles then writes package.xml, plus destructiveChanges.xml when
 * anything is marked for deletion, into a fresh temporary directory and adds both to the file
 * list. Each manifest is built from an in-memory XML template through the IntelliJ DOM model,
 * reformatted and written to disk. The manifests reflect the maps at the moment of that call, so
 * every component must be registered before it. The deploy caller then reads getSourceRootFile and
 * getFilesToDeploy.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.norvadex.apex.ide.deploy.dom.DomMemberType;
import com.norvadex.apex.ide.deploy.dom.DomPackage;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.util.SFException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PackageDescriptor implements DescriptorBuilder {
    /**
     * This is an empty Package element in the metadata namespace. Every manifest starts from this
     * text and gets its types added through the DOM model.
     */
    private static final String PACKAGE_XML_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<Package xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n" +
            "</Package>";
    private final Project myProject;
    private final VirtualFile mySourceRoot;
    private final File mySourceRootFile;
    /**
     * These two type-to-names maps feed package.xml and destructiveChanges.xml respectively.
     */
    private final SFMetaType2NamesMap myComponentsToDeploy = SFMetaType2NamesMap.createEmpty();
    private final SFMetaType2NamesMap myComponentsToDelete = SFMetaType2NamesMap.createEmpty();
    /**
     * The list keeps insertion order and holds no duplicates because addPresentFile checks for
     * them. getFilesToDeploy hands out this same list, not a copy.
     */
    private final List<FileDeployDescriptor> myFilesToDeploy = new ArrayList<>();

    public PackageDescriptor(Project project, VirtualFile sourceRoot) {
        myProject = project;
        mySourceRoot = sourceRoot;
        mySourceRootFile = VfsUtilCore.virtualToIoFile(mySourceRoot);
    }

    @Override
    public void addPresentStraightComponent(VirtualFile file, SFMetaComponentType type) {
        // The component name is the file name with its extensions removed, as MetaXmlHelper
        // extracts it. The file itself is placed under the type's folder.
        addComponentToDeploy(type, MetaXmlHelper.extractNameWithoutExtensions(file.getName()));
        addPresentFile(file, type);
    }

    public void addPresentFile(VirtualFile file, SFMetaComponentType type) {
        addPresentFile(file, type.getFolder());
    }

    @Override
    public void addPresentFile(VirtualFile file, String... folders) {
        addPresentFile(VfsUtilCore.virtualToIoFile(file), folders);
    }

    protected void addPresentFile(File file, String... folders) {
        FileDeployDescriptor descriptor = new FileDeployDescriptor(file, folders);
        // Duplicates are judged by FileDeployDescriptor equality, so registering the same file and
        // folders twice uploads it once. The contains check makes each add a linear scan of the
        // list.
        if (!myFilesToDeploy.contains(descriptor)) {
            myFilesToDeploy.add(descriptor);
        }
    }

    public File getSourceRootFile() {
        return mySourceRootFile;
    }

    public File createPackageDescriptorFile(@NotNull File directory) throws SFException {
        // Only package.xml gets its version and full name set, through setupDeployRoot; the delete
        // manifest has no root processor.
        return createDescriptorFile("package.xml", directory, myComponentsToDeploy, this::setupDeployRoot);
    }

    @Nullable
    public File createDeleteManifest(@NotNull File directory) throws SFException {
        // When nothing is marked for deletion, no file is written and null is returned.
        // createDescriptorFiles reads that null as "no destructive manifest".
        return myComponentsToDelete.isEmpty() ? null
                : createDescriptorFile("destructiveChanges.xml", directory, myComponentsToDelete,
                null);
    }

    @Override
    public void addComponentToDeploy(SFMetaComponentType type, String name) {
        myComponentsToDeploy.putName(type, name);
    }

    @Override
    public void addComponentToDelete(SFMetaComponentType type, String name) {
        myComponentsToDelete.putName(type, name);
    }

    private void setupDeployRoot(DomPackage rootElement) {
        DomPackage fullRootElement = getFullDescriptorRoot();
        // Version and full name are copied from a package.xml at the source root when one exists.
        // Otherwise the version falls back to a fixed default and the full name is set to null.
        rootElement.getVersion().setValue(fullRootElement == null ? "40.0" : fullRootElement.getVersion().getValue());
        rootElement.getFullName().setValue(fullRootElement == null ? null : fullRootElement.getFullName().getValue());
    }

    private File createDescriptorFile(@NotNull final String descriptorFileName, @NotNull final File directory,
                                      @NotNull SFMetaType2NamesMap type2Names,
                                      @Nullable Consumer<DomPackage> rootProcessor) throws SFException {
        try {
            return new WriteActionWrapper<File>() {
                @Override
                protected File runWithResult() throws IOException {
                    // The template is parsed as an unsaved XML file named after the descriptor, so
                    // that the DOM model can be applied to it.
                    XmlFile descriptorFile = (XmlFile)
                            PsiFileFactory.getInstance(myProject)
                                    .createFileFromText(descriptorFileName, XmlFileType.INSTANCE,
                                            PACKAGE_XML_TEMPLATE);
                    DomFileElement<DomPackage> packageElement =
                            DomManager.getDomManager(myProject).getFileElement(descriptorFile, DomPackage.class);
                    // This is thrown when the DOM model doesn't bind DomPackage to the parsed
                    // template; the caller receives it wrapped in an SFException.
                    if (packageElement == null) throw new IOException("Can't parse package descriptor template");
                    DomPackage rootElement = packageElement.getRootElement();
                    // Types are written in the order of the sorted copy. Each type gets one types
                    // element holding its member names and the type name.
                    type2Names.getSortedCopy().forEach((type, selection) -> {
                        DomMemberType memberType = rootElement.addType();
                        selection.getNames().forEach(name -> memberType.addMember().setValue(name));
                        memberType.getName().setValue(type.getName());
                    });
                    if (rootProcessor != null) {
                        rootProcessor.consume(rootElement);
                    }
                    // Reformatting happens before getText, so the file on disk is the indented
                    // form rather than the raw appended elements.
                    CodeStyleManager.getInstance(myProject).reformat(descriptorFile);
                    File result = new File(directory, descriptorFileName);
                    // The manifest is written into the given directory under the descriptor's
                    // name, replacing any file already there with that name.
                    FileUtil.writeToFile(result, descriptorFile.getText());
                    return result;
                }
            }.execute();
        } catch (IOException e) {
            // I/O failures, including the template parse failure above, reach callers as
            // SFException.
            throw new SFException(e);
        }

    }

    @Nullable
    public DomPackage getFullDescriptorRoot() {
        // Each lookup step returns null on failure: no package.xml at the root, no PSI file for
        // it, not an XML file, or not recognized as a package.
        VirtualFile vFile = mySourceRoot.findFileByRelativePath("package.xml");
        if (vFile == null) return null;
        PsiFile psiFile = PsiManager.getInstance(myProject).findFile(vFile);
        if (psiFile == null) return null;
        XmlFile xmlFile = ObjectUtils.tryCast(psiFile, XmlFile.class);
        if (xmlFile == null) return null;
        DomFileElement<DomPackage> packageElement =
                DomManager.getDomManager(myProject).getFileElement(xmlFile, DomPackage.class);
        if (packageElement == null) return null;
        return packageElement.getRootElement();
    }

    protected VirtualFile getSourceRoot() {
        return mySourceRoot;
    }

    protected void createDescriptorFiles() throws SFException {
        try {
            // A new temporary directory is created on every call, so manifests from separate
            // builds don't overwrite each other.
            File tempDirectory = FileUtil.createTempDirectory("package", "descriptor");
            // Manifest files are added with no folder names, unlike component files, which sit
            // under their type's folder.
            addPresentFile(createPackageDescriptorFile(tempDirectory));
            File deleteManifest = createDeleteManifest(tempDirectory);
            if (deleteManifest != null) {
                addPresentFile(deleteManifest);
            }
        } catch (IOException e) {
            throw new SFException(e);
        }
    }

    public List<FileDeployDescriptor> getFilesToDeploy() {
        return myFilesToDeploy;
    }

    public SFMetaType2NamesMap getComponentsToDeploy() {
        // This returns the live map, so changes made through it also change the package.xml that
        // is generated later.
        return myComponentsToDeploy;
    }

    public Project getProject() {
        return myProject;
    }
}
