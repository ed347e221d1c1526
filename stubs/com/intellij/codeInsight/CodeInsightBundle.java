// Stand-in for IntelliJ Platform's CodeInsightBundle (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CodeInsightBundle {
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("parameter.info.no.parameters", "<no parameters>");
        MESSAGES.put("error.cannot.resolve.default.message", "Cannot resolve symbol ''{0}''");
        MESSAGES.put("generate.getter.fields.chooser.title", "Select Fields to Generate Getters");
        MESSAGES.put("goto.super.method.chooser.title", "Choose Super Method");
        MESSAGES.put("goto.super.method.findUsages.title", "Super Methods of {0}");
        MESSAGES.put("goto.super.class.chooser.title", "Choose Super Class or Interface");
        MESSAGES.put("generate.setter.fields.chooser.title", "Select Fields to Generate Setters");
        MESSAGES.put("generate.getter.setter.title", "Select Fields to Generate Getters and Setters");
        MESSAGES.put("generate.constructor.fields.chooser.title", "Choose Fields to Initialize by Constructor");
        MESSAGES.put("generate.equals.hashcode.template", "Template:");
        MESSAGES.put("methods.to.implement.chooser.title", "Select Methods to Implement");
        MESSAGES.put("methods.to.override.implement.chooser.title", "Select Methods to Override/Implement");
        MESSAGES.put("intention.create.test", "Create Test");
        MESSAGES.put("intention.introduce.variable.text", "Introduce local variable");
        MESSAGES.put("intention.error.cannot.create.class.message", "Cannot create class ''{0}''");
    }

    public static String message(@NotNull String key, Object... params) {
        String pattern = MESSAGES.get(key);
        // A key missing from this table comes back as the key itself, whereas the platform bundle
        // reads its full message file.
        return pattern == null ? key : MessageFormat.format(pattern, params);
    }
}
