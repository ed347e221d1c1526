/*
 * Lays out a new module for Salesforce metadata. Under the module's first content root it creates
 * an "unmanaged" directory, registers it as a source folder, adds one subdirectory for each
 * metadata component type that has a folder name, and writes a package.xml that requests every
 * member of every type. It then records the initial state with the plugin's VCS repository
 * manager. The constructor captures the root manager and content directory once, and run performs
 * the steps in order because each later step needs the directory made before it. File changes go
 * through runWriteActionAndWait, which turns any failure into SFException.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.vcs.ApexRepositoryManager;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.util.SFException;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EmptyProjectDownloadHelper {

    /**
     * Name of the directory created under the content root, which run then registers as a source
     * folder.
     */
    public static final String UNMANAGED_SOURCE_ROOT = "unmanaged";

    final ModuleRootManager myRootManager;
    final VirtualFile myContentVDir;

    /**
     * The module must already have a content entry backed by a file; only the first entry is used,
     * both here and in run.
     */
    public EmptyProjectDownloadHelper(Module module) {
        myRootManager = ModuleRootManager.getInstance(module);
        ContentEntry contentEntry = ContainerUtil.getFirstItem(java.util.Arrays.asList(myRootManager.getContentEntries()));
        assert contentEntry != null;
        myContentVDir = contentEntry.getFile();
        assert myContentVDir != null;
    }

    protected void run() throws SFException {
        // refresh vfs
        myContentVDir.refresh(false, false);
        // create unmanaged root
        final VirtualFile unmanagedSrcRoot = runWriteActionAndWait(() ->
                myContentVDir.createChildDirectory(null, UNMANAGED_SOURCE_ROOT));
        // mark it as source root
        ModuleRootModificationUtil.updateModel(myRootManager.getModule(), model -> {
            // The entry is looked up again from the modifiable model, because the source folder
            // must be added to the model's own entry for updateModel to commit it.
            final ContentEntry contentEntry = ContainerUtil.getFirstItem(java.util.Arrays.asList(model.getContentEntries()));
            assert contentEntry != null;
            // false registers it as a non-test source folder, and the empty string gives it no
            // package prefix.
            contentEntry.addSourceFolder(unmanagedSrcRoot, false, "");
        });
        // create intermediate folders inside unmanaged folder
        for (SFMetaComponentType apexType : SFMetaComponentType.values()) {
            final String folder = apexType.getFolder();
            // Types whose folder is null or empty are skipped, because a child directory needs a
            // name.
            if (StringUtil.isEmpty(folder)) {
                // cant create empty folder
                continue;
            }
            runWriteActionAndWait(() -> unmanagedSrcRoot.createChildDirectory(null, folder));
        }
        // prepare package.xml
        final String packageXmlContent = loadPackageXmlContent();
        // put package.xml to unmanaged
        runWriteActionAndWait(() -> {
            // The returned file only satisfies ThrowableComputable; run ignores it.
            final VirtualFile packageXml = unmanagedSrcRoot.createChildData(null, "package.xml");
            VfsUtil.saveText(packageXml, packageXmlContent);
            return packageXml;
        });
        // save initial repository state
        saveSnapshots(myContentVDir);
    }

    /**
     * Runs the computation inside WriteAction.run and carries its value out through a Ref. Any
     * exception is rethrown as SFException, and only its message is carried over.
     */
    @NotNull
    private static <T, E extends Exception> T runWriteActionAndWait(@NotNull ThrowableComputable<T, E> computable)
            throws SFException {
        com.intellij.openapi.util.Ref<T> result = new com.intellij.openapi.util.Ref<>();
        try {
            WriteAction.run(() -> result.set(computable.compute()));
        } catch (Exception e) {
            throw new SFException(e.getMessage());
        }
        @NotNull T resultObject = result.get();
        return resultObject;
    }

    /**
     * Builds package.xml content
     *
     * @return package.xml text
     * @throws SFException on error
     */
    private static String loadPackageXmlContent() throws SFException {
        // Both parser configuration and transformation failures are rethrown as SFException with
        // their message.
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();

            DocumentBuilder documentBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document document = documentBuilder.newDocument();
            createDomTree(document);
            return buildXml(document);
        } catch (ParserConfigurationException | TransformerException ex) {
            throw new SFException(ex.getMessage());
        }
    }

    /**
     * Builds a Package root in the metadata namespace, with one types element per component type
     * in enum order. Each types element holds a wildcard members entry followed by the type's
     * name, and a single version element comes last. For example, three types give three types
     * elements and then one version element.
     */
    private static void createDomTree(Document document) {
        Element rootElement = document.createElement("Package");
        rootElement.setAttribute("xmlns", "http://soap.sforce.com/2006/04/metadata");
        document.appendChild(rootElement);

        for (SFMetaComponentType apexComponent : SFMetaComponentType.values()) {
            Element types = document.createElement("types");
            rootElement.appendChild(types);

            Element members = document.createElement("members");
            // The wildcard requests every member of the type.
            members.setTextContent("*");
            types.appendChild(members);

            Element name = document.createElement("name");
            name.setTextContent(apexComponent.getName());
            types.appendChild(name);
        }

        Element version = document.createElement("version");
        version.setTextContent("40.0");
        rootElement.appendChild(version);
    }

    /**
     * Builds XML as string from DOM
     *
     * @param document document
     * @return xml string
     * @throws TransformerException on error
     */
    private static String buildXml(Document document) throws TransformerException {
        StringWriter result = new StringWriter();
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Output is pretty-printed with four-space indentation.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        transformer.transform(new DOMSource(document), new StreamResult(result));
        return result.toString();
    }

    /**
     * Without an ApexVcs instance nothing is recorded. If a repository already exists at root it
     * is updated; otherwise createRepositoryAsync is called.
     */
    protected void saveSnapshots(VirtualFile root) throws SFException {
        final Project project = myRootManager.getModule().getProject();
        ApexVcs apexVcs = ApexVcs.getInstance(project);
        if (apexVcs == null) {
            return;
        }
        ApexRepositoryManager repositoryManager = apexVcs.getRepositoryManager();
        if (repositoryManager.doesHaveRepository(root)) {
            repositoryManager.updateRepository(root);
        } else {
            repositoryManager.createRepositoryAsync(root);
        }
    }

}
