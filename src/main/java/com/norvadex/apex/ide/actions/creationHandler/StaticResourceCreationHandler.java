/*
 * Creates static resources through the straight template flow. Before the file is created, it
 * stores the chosen MIME type's name in the project's PropertiesComponent under
 * LastSelectedResourceContentType.
 */
package com.norvadex.apex.ide.actions.creationHandler;

import com.intellij.ide.util.PropertiesComponent;
import com.norvadex.apex.ide.actions.MimeType;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

public class StaticResourceCreationHandler extends StraightComponentCreationHandler {
  public static final String LAST_SELECTED_CONTENT_TYPE = "LastSelectedResourceContentType";
  private final MimeType myMimeType;

  public StaticResourceCreationHandler(MimeType type) {
    super(SFMetaComponentType.STATIC_RESOURCE);
    myMimeType = type;
  }

  @Override
  protected void collectProperties(PropertiesComponent properties) {
    properties.setValue(LAST_SELECTED_CONTENT_TYPE, myMimeType.getName());
  }
}
