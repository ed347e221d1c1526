/*
 * Checks that references in Apex files resolve to their declarations: locals, fields, classes in
 * other files, nested classes, built-in types and methods, and SObject fields. It also checks that
 * overloads are chosen by argument type, that superclasses are searched and that case is ignored.
 * Each check finds a reference by searching for a marker text and stepping a few characters into
 * it, then reads what multiResolve or resolve returns. Files come from the sample project through
 * file, or are created on the spot through write.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;

import org.junit.jupiter.api.Test;

import static host.SampleProject.file;
import static host.SampleProject.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class ApexResolveTest {
    /**
     * Path inside the sample project, read by the first three tests.
     */
    private static final String SHOWCASE = "src/classes/ResolveShowcase.cls";

    @Test
    void resolvesNamesOfEveryKindToTheirDeclarations() {
        PsiFile file = file(SHOWCASE);
        // The delta of 9 skips "describe(", so the offset lands on the argument name rather than
        // on the method name.
        assertEquals("total in ResolveShowcase.cls", target(file, "describe(total)", 9));
        assertEquals("myLabel in ResolveShowcase.cls", target(file, "describe(myLabel)", 9));
        assertEquals("AccountController in AccountController.cls", target(file, "new AccountController()", 4));
        assertEquals("Item in ResolveShowcase.cls", target(file, "new Item()", 4));
        // "String." is 7 characters, so delta 0 hits the type and delta 7 hits the method after
        // the dot.
        assertEquals("String (built in)", target(file, "String.valueOf", 0));
        assertEquals("valueOf (built in)", target(file, "String.valueOf", 7));
        assertEquals("Name (built in)", target(file, "acc.Name", 4));
        // A name with no declaration gives an empty result array rather than an exception.
        assertEquals(0, reference(file, "noSuchThing", 0).multiResolve(false).length);
    }

    @Test
    void choosesTheOverloadWhoseParametersTakeTheArguments() {
        PsiFile file = file(SHOWCASE);
        assertEquals("count", firstParameter(file, "describe(total)"));
        assertEquals("text", firstParameter(file, "describe(myLabel)"));
        // an exception class with no constructor of its own has those of Exception to choose from
        PsiFile thrower = write("src/classes/ResolveThrower.cls", "public class ResolveThrower {\n"
                + "    public class FailureException extends Exception {}\n"
                + "    public void fail() { throw new FailureException('failed'); }\n}\n");
        // "new " is 4 characters, so the offset falls inside the class name; resolution yields two
        // inherited constructors here.
        ResolveResult[] results = reference(thrower, "new FailureException('", 4).multiResolve(false);
        assertEquals(2, results.length);
        // The second candidate is the one whose first parameter is named message, the one that
        // takes the single string argument.
        assertEquals("message", ((ApexPsiMethodBaseDeclaration) results[1].getElement()).getFormalParameters().get(0).getName());
    }

    @Test
    void findsMembersThroughTheSuperclass() {
        PsiFile file = file(SHOWCASE);
        // "item." is 5 characters, so the offset lands on baseCount.
        PsiElement method = reference(file, "item.baseCount()", 5).resolve();
        // The resolved method's enclosing class is Base rather than the type of item, so the
        // lookup went up to the superclass.
        assertEquals("Base", PsiTreeUtil.getParentOfType(method, ApexPsiClassDeclaration.class).getName());
    }

    @Test
    void matchesNamesIgnoringCase() {
        // The class names, the method name, String and its method, a local and a field are each
        // written here in a case different from their declarations.
        PsiFile file = write("src/classes/ResolveCase.cls", "public class ResolveCase {\n"
                + "    public void run() {\n"
                + "        ResolveShowcase showcase = NEW resolveshowcase();\n"
                + "        String text = SHOWCASE.DESCRIBE(7);\n"
                + "        text = string.VALUEOF(TEXT);\n"
                + "        Account acc; text = ACC.name;\n    }\n}\n");
        assertEquals("ResolveShowcase in ResolveShowcase.cls", target(file, "resolveshowcase()", 0));
        assertEquals("count", firstParameter(file, "DESCRIBE(7)"));
        assertEquals("valueOf (built in)", target(file, "VALUEOF", 0));
        // "(TEXT)" plus 1 is TEXT, which must resolve to the local text declared on the line
        // before.
        assertEquals("text in ResolveCase.cls", target(file, "(TEXT)", 1));
        assertEquals("Name (built in)", target(file, "ACC.name", 4));
    }

    /**
     * indexOf takes the first occurrence, so a marker must be unique in the file or mean its first
     * use; a missing marker throws, a missing reference fails the assertion, and the cast requires
     * a poly-variant reference.
     */
    private static PsiPolyVariantReference reference(PsiFile file, String marker, int delta) {
        int offset = file.getText().indexOf(marker);
        if (offset < 0) throw new IllegalArgumentException(marker + " not in " + file.getName());
        PsiReference reference = file.findReferenceAt(offset + delta);
        assertNotNull(reference, marker);
        return (PsiPolyVariantReference) reference;
    }

    /** The name of the first declaration the reference resolves to, and its file. */
    private static String target(PsiFile file, String marker, int delta) {
        ResolveResult[] results = reference(file, marker, delta).multiResolve(false);
        // Passing null when the array is empty makes an unresolved marker fail with the marker as
        // its message, instead of with an index error on the next line.
        assertNotNull(results.length > 0 ? results[0].getElement() : null, marker);
        PsiElement element = results[0].getElement();
        PsiFile where = element.getContainingFile();
        // An element with no containing file or no text range is reported as built in, so the
        // String type gives "String (built in)" while a class gives "AccountController in
        // AccountController.cls".
        return ((PsiNamedElement) element).getName() + (where == null || element.getTextRange() == null ? " (built in)" : " in " + where.getName());
    }

    private static String firstParameter(PsiFile file, String call) {
        // The call marker starts at the method name, so delta 0 is enough; the result is then cast
        // to a method declaration to read its first parameter.
        PsiElement method = reference(file, call, 0).resolve();
        assertNotNull(method, call);
        return ((ApexPsiMethodBaseDeclaration) method).getFormalParameters().get(0).getName();
    }
}
