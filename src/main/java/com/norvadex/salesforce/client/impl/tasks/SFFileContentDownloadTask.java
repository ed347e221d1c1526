/*
 * Fetches one metadata file's content from the org through a single-component retrieve, or only
 * checks that the file exists. The metadata type comes from the file name via getOrFail, and the
 * component name is that name without its extension. The returned zip is unpacked in memory,
 * keeping only entries whose base name matches. Returns null when the server reports the component
 * cannot be found.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFRetrieveException;
import com.norvadex.salesforce.client.impl.ZipUtil;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.norvadex.salesforce.util.SFSourcePackage;
import com.sforce.soap.metadata.RetrieveMessage;
import com.sforce.soap.metadata.RetrieveResult;
import com.sforce.ws.ConnectionException;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFFileContentDownloadTask {
  private final String myFileName;
  private final SFClientApi myClientApi;
  /**
   * When true, run stops after the existence check and returns a one-byte placeholder instead of
   * content.
   */
  private final boolean myExistenceOnly;

  /**
   *
   * @param file a file in format <filename>.<requested file extension>
   */
  public SFFileContentDownloadTask(@NotNull Project project, @NotNull String file, boolean existenceOnly) {
    myFileName = file;
    myExistenceOnly = existenceOnly;
    myClientApi = SFClientApi.getInstance(project);
  }

  @Nullable
  public byte[] run() throws SFException {
    try {
      myClientApi.connect();
      final SFMetaComponentType type = SFMetaComponentType.getOrFail(myFileName);
      // E.g. "Foo.cls" becomes "Foo"; the extension has already served to pick the type above.
      final String fileName = FileUtil.getNameWithoutExtension(myFileName);
      final RetrieveResult retrieveResult = myClientApi.retrieveUnpackaged(type, java.util.Arrays.asList(fileName));
      boolean exists = true;
      final RetrieveMessage[] messages = retrieveResult.getMessages();
      // One component is requested, so one message is expected; the assert only checks this when
      // assertions are enabled. Any message other than not-found is ignored and the download goes
      // on.
      if (messages.length > 0) {
        assert (messages.length == 1);
        final RetrieveMessage message = messages[0];
        if (message.getProblem().contains("cannot be found")) {
          exists  = false;
        }
      }
      if (!exists) {
        return null;
      }

      if (myExistenceOnly) {
        // A non-null result signals that the file exists; the single zero byte is not file
        // content.
        return new byte[1];
      }

      // The retrieve's success flag is checked only on this content path; the existence-only
      // return above does not read it.
      final SFSourcePackage sourceOfUnpackaged = createSourcePackage(retrieveResult);
      final List<byte[]> bytes = ZipUtil.unzipToMemory(sourceOfUnpackaged.getZipData(), new Function<String, Boolean>() {
        @Override
        public Boolean fun(String entryName) {
          // Matching strips the directory and the last extension. For example, "classes/Foo.cls"
          // gives "Foo" and matches, while "classes/Foo.cls-meta.xml" gives "Foo.cls-meta" and is
          // skipped.
          final String name = VfsUtil.extractFileName(entryName);
          if (name == null) {
            return false;
          }
          final String extractedName = FileUtil.getNameWithoutExtension(name);
          return extractedName.equals(fileName);
        }
      });
      // Exactly one matching entry is expected. Without assertions the first entry is returned,
      // and get throws if none matched.
      assert (bytes.size() == 1);
      return bytes.get(0);

    } catch (ConnectionException e) {
      throw new SFConnectionException(e);
    } catch (IOException e) {
      throw new SFException(e);
    }
  }

  private static SFSourcePackage createSourcePackage(RetrieveResult retrieveResult) throws SFRetrieveException {
    if (!retrieveResult.getSuccess()) {
      throw new SFRetrieveException(retrieveResult.getErrorMessage());
    }
    return new SFSourcePackage(retrieveResult.getZipFile(), retrieveResult.getFileProperties());
  }

}
