/*
 * Holds Apex-specific custom code style options inside a CodeStyleSettings container, under a tag
 * name read from the ApexBundle resource key.
 */
package com.norvadex.apex.ide.formatting.codeStyle;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.norvadex.apex.ApexBundle;

public class ApexCodeStyleSettings extends CustomCodeStyleSettings {
  public ApexCodeStyleSettings(CodeStyleSettings container) {
    super(ApexBundle.getText("ApexCodeStyleSettings.tag.name"), container);
  }
}
