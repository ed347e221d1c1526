// Stand-in for IntelliJ Platform's FileTemplateManagerImpl (not in the core jar): the templates the plug-ins bring,
// read from their resources as the platform keeps them (fileTemplates/internal/NAME.EXT.ft, fileTemplates/code/...).
package com.intellij.ide.fileTemplates.impl;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Templates come only from the plug-ins' class-path resources here, and a missing one throws
 * IllegalStateException; unlike the platform's manager, templates a user edited or added in the
 * settings are never read.
 */
public class FileTemplateManagerImpl extends FileTemplateManager {
    private final Project myProject;

    public FileTemplateManagerImpl(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    @Override
    public FileTemplate getInternalTemplate(@NotNull String templateName) {
        return load("internal", templateName);
    }

    @NotNull
    @Override
    public FileTemplate getCodeTemplate(@NotNull String templateName) {
        return load("code", templateName);
    }

    /** The variables every template can use. */
    @NotNull
    @Override
    public Properties getDefaultProperties() {
        // Fewer variables than the platform sets: HOUR, MINUTE, PRODUCT_NAME and the month and day
        // names are absent here.
        Date now = new Date();
        Properties properties = new Properties();
        properties.setProperty("USER", System.getProperty("user.name"));
        properties.setProperty("DATE", new SimpleDateFormat("M/d/yy").format(now));
        properties.setProperty("TIME", new SimpleDateFormat("h:mm a").format(now));
        properties.setProperty("YEAR", new SimpleDateFormat("yyyy").format(now));
        properties.setProperty("MONTH", new SimpleDateFormat("MM").format(now));
        properties.setProperty("DAY", new SimpleDateFormat("dd").format(now));
        properties.setProperty("PROJECT_NAME", myProject.getName());
        return properties;
    }

    /** A template "NAME.EXT" from the resource fileTemplates/KIND/NAME.EXT.ft. */
    @NotNull
    private static FileTemplate load(@NotNull String kind, @NotNull String qualifiedName) {
        String path = "fileTemplates/" + kind + "/" + qualifiedName + ".ft";
        try (InputStream stream = FileTemplateManagerImpl.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) throw new IllegalStateException("No template " + path);
            String text = new String(FileUtil.loadBytes(stream), StandardCharsets.UTF_8);
            int dot = qualifiedName.indexOf('.');
            return new ResourceTemplate(dot < 0 ? qualifiedName : qualifiedName.substring(0, dot), dot < 0 ? "" : qualifiedName.substring(dot + 1), text);
        }
        catch (IOException e) {
            throw new IllegalStateException("Cannot read template " + path, e);
        }
    }

    /** A template whose ${VAR} and $VAR references are replaced by the properties; unknown ones stay as written. */
    private static final class ResourceTemplate implements FileTemplate {
        private static final Pattern REFERENCE = Pattern.compile("\\$\\{([A-Za-z_][A-Za-z0-9_]*)}|\\$([A-Za-z_][A-Za-z0-9_]*)");
        private final String myName;
        private final String myExtension;
        private final String myText;

        ResourceTemplate(String name, String extension, String text) {
            myName = name;
            myExtension = extension;
            myText = text;
        }

        @NotNull
        @Override
        public String getName() {
            return myName;
        }

        @NotNull
        @Override
        public String getExtension() {
            return myExtension;
        }

        @NotNull
        @Override
        public String getText() {
            return myText;
        }

        @NotNull
        @Override
        public String getText(@NotNull Properties attributes) {
            // Only plain references are replaced; unlike the platform's Velocity rendering,
            // directives such as #if, #set or #parse stay in the text as written.
            Matcher matcher = REFERENCE.matcher(myText);
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                String name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
                String value = attributes.getProperty(name);
                matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
            }
            matcher.appendTail(result);
            return result.toString();
        }
    }
}
