/*
 * Builds completion items for the methods a class can still override or implement. addCompletions
 * first records the signature keys of the class's own methods. It then walks the superclass chain,
 * and after that the interfaces gathered from the class and its superclasses. One shared key set
 * filters the candidates and keeps a signature from being offered twice. Each offered method
 * becomes a lookup element whose insert handler writes the method header, an empty body and a
 * closing brace indented like the starting line.
 */
package com.norvadex.apex.ide.completion.providers;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.resolve.ApexBaseInsertHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * At a bare identifier in a class body, offers the methods the class may override (virtual and
 * abstract methods of its superclasses) or has to implement (methods of its interfaces) and that it
 * does not declare yet; choosing one writes the whole method in place of the identifier.
 */
public class GenerateMemberCompletionProvider extends CompletionProvider<CompletionParameters> {

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        // Completion outside any class declaration adds nothing.
        ApexPsiClassDeclaration clazz = PsiTreeUtil.getParentOfType(parameters.getPosition(), ApexPsiClassDeclaration.class);
        if (clazz == null) {
            return;
        }
        // Holds the keys of signatures already declared or already offered; add returns false for
        // a known key, which is how every later branch rejects duplicates.
        Set<String> existing = new HashSet<>();
        for (ApexPsiMethodDeclaration method : clazz.getOwnMethods()) {
            existing.add(signatureKey(method));
        }
        Set<ApexPsiClassDeclaration> visited = new HashSet<>();
        // The class's own interfaces are queued first and each superclass appends its own, so
        // inherited interfaces are visited after the class's.
        List<ApexPsiInterfaceDeclaration> interfaces = new ArrayList<>(clazz.getInterfaces());
        // visited.add stops the walk on a cycle in the superclass chain, such as A extends B
        // extends A, instead of looping forever.
        for (ApexPsiClassDeclaration superClass = clazz.getSuperClass(); superClass != null && visited.add(superClass); superClass = superClass.getSuperClass()) {
            for (ApexPsiMethodDeclaration method : superClass.getOwnMethods()) {
                // existing.add is the last test, so a key is recorded here only after the static
                // and virtual/abstract/override checks pass.
                if (!method.hasModifier(ApexPsiModifier.STATIC)
                        && (method.hasModifier(ApexPsiModifier.VIRTUAL) || method.hasModifier(ApexPsiModifier.ABSTRACT) || method.hasModifier(ApexPsiModifier.OVERRIDE))
                        && existing.add(signatureKey(method))) {
                    result.addElement(createLookupElement(method, true));
                } else if (!method.hasModifier(ApexPsiModifier.STATIC)
                        && (method.hasModifier(ApexPsiModifier.PUBLIC) || method.hasModifier(ApexPsiModifier.GLOBAL))) {
                    // Public or global instance methods that are not overridable still claim their
                    // signature, so an interface method with the same key is not offered later.
                    existing.add(signatureKey(method));
                }
            }
            interfaces.addAll(superClass.getInterfaces());
        }
        Set<ApexPsiInterfaceDeclaration> visitedInterfaces = new HashSet<>();
        // Breadth-first over the queue: interfaces extended by the current one are appended at the
        // end.
        while (!interfaces.isEmpty()) {
            ApexPsiInterfaceDeclaration next = interfaces.remove(0);
            // Skips an interface reached twice, for example through both the class and a
            // superclass, or through a cycle of extends.
            if (!visitedInterfaces.add(next)) {
                continue;
            }
            for (ApexPsiMethodDeclaration method : next.getDeclaredMethods()) {
                // Interface methods are offered without override, and only when no own, superclass
                // or earlier interface method has the same key.
                if (existing.add(signatureKey(method))) {
                    result.addElement(createLookupElement(method, false));
                }
            }
            interfaces.addAll(next.getExtendedTypes());
        }
    }

    /**
     * Name and parameter types, ignoring case as Apex does.
     */
    @NotNull
    private static String signatureKey(@NotNull ApexPsiMethodDeclaration method) {
        // Example: Area(Integer x, String s) gives "area(integer,string,)"; the trailing comma
        // appears in every key alike, and String.valueOf turns a null name or type into "null".
        StringBuilder key = new StringBuilder(String.valueOf(method.getName()).toLowerCase()).append('(');
        method.getFormalParameters().forEach(parameter -> key.append(String.valueOf(parameter.getTypeClassName()).toLowerCase()).append(','));
        return key.append(')').toString();
    }

    @NotNull
    private static LookupElement createLookupElement(@NotNull ApexPsiMethodDeclaration method, boolean override) {
        // Keeps global when the inherited method is global and writes public otherwise; an
        // abstract Decimal area() from a superclass yields text starting "public override Decimal
        // area", then the parameter text, " {" and a newline.
        String text = (method.hasModifier(ApexPsiModifier.GLOBAL) ? ApexPsiModifier.GLOBAL : ApexPsiModifier.PUBLIC) + " "
                + (override ? ApexPsiModifier.OVERRIDE + " " : "")
                + method.getTypeClassName() + " " + method.getName()
                + method.buildParameterPresentableText(method.getFormalParameters()) + " {\n";
        return LookupElementBuilder.create(method)
                .withTailText(method.buildParameterPresentableText(method.getFormalParameters()), true)
                .withTypeText(override ? ApexPsiModifier.OVERRIDE : "implement")
                .withInsertHandler(new ApexBaseInsertHandler() {
                    @Override
                    public void handleInsert(InsertionContext context, LookupElement item) {
                        // Read before removeLookupString, so the method text goes where the typed
                        // identifier began.
                        int start = context.getStartOffset();
                        removeLookupString(context);
                        // the closing brace lines up with the method's first line
                        CharSequence document = context.getDocument().getCharsSequence();
                        // Scans back to the line start, then forward over whitespace up to the
                        // identifier, to copy that line's indentation.
                        int lineStart = start;
                        while (lineStart > 0 && document.charAt(lineStart - 1) != '\n') lineStart--;
                        int indentEnd = lineStart;
                        while (indentEnd < start && Character.isWhitespace(document.charAt(indentEnd))) indentEnd++;
                        String indent = document.subSequence(lineStart, indentEnd).toString();
                        // Inserts the header with its newline, the copied indentation and the
                        // closing brace, leaving an empty body.
                        context.getDocument().replaceString(start, start, text + indent + "}");
                        // text ends with the newline, so start + text.length() - 1 puts the caret
                        // just after the opening brace on the header line.
                        context.getEditor().getCaretModel().moveToOffset(start + text.length() - 1);
                    }
                });
    }
}
