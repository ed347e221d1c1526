/*
 * Deploys local metadata through the Metadata API. deployRoot zips a whole source root without
 * s-controls, and deployFiles zips only chosen files under their folder paths. Both pass the bytes
 * to deploy, which starts an async deploy, polls it until done and wraps the result.
 * setupErrorFiles then maps error file names back to local files through the same zip. Rollback on
 * error is forced whenever the org does not allow partial saves.
 */
package com.norvadex.salesforce.client.impl.deploy;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;
import com.norvadex.apex.ide.deploy.FileDeployDescriptor;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.norvadex.salesforce.zip.ZipPacker;
import com.norvadex.salesforce.zip.ZippedFiles;
import com.sforce.soap.metadata.AsyncResult;
import com.sforce.soap.metadata.DeployOptions;
import com.sforce.soap.metadata.DeployResult;
import com.sforce.soap.metadata.DeployStatus;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.ws.ConnectionException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Project-level service obtained via getInstance; it keeps no state beyond the client API it was
 * built with.
 */
public class SFMetadataDeployService {

    private final SFClientApi myClientApi;

    public static SFMetadataDeployService getInstance(Project project) {
        return ServiceManager.getService(project, SFMetadataDeployService.class);
    }

    public SFMetadataDeployService(SFClientApi clientApi) {
        myClientApi = clientApi;
    }

    protected ApexDeployResult deploy(boolean checkOnly,
                                      boolean rollbackOnError,
                                      @NotNull byte[] zipBytes,
                                      @Nullable ProgressIndicator indicator) throws ConnectionException {
        final DeployOptions deployOptions = new DeployOptions();
        // Ignoring warnings lets a deploy that has only warnings complete; the wrapper still tells
        // warnings from errors by problem type.
        deployOptions.setIgnoreWarnings(true);
        deployOptions.setRollbackOnError(rollbackOnError);
        deployOptions.setCheckOnly(checkOnly);

        final MetadataConnection connection = myClientApi.getMetadataConnection();
        final AsyncResult asyncResult = connection.deploy(zipBytes, deployOptions);
        while (true) {
            // The second argument asks for details, which the wrapper needs in order to read
            // component failures and successes.
            DeployResult fromApiResult = connection.checkDeployStatus(asyncResult.getId(), true);
            if (indicator != null) {
                updateStatus(fromApiResult, indicator);
            }
            // Polling ends only when the API reports the deploy done or a call throws; the
            // indicator is updated but never checked for cancellation.
            if (fromApiResult.isDone()) {
                final ApexDeployResult deployResult = new FromApiDeployResultWrapper(fromApiResult);
                ApexVcs.debugMessage(deployResult.toString());
                return deployResult;
            }
            SFClientApi.waitSecond();
        }
    }

    /**
     * Shows test progress once tests exist, component progress before that, and the bare status
     * name once the deploy is no longer in progress.
     */
    private static void updateStatus(DeployResult result, @NotNull ProgressIndicator indicator) {
        final DeployStatus status = result.getStatus();
        StringBuilder builder = new StringBuilder();
        if (DeployStatus.InProgress == status) {
            int testsTotal = result.getNumberTestsTotal();
            if (testsTotal > 0) {
                builder.append("Tests: ");
                builder.append(createStatus(result.getNumberTestsCompleted(),
                        result.getNumberTestErrors(),
                        testsTotal));
            } else {
                builder.append(createStatus(result.getNumberComponentsDeployed(),
                        result.getNumberComponentErrors(),
                        result.getNumberComponentsTotal()));
            }
        } else {
            builder.append(status.toString());
        }
        indicator.setText(builder.toString());
    }

    private static String createStatus(int succeed, int failed, int total) {
        // For example, 7 deployed and 2 errors out of 20 gives "7 succeed, 2 failed, 9 total out
        // of 20".
        return succeed + " succeed, " + failed + " failed, " + (succeed + failed) + " total out of " + total;
    }

    /**
     * Packer for whole-root deploys that keeps s-controls out of the zip. The filter rejects paths
     * ending in "/scontrols/", and package.xml is rewritten without its Scontrol type, so the
     * manifest doesn't name components the zip lacks.
     */
    private static class ExcludingSControlsZipPacker extends ZipPacker {

        // leaves out the scontrols folder
        private static final Function<String, Boolean> EXCLUDE_COMPONENTS_FILTER = s -> !s.endsWith(
                "/scontrols/");

        public ExcludingSControlsZipPacker() {
            super(EXCLUDE_COMPONENTS_FILTER);
        }

