/*
 * Reads the compilation outcome of the writable probes and sets each property's read-only flag
 * from it. handleResult chooses the member list by type: properties for a class, fields for an
 * SObject. It then passes that list, the content-to-error map and the writable source map to
 * handlePropertyWritable. Each member's probe source is looked up by name, and its error is
 * compared with the expected "no set method" message. Readable probe results are not consulted
 * here.
 */
package com.norvadex.salesforce.client.apex.missingDescription;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.HashMap;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.impl.meta.components.MetaApexPropertyImpl;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ApexMissingDescriptionResultHandler {
  private static final Logger LOG = Logger.getInstance("#" + ApexMissingDescriptionResultHandler.class.getName());
  /**
   * Fixed message prefixes per check kind. The map is wrapped unmodifiable because it is built
   * once in the constructor and only read afterwards.
   */
  private final Map<SFApiMissingClassInfoType,String> ourTypesToErrorMessage;

  public ApexMissingDescriptionResultHandler() {
    Map<SFApiMissingClassInfoType, String> typesToErrorMessage = new HashMap<SFApiMissingClassInfoType, String>();
    typesToErrorMessage.put(SFApiMissingClassInfoType.PROPERTY_READABLE, "No get method defined for property: ");
    typesToErrorMessage.put(SFApiMissingClassInfoType.PROPERTY_WRITABLE, "No set method defined for property: ");
    ourTypesToErrorMessage = Collections.unmodifiableMap(typesToErrorMessage);
  }

  /**
   * Types that are neither a class nor an SObject are left untouched.
   */
  public void handleResult(MetaApexType type, Map<String, ApexCompilationError> contentToError,
                           Map<SFApiMissingClassInfoType, Map<String, String>> missingInfoToNameToTestedContent) {
    if (type instanceof MetaApexClass) {
      handlePropertyWritable(((MetaApexClass) type).getProperties(), contentToError,
        missingInfoToNameToTestedContent.get(SFApiMissingClassInfoType.PROPERTY_WRITABLE));
    } else if (type instanceof MetaSObject) {
      handlePropertyWritable(((MetaSObject) type).getFields(), contentToError,
        missingInfoToNameToTestedContent.get(SFApiMissingClassInfoType.PROPERTY_WRITABLE));
    }
  }

  // A field whose setter check compiled without error is writable; a "no set method" error marks it read-only.
  private <T extends MetaApexField> void handlePropertyWritable(List<T> fields, Map<String,
    ApexCompilationError> contentToError, Map<String, String> fieldNameToContent) {
    for (MetaApexField field : fields) {
      // The source string is the key into contentToError, linking the member back to the result of
      // its own probe.
      String testedContent = fieldNameToContent.get(field.getName());
      // Sources that compiled cleanly keep the null value seeded by the caller, so a null here
      // means the member is writable.
      if (contentToError.get(testedContent) != null) {
        String expected = ourTypesToErrorMessage.get(SFApiMissingClassInfoType.PROPERTY_WRITABLE) + field.getName();
        // Matches case-insensitively against the prefix plus the member name. For example, for
        // count the expected text is "No set method defined for property: count".
        if (StringUtil.equalsIgnoreCase(expected, contentToError.get(testedContent).getMessage())) {
          ((MetaApexPropertyImpl) field).setReadOnly(true);
        } else {
          // Any other error leaves the member's read-only flag as it was.
          LOG.error("Unexpected compilation error while checking property accessibility");
        }
      } else {((MetaApexPropertyImpl) field).setReadOnly(false);
      }
    }
  }
}
