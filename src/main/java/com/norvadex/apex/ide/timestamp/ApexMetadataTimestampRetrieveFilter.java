/*
 * Narrows a metadata retrieve request by comparing server last-modified dates with a local
 * timestamp index. filter lists the requested types on the server and drops each requested item
 * whose remote timestamp equals the indexed one. It then restores the full request for custom
 * objects, so they are retrieved whatever their timestamps. Finally, local files under the single
 * content source root that the server listing did not report are added back into the request. When
 * the server lists nothing, the request is returned unchanged.
 */
package com.norvadex.apex.ide.timestamp;

import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashMap;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.sforce.soap.metadata.FileProperties;
import com.sforce.ws.ConnectionException;

import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Builds filtered metadata map to retrieve from the server. Derives timestamps from <code>Metadata API</code>
 */
public class ApexMetadataTimestampRetrieveFilter extends ApexRetrieveFilter {

    private final SFClientApi myApi;
    private final ApexTimestampIndex myTimestampIndex;
    private final ApexVcs myVcs;

    public ApexMetadataTimestampRetrieveFilter(@NotNull SFClientApi api, ApexTimestampIndex timestampIndex,
                                                 @NotNull ApexVcs vcs) {
        myApi = api;
        myTimestampIndex = timestampIndex;
        myVcs = vcs;
    }

    @Override
    public RetrieveFilterResult filter(SFMetaType2NamesMap type2Names) throws ConnectionException {
        // Ask remote server which files from the given set need to be retrieved.
        Collection<FileProperties> metadata = myApi.listMetadata(type2Names.keySet());
        // Server returns results only for the available remote items from the given set. Hence, we need to retrieve
        // all of them if server's response is empty.
        if ((metadata == null || metadata.isEmpty())) {
            return new RetrieveFilterResult(type2Names);
        }

        // Working on a clone keeps type2Names intact for the isRequested checks, the custom object
        // restore and the remotely deleted pass.
        SFMetaType2NamesMap filteredType2Names = type2Names.clone();
        // Keyed by the file name the server reports; later lookups build keys of the form
        // folder/name.extension, so an item counts as present remotely only if its reported file
        // name has that form.
        Map<String, FileProperties> name2FileProperties = new HashMap<String, FileProperties>();
        for (FileProperties nextMetadata : metadata) {
            if (!isRequested(nextMetadata, type2Names)) {
                // There is no sense to analyze metadata info item that wasn't requested because it's just not gonna be
                // retrieved.
                continue;
            }
            // A missing date gives -1, so such an item is dropped only when its index record also
            // holds -1.
            long nextRemoteTimestamp = getTimestamp(nextMetadata.getLastModifiedDate());
            String nextRemoteFileName = nextMetadata.getFileName();
            String nextRemoteFileFullName = nextMetadata.getFullName();
            name2FileProperties.put(nextRemoteFileName, nextMetadata);

            // Items with no index record, or with differing timestamps, stay in the request.
            TimestampIndexRecord nextRecord = myTimestampIndex.getRecord(nextRemoteFileName);
            if (nextRecord != null) {
                // Skip retrieving if both remote and local timestamps match.
                if (nextRecord.getLastModifiedDate() == nextRemoteTimestamp) {
                    filteredType2Names.removeName(
                            SFMetaComponentType.get(nextRemoteFileName), nextRemoteFileFullName
                    );
                }
            }
        }

        // Copies the custom object selection back from the original request, undoing any removals
        // above for that type.
        forceRevocationFilterResultForType(SFMetaComponentType.CUSTOM_OBJECT, filteredType2Names, type2Names);
        processRemotelyDeleted(filteredType2Names, type2Names, name2FileProperties);
        return new RetrieveFilterResult(filteredType2Names);
    }

    /**
     * Does nothing when the type was not requested; otherwise the filtered map ends up holding the
     * very selection object from the request.
     */
    private static void forceRevocationFilterResultForType(SFMetaComponentType type, SFMetaType2NamesMap filtered,
                                                           SFMetaType2NamesMap requested) {
        if (!requested.containsKey(type)) {
            return;
        }
        filtered.put(type, requested.get(type));
    }

    /**
     * An item counts as requested only if its type, derived from its file name, is in the request
     * and that type's names include its full name.
     */
    private static boolean isRequested(FileProperties metadata, SFMetaType2NamesMap type2Names) {
        SFMetaComponentType metadataType = SFMetaComponentType.get(metadata.getFileName());
        if (!type2Names.containsKey(metadataType)) {
            return false;
        }
        SFMetaType2NamesMap.SFMetaComponentTypeSelection nextSelection = type2Names.get(metadataType);
        return nextSelection.getNames().contains(metadata.getFullName());
    }

