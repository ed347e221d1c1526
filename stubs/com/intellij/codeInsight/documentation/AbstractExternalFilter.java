// Stand-in for IntelliJ Platform's AbstractExternalFilter (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.documentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/** Fetches an external documentation page and rewrites its links through the subclass's converters. */
public abstract class AbstractExternalFilter {

  /** Rewrites the first group of every match of its selector. */
  public abstract static class RefConvertor {
    private final Pattern mySelector;

    public RefConvertor(Pattern selector) {
      mySelector = selector;
    }

    protected abstract String convertReference(String root, String href);

    public String refFilter(String root, String read) {
      StringBuilder result = new StringBuilder();
      Matcher matcher = mySelector.matcher(read);
      int last = 0;
      while (matcher.find()) {
        String converted = convertReference(root, matcher.group(1));
        result.append(read, last, matcher.start(1)).append(converted != null ? converted : matcher.group(1));
        last = matcher.end(1);
      }
      return result.append(read, last, read.length()).toString();
    }
  }

  protected abstract RefConvertor[] getRefConverters();

  /** Null when the page gives no text; a page that cannot be read throws. */
  @Nullable
  public String getExternalDocInfo(String url) throws Exception {
    StringBuilder data = new StringBuilder();
    // Always decoded as UTF-8; the platform's filter can use the page's declared charset instead.
    try (Reader input = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
      doBuildFromStream(url, input, data);
    }
    return data.length() == 0 ? null : data.toString();
  }

  protected void doBuildFromStream(String url, Reader input, StringBuilder data) throws IOException {
    doBuildFromStream(url, input, data, true, true);
  }

  /** Appends the whole page with its links converted; the two flags select nothing here. */
  protected void doBuildFromStream(String url, Reader input, StringBuilder data, boolean searchForEncoding, boolean matchStart) throws IOException {
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[8192];
    for (int read; (read = input.read(buffer)) != -1; ) {
      text.append(buffer, 0, read);
    }
    String root = url.substring(0, url.lastIndexOf('/') + 1);
    String page = text.toString();
    for (RefConvertor convertor : getRefConverters()) {
      page = convertor.refFilter(root, page);
    }
    data.append(page);
  }
}
