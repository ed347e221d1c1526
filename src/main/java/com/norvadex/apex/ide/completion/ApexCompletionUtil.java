package com.norvadex.apex.ide.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.ui.EditorTextField;
import com.intellij.util.Function;
import com.intellij.util.text.CharArrayUtil;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiEntity;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers shared by the Apex completion providers and insert handlers.
 */
public class ApexCompletionUtil {

    private ApexCompletionUtil() {
    }

    /**
     * The first offset at or after the given one that holds no space, tab or line break.
     */
    public static int getOffsetSkipWhiteSpaces(@NotNull Editor editor, int offset) {
        // A carriage return or any other whitespace stops the shift. When only these characters
        // follow, the result is the end of the text.
        return CharArrayUtil.shiftForward(editor.getDocument().getCharsSequence(), offset, " \t\n");
    }

    /**
     * The built-in namespace named like the qualifier's target, when it is a namespace or a built-in
     * class (such as {@code System} or {@code Database}, which are a namespace and a class at once).
     */
    @Nullable
    public static com.norvadex.salesforce.meta.apex.MetaApexNamespace findNamespaceByMetaClass(@NotNull PsiElement ref, @NotNull PsiElement resolved) {
        String name;
        // A namespace is looked up by its own name.
        if (resolved instanceof ApexPsiNamespace) {
            name = ((ApexPsiNamespace) resolved).getName();
        } else if (resolved instanceof LightMetaAsPsiEntity && ((LightMetaAsPsiEntity<?>) resolved).getMeta() instanceof MetaApexType) {
            name = ((LightMetaAsPsiEntity<?>) resolved).getMeta().getName();
        } else {
            return null;
        }
        // Null when no namespace of that name is known.
        return NewFullMetaManager.getInstance(ref.getProject()).findNamespaceByName(name);
    }

    /**
     * The key under which a text field keeps its class name completion: from the typed prefix, the names
     * of the project's Apex classes that start with it.
     */
    public static final Key<Function<String, List<String>>> CLASS_COMPLETION_KEY = Key.create("ApexClassCompletion");

    /**
     * Installs class name completion on the field: the project's top-level Apex classes, those the filter
     * accepts when there is one.
     */
    public static void installClassCompletion(@NotNull EditorTextField field, @Nullable Condition<ApexPsiClassDeclaration> filter) {
        Project project = field.getProject();
        // A field not bound to a project gets no completion.
        if (project == null) {
            return;
        }
        // The function runs for each prefix, so every call walks all project types again.
        field.putClientProperty(CLASS_COMPLETION_KEY, (Function<String, List<String>>) prefix -> {
            List<String> names = new ArrayList<>();
            ApexShortNamesCache.getInstance(project).processAllProjectTypes(type -> {
                // Matching is by prefix, ignoring case, and unnamed types are skipped; e.g. "acc"
                // matches "AccountService".
                if (type instanceof ApexPsiClassDeclaration && (filter == null || filter.value((ApexPsiClassDeclaration) type))
                    && type.getName() != null && StringUtil.startsWithIgnoreCase(type.getName(), prefix)) {
                    names.add(type.getName());
                }
                // Returning true keeps the walk going over every type.
                return true;
            }, Conditions.alwaysFalse());
            // Names come in the order the cache yields them; duplicates are kept.
            return names;
        });
    }
}
