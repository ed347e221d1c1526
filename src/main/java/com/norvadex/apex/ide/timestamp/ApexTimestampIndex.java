/*
 * Keeps a per-project index from a folder-qualified file name to a record holding a remote file id
 * and a last-modified timestamp, and persists it through the IDE's state mechanism. Two maps hold
 * the same record objects, one keyed by name and one by id, and every insert or delete touches
 * both. Callers pass a FilePath; the ComponentTypeManager switch picks the component type, and
 * only the straight case with a non-empty folder reaches the maps. Add-or-update asks the retrieve
 * handler for the id and timestamp.
 */
package com.norvadex.apex.ide.timestamp;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StorageScheme;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.util.containers.HashSet;
import com.intellij.util.containers.hash.HashMap;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Property;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFInstanceTimestampProvider;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stored either in the project file or, for directory-based projects, in its own XML file under
 * the config folder.
 */
@State(
    name = "ApexTimestampIndex",
    storages = {@Storage(file = "$PROJECT_FILE$"),
                @Storage(file = "$PROJECT_CONFIG_DIR$/apex-timestamp.xml", scheme = StorageScheme.DIRECTORY_BASED)}
)
public class ApexTimestampIndex implements PersistentStateComponent<ApexTimestampIndex.ApexTimestampIndexState> {
  
  public static class ApexTimestampIndexState {
    /**
     * Records are written as bare repeated elements with no wrapping collection tag.
     */
    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false, elementTypes = {TimestampIndexRecord.class})
    public List<TimestampIndexRecord> myRecords = new ArrayList<>();
  }
  
  private final HashMap<String, TimestampIndexRecord> myFileName2Record = new HashMap<>();
  // Holds the same record instances as the name map, so a second record with an equal file id
  // replaces the earlier one here only.
  private final HashMap<String, TimestampIndexRecord> myFileId2Record   = new HashMap<>();

  private final Project myProject;

  public static ApexTimestampIndex getInstance(Project project) {
    return ServiceManager.getService(project, ApexTimestampIndex.class);
  }
  
  private ApexTimestampIndex(Project project) {
    myProject = project;
  }

  @Override
  public ApexTimestampIndexState getState() {
    ApexTimestampIndexState state = new ApexTimestampIndexState();
    // Deduplicates by object identity before copying, so the saved list has one entry per distinct
    // record.
    HashSet<TimestampIndexRecord> records = new HashSet<>(myFileName2Record.values());    
    state.myRecords.addAll(records);
    return state;
  }

  @Override
  public void loadState(ApexTimestampIndexState state) {
    // Clearing first keeps records from an earlier state from surviving the reload.
    clear();
    for (TimestampIndexRecord record : state.myRecords) {
      mapRecord(record);
    }
  }
  
  public TimestampIndexRecord getRecord(String fileName) {
    return myFileName2Record.get(fileName);
  }
  
  public TimestampIndexRecord getRecordById(String id) {
    return myFileId2Record.get(id);
  }

  // With a folder of "classes" and a name of "Foo.cls", the key is "classes/Foo.cls".
  private static String createTimestampIndexKey(@NotNull SFMetaComponentType type, @NotNull String fileName) {
    return type.getFolder() + "/" + fileName;
  }

  public void removeRecord(final FilePath filePath) {
    final String fileName = filePath.getName();
    
    ComponentTypeManager instance = ComponentTypeManager.getInstance(myProject);
    instance.new ComponentTypeSwitch() {
      @Override
      protected void caseStraight(SFMetaComponentType type) {
        // Types without a folder have no index key, so nothing is removed for them.
        if (!StringUtil.isEmpty(type.getFolder())) {
          doRemoveRecord(createTimestampIndexKey(type, fileName));
        }
      }

      @Override
      protected void caseMetaXml(SFMetaComponentType type) {}

      @Override
      protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {}

      @Override
      protected void caseLightningBundlePart(FileRef bundleFolder) {}
    }.switchFile(new FileRef(filePath));
  }

  private void doRemoveRecord(String indexKey) {
    TimestampIndexRecord indexRecord = getRecord(indexKey);
    // Without a stored record the file id is unknown, so the id map is left alone.
    if (indexRecord == null) return;
    myFileName2Record.remove(indexKey);
    myFileId2Record.remove(indexRecord.getFileId());    
  }
  
  @Nullable
  public TimestampIndexRecord addOrUpdateRecord(@NotNull final FilePath filePath,
                                                @NotNull final ApexTimestampRetrieveHandler timestampHandler) {
    final String fileName = filePath.getName();

    // Meta-XML files are skipped before the type switch runs, and the result is null.
    if (MetaXmlHelper.isMetaXmlFileName(fileName)) {
      return null;
    }

    // The switch reports its result only through this holder; it stays null unless the straight
    // case with a folder runs.
    final Ref<TimestampIndexRecord> result = Ref.create();
    
    ComponentTypeManager instance = ComponentTypeManager.getInstance(myProject);
    instance.new ComponentTypeSwitch() {
      @Override
      protected void caseStraight(SFMetaComponentType type) {
        if (!StringUtil.isEmpty(type.getFolder())) {
          String indexKey = createTimestampIndexKey(type, fileName);
          result.set(doAddOrUpdateRecord(indexKey, timestampHandler));
        }
      }

      @Override
      protected void caseMetaXml(SFMetaComponentType type) {}

      @Override
      protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {}

      @Override
      protected void caseLightningBundlePart(FileRef bundleFolder) {}
    }.switchFile(new FileRef(filePath));
    return result.get();
  }

  @Nullable
  private TimestampIndexRecord doAddOrUpdateRecord(String indexKey,
                                                   @NotNull ApexTimestampRetrieveHandler timestampHandler) {
    TimestampIndexRecord result = getRecord(indexKey);
    
    // A new record is mapped before its timestamp is known; if that timestamp then proves
    // undefined, the record is removed again.
    if (result == null) {
      // The handler is queried with the folder-qualified key, not the bare file name.
      String fileId = timestampHandler.getFileId(indexKey);
      if (StringUtil.isEmpty(fileId)) return null;
      result = new TimestampIndexRecord(indexKey, fileId);
      mapRecord(result);
    }
    
    long lastModifiedDate = timestampHandler.getLastModifiedDate(indexKey);
    if (SFInstanceTimestampProvider.isNotDefinedTimestamp(lastModifiedDate)) {
      // Drops both the new and any existing record, so the index never holds an undefined
      // timestamp.
      doRemoveRecord(indexKey);
      return null;
    }
    result.setLastModifiedDate(lastModifiedDate);
    return result;
  }

  // Must be used for every insert so that both maps stay in step.
  private void mapRecord(TimestampIndexRecord record) {
    myFileName2Record.put(record.getFileName(), record);
    myFileId2Record.put(record.getFileId(), record);
  }

  public void clear() {
    myFileName2Record.clear();
    myFileId2Record.clear();
  }
  
}