    /**
     * Milliseconds since the epoch, or -1 when the server gave no date.
     */
    protected long getTimestamp(Calendar calendar) {
        return calendar != null ? calendar.getTimeInMillis() : -1;
    }

    private void processRemotelyDeleted(@NotNull SFMetaType2NamesMap retrieveCandidates,
                                       SFMetaType2NamesMap allType2Names,
                                       @NotNull Map<String, FileProperties> name2FileProperties) {
        VirtualFile[] sourceRoots = ProjectRootManager.getInstance(myVcs.getProject()).getContentSourceRoots();
        if (sourceRoots.length != 1) {
            // The assumption is that there is only one apex source root. Do nothing if it's not true. An alternative
            // solution could be to repeat the same calculations for all roots if more than one is available.
            return;
        }
        VirtualFile sourceRoot = sourceRoots[0];
        // Set-all selections are checked by scanning the type's folder; others are checked name by
        // name.
        allType2Names.forEach((nextType, nextSelection) -> {
            if (SFMetaType2NamesMap.SFMetaComponentTypeSelection.isSetAll(nextSelection)) {
                processRemotelyDeleted(retrieveCandidates, sourceRoot, nextType, name2FileProperties);
                return;
            }
            processRemotelyDeleted(retrieveCandidates, sourceRoot, nextType, nextSelection.getNames(), name2FileProperties);
        });
    }

    /**
     * For a name "Foo" of a type with folder "f" and extension "x", the key "f/Foo.x" is looked
     * up; if the server did not list it and the local file f/Foo.x exists, "Foo" is added to the
     * candidates.
     */
    private static void processRemotelyDeleted(SFMetaType2NamesMap retrieveCandidates, VirtualFile sourceRoot,
                                               SFMetaComponentType type, Set<String> names,
                                               @NotNull Map<String, FileProperties> name2FileProperties) {
        names.forEach(nextName -> {
            String candidateRelativeName = nextName + "." + type.getExtension();
            String candidateRelativeFullName = type.getFolder() + "/" + candidateRelativeName;

            // Process only those type members that are present at the vcs but not at the remote server.
            boolean isRemoteDeleted = !name2FileProperties.containsKey(candidateRelativeFullName);
            if (!isRemoteDeleted) {
                return;
            }
            VirtualFile nextVcsTypeRoot = sourceRoot.findChild(type.getFolder());
            if (nextVcsTypeRoot == null) {
                return;
            }
            VirtualFile vcsCandidate = nextVcsTypeRoot.findChild(candidateRelativeName);
            if (vcsCandidate != null) {
                retrieveCandidates.putName(type, vcsCandidate.getNameWithoutExtension());
            }
        });
    }

    private static void processRemotelyDeleted(SFMetaType2NamesMap retrieveCandidates, VirtualFile sourceRoot,
                                               SFMetaComponentType type,
                                               @NotNull Map<String, FileProperties> name2FileProperties) {
        // If the filtered request already covers the whole type, every member is retrieved anyway,
        // so the folder scan is skipped.
        boolean isTypeCandidate = retrieveCandidates.containsKey(type);
        SFMetaType2NamesMap.SFMetaComponentTypeSelection filteredCandidates = retrieveCandidates.get(type);
        if (isTypeCandidate && SFMetaType2NamesMap.SFMetaComponentTypeSelection.isSetAll(filteredCandidates)) {
            return;
        }
        VirtualFile nextVcsTypeRoot = sourceRoot.findChild(type.getFolder());
        if (nextVcsTypeRoot == null) {
            return;
        }
        for (VirtualFile nextVcsChildren : nextVcsTypeRoot.getChildren()) {
            // Companion meta XML files are skipped so each component is judged once, by its main
            // file.
            if (MetaXmlHelper.isMetaXmlFileName(nextVcsChildren.getName())) {
                continue;
            }
            String nextVcsName = nextVcsChildren.getName();
            String candidateFullName = type.getFolder().concat("/").concat(nextVcsName);
            if (!name2FileProperties.containsKey(candidateFullName)) {
                // Any other local file whose folder-relative name the server did not list is added
                // by its name without extension.
                retrieveCandidates.putName(type, nextVcsChildren.getNameWithoutExtension());
            }
        }
    }


}