        @Override
        public Item createFSItem(@NotNull final File fileOrFolder) {
            // Only a file named exactly package.xml gets the patched contents; every other file or
            // folder uses the default item.
            if (fileOrFolder.isFile() && StringUtil.equals("package.xml", fileOrFolder.getName())) {
                return new FSFileItem(fileOrFolder) {
                    @NotNull
                    @Override
                    protected ReadableByteChannel openContents() throws IOException {
                        ReadableByteChannel channel;
                        try {
                            ReadableByteChannel patched = patchPackageDescriptor(getFile());
                            // When no Scontrol type was removed, the original file bytes are
                            // streamed unchanged.
                            channel = patched != null ? patched : super.openContents();
                        } catch (JDOMException e) {
                            // Parse errors are wrapped so they reach deployRoot's IOException
                            // handler and surface as an SFException.
                            throw new IOException("Error trying to patch package descriptor: " + getFile(), e);
                        }
                        return channel;
                    }

                    @Nullable
                    private ReadableByteChannel patchPackageDescriptor(File descriptorFile)
                            throws IOException, JDOMException {
                        Element root = JDOMUtil.load(Files.newInputStream(descriptorFile.toPath()));
                        // package.xml declares a default namespace, so the names are looked up in it.
                        boolean removed = root.getChildren("types", root.getNamespace()).removeIf(type -> {
                            Element name = type.getChild("name", type.getNamespace());
                            return name != null && "Scontrol".equals(name.getTextTrim());
                        });
                        if (!removed) {
                            return null;
                        }
                        // The edited root is serialized again as UTF-8 with "\n" line separators,
                        // and these bytes replace the file's contents in the zip.
                        return Channels.newChannel(new ByteArrayInputStream(JDOMUtil.writeElement(root, "\n").getBytes(StandardCharsets.UTF_8)));
                    }
                };
            }
            return super.createFSItem(fileOrFolder);
        }
    }

    public ApexDeployResult deployRoot(File sourceRoot,
                                       @Nullable File deleteManifest,
                                       boolean checkOnly,
                                       @Nullable ProgressIndicator indicator)
            throws SFException {
        try {
            ZipPacker packer = new ExcludingSControlsZipPacker();
            ZippedFiles zip = packer.pack(sourceRoot);
            if (deleteManifest != null) {
                // The destructive-changes manifest is appended under the source root's folder
                // name; for example, a root named "src" puts it under "src/".
                ZipPacker.Item delete = packer.createFSItem(deleteManifest);
                delete.appendTo(sourceRoot.getName() + "/", zip);
            }
            // Here rollback depends only on the org, whereas deployFiles also lets the caller
            // request it.
            boolean rollbackOnError = isRollbackOnErrorRequired();
            ApexDeployResult result = deploy(checkOnly, rollbackOnError, zip.getBytes(), indicator);
            // This must run on the same zip that was sent, so that error file names from the API
            // resolve against its entries.
            setupErrorFiles(result, zip);
            return result;
        } catch (IOException e) {
            // I/O failures, including a failed package.xml patch, become SFException, and
            // connection failures become SFConnectionException.
            throw new SFException(e);
        } catch (ConnectionException e) {
            throw new SFConnectionException(e);
        }
    }


    public ApexDeployResult deployFiles(File sourceRoot,
                                        List<FileDeployDescriptor> fileDeployDescriptors,
                                        boolean checkOnly,
                                        boolean rollbackOnError,
                                        @Nullable ProgressIndicator indicator) throws SFException {
        try {
            // Unlike deployRoot, this uses the plain packer, so neither s-control filtering nor
            // the package.xml rewrite applies.
            ZipPacker packer = new ZipPacker();
            // Files are rebuilt into a tree under one group named after the source root, each
            // under its descriptor's folder chain, with shared subgroups reused. With root "src",
            // A.cls and B.cls with folders [classes] become src/classes/A.cls and
            // src/classes/B.cls.
            ZipPacker.GroupItem rootItem = new ZipPacker.GroupItem(sourceRoot.getName());
            for (FileDeployDescriptor fileDescriptor : fileDeployDescriptors) {
                ZipPacker.GroupItem parentItem = rootItem;
                for (String folder : fileDescriptor.getFolders()
                        ) {
                    parentItem = parentItem.findOrAddSubGroup(folder);
                }
                parentItem.addSubItem(packer.createFSItem(fileDescriptor.getFile()));
            }

            ZippedFiles zip = packer.packItems(Collections.singletonList(rootItem));
            ApexDeployResult result = deploy(checkOnly,
                    rollbackOnError || isRollbackOnErrorRequired(),
                    zip.getBytes(),
                    indicator);
            setupErrorFiles(result, zip);
            return result;
        } catch (IOException e) {
            throw new SFException(e);
        } catch (ConnectionException e) {
            throw new SFConnectionException(e);
        }
    }

    protected boolean isRollbackOnErrorRequired() throws ConnectionException {
        return !myClientApi.isPartialSaveAllowed();
    }

    private static void setupErrorFiles(ApexDeployResult result, ZippedFiles zippedFiles) {
        for (ApexCompilationError errors : result.getCompilationErrors()
                ) {
            // Each error's file name, as the API reported it, is looked up among the zip entries,
            // and the matching local file is attached to the error.
            errors.setFile(zippedFiles.findFileForEntry(errors.getFileName()));
        }
    }


}
