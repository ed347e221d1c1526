package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

/**
 * Receives the parts of a deployment: folders, single files, and components to deploy or delete.
 */
public interface DescriptorBuilder {

    /**
     * Add chunk of metadata to deploy. Chunk is a folder containing at least one metadata descriptor (AuraBundle, ApexMeta etc).
     *
     * @param folder      folder on the disk
     * @param type        type of metadata
     */
    void addPresentStraightComponent(VirtualFile folder, SFMetaComponentType type);

    /**
     * Add a file to deploy
     *
     * @param file file to deploy
     * @param hierarchy array of folders of the file
     */
    void addPresentFile(VirtualFile file, String... hierarchy);

    /**
     * Add component to deploy
     *
     * @param type metadata type
     * @param name component name
     */
    void addComponentToDeploy(SFMetaComponentType type, String name);

    /**
     * Add component to delete
     *
     * @param type metadata type
     * @param name component name
     */
    void addComponentToDelete(SFMetaComponentType type, String name);
}
