/*
 * Builds standalone Apex PSI elements from text by splicing that text into a synthetic class
 * source, parsing it, and cutting the wanted node back out. Each public creator makes a fresh
 * factory whose descriptor fields hold default texts for every slot of that class. createElement
 * swaps the caller's text into the chosen descriptor, then writes all slots into the shared buffer
 * in a fixed order, with each descriptor recording its start offset. It then parses the buffer as
 * an Apex file and gives the leaf at the recorded offset to that descriptor, which climbs to the
 * node type it wants or returns null. A separate static helper parses a bare expression without a
 * project or file.
 */
package com.norvadex.apex.util;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ApexFileType;
import com.norvadex.apex.lexer.ApexLexer;
import com.norvadex.apex.parser.ApexParserDefinition;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.stubs.ApexModifierFlags;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.parser.ApexParser;
import com.norvadex.gen.apex.psi.ApexAccessModifier;
import com.norvadex.gen.apex.psi.ApexAnnotation;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexOptionalModifier;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexReturnStatement;
import com.norvadex.gen.apex.psi.ApexStringLiteral;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexTypeReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexElementsFactory {

    @Nullable
    public static PsiElement createNameIdentifier(@NotNull String name, @NotNull Project project) {
        // A fresh instance per call matters: descriptors are mutable instance fields whose text
        // createElement overwrites, so reusing one factory would carry an earlier caller's text
        // into later dummy classes.
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myNameIdentifierDescriptor, name);
    }

    @Nullable
    public static ApexType createTypeFromText(@NotNull String text, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myTypeDescriptor, text);
    }

    @Nullable
    public static ApexExtendsClause createExtendsClause(@NotNull String parentName, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myExtendsClause, parentName);
    }

    @Nullable
    public static ApexMethodDeclaration createClassMethod(@NotNull Project project, @NotNull String methodName) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myMethod, methodName);
    }

    @Nullable
    public static ApexConstructorDeclaration createConstructor(@NotNull Project project, @NotNull String className) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myConstructor, className);
    }

    @Nullable
    public static ApexInterfaceMethodDeclaration createInterfaceMethod(@NotNull Project project, @NotNull String methodName) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myInterfaceMethod, methodName);
    }

    @Nullable
    public static ApexParameterList createParameterList(@NotNull Project project, @NotNull String parameterListPresentableText) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myParameterList, parameterListPresentableText);
    }

    @Nullable
    public static ApexAccessModifier createAccessModifierFromText(@NotNull String modifierName, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myAccessModifier, modifierName);
    }

    @Nullable
    public static ApexOptionalModifier createOptionalModifierFromText(@NotNull String modifierName, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myOptionalModifier, modifierName);
    }

    @Nullable
    public static PsiWhiteSpace createWhitespace(@NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        // Passes a single space, the same as the default. The result is the whitespace leaf at the
        // last offset where myWhitespace was appended, right after the type reference of myField.
        return factory.createElement(factory.myWhitespace, " ");
    }

    @Nullable
    public static ApexAnnotation createAnnotationFromText(@NotNull String annotationName, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myAnnotationDescriptor, annotationName);
    }

    @Nullable
    public static ApexTypeReference createTypeReference(@NotNull String typeReferenceText, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myTypeReferenceDescriptor, typeReferenceText);
    }

    @Nullable
    public static ApexPsiTypeDeclaration createInnerTypeFromText(@NotNull String innerTypeText, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myInnerTypeDescriptor, innerTypeText);
    }

    @Nullable
    public static ApexEntityReference createEntityReference(@NotNull String memberReferenceText, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myEntityReferenceDescriptor, memberReferenceText);
    }

    @Nullable
    public static ApexExpression createExpression(@NotNull String expressionText, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myExpressionDescriptor, expressionText);
    }

    @Nullable
    public static ApexExpressionStatement createExpressionStatement(@NotNull String expressionText, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myExpressionStatementDescriptor, expressionText);
    }

    @Nullable
    public static ApexStringLiteral createApexStringLiteral(@NotNull String text, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myApexStringLiteralDescriptor, text);
    }

    @Nullable
    public static ApexReferenceExpression createReferenceExpression(@NotNull String expressionText, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        return factory.createElement(factory.myReferenceExpressionDescriptor, expressionText);
    }

    @Nullable
    public static ApexFieldDeclaration createField(int modifierFlags, @NotNull String type, @NotNull String name, @Nullable String initializerText, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        // The joined declaration text from createVariableText takes the field slot, so modifiers,
        // type and initializer are all parsed in class-body context.
        return factory.createElement(factory.myFieldDescriptor, createVariableText(modifierFlags, type, name, initializerText));
    }

    @Nullable
    public static ApexBlockElement createLocalVar(int modifierFlags, @NotNull String type, @NotNull String name, @NotNull String initializerText, @NotNull Project project) {
        ApexElementsFactory factory = new ApexElementsFactory(project);
        // The same joined text takes the local variable slot inside the instance initializer
        // block, so a block element is returned instead of a field.
        return factory.createElement(factory.myLocalVarDescriptor, createVariableText(modifierFlags, type, name, initializerText));
    }

    /**
     * Builds the declaration text from modifier keywords, type, name and optional initializer. For
     * example, no modifiers, type Integer, name count and initializer 0 give "Integer count = 0;",
     * and a null initializer gives "Integer count;".
     */
    private static String createVariableText(int modifierFlags, String type, String name, @Nullable String initializerText) {
        StringBuilder buffer = new StringBuilder();
        // getModifiersByMask turns the bit mask into keyword strings, which are written before the
        // type in the order returned; a mask with no bits set adds nothing.
        for (String modifier : ApexModifierFlags.getModifiersByMask(modifierFlags)) {
            addSpaceAndAppendText(buffer, modifier);
        }
        addSpaceAndAppendText(buffer, type);
        addSpaceAndAppendText(buffer, name);
        // The "=" and the initializer are written only together, so a null initializer leaves a
        // bare declaration ended by the semicolon.
        if (initializerText != null) {
            addSpaceAndAppendText(buffer, "=");
            addSpaceAndAppendText(buffer, initializerText);
        }
        buffer.append(";");
        return buffer.toString();
    }

    /**
     * Default text is null, so createElement leaves out the annotation entirely unless
     * createAnnotationFromText sets a name. The leaf just after "@" counts only if its direct
     * parent is an annotation.
     */
    private final ElementDescriptor<ApexAnnotation> myAnnotationDescriptor = new ElementDescriptor<ApexAnnotation>(null) {
        @Override
        public ApexAnnotation getPsiElement(PsiElement deepestElement) {
            PsiElement element = deepestElement.getParent();
            if (element instanceof ApexAnnotation) {
                return (ApexAnnotation) element;
            } else {
                return null;
            }
        }
    };

    /**
     * This text is the dummy class name. The leaf at its offset is returned itself, not a parent,
     * and only when its node type is NAME_IDENTIFIER.
     */
    private final ElementDescriptor<PsiElement> myNameIdentifierDescriptor = new ElementDescriptor<PsiElement>("Default") {
            @Override
        public PsiElement getPsiElement(PsiElement deepestElement) {
            if (deepestElement.getNode().getElementType() == ApexElementTypeHolder.NAME_IDENTIFIER) {
                return deepestElement;
            }
            return null;
        }
    };

    /**
     * Fills the return type slot of the dummy method named "method". The nearest ApexType ancestor
     * of the leaf at its first offset is returned.
     */
    private final ElementDescriptor<ApexType> myTypeDescriptor = new ElementDescriptor<ApexType>("System.String") {
            @Override
        public ApexType getPsiElement(PsiElement deepestElement) {
            return PsiTreeUtil.getParentOfType(deepestElement, ApexType.class);
        }
    };
    /**
     * The argument takes the entire slot of the default text "extends Default", between the class
     * name and the opening brace. The leaf at its first offset must sit directly under an extends
     * clause.
     */
    private final ElementDescriptor<ApexExtendsClause> myExtendsClause = new ElementDescriptor<ApexExtendsClause>("extends Default") {
            @Override
        public ApexExtendsClause getPsiElement(PsiElement deepestElement) {
            PsiElement parent = deepestElement.getParent();
            if (parent instanceof ApexExtendsClause) {
                return (ApexExtendsClause) parent;
            }
            return null;
        }
    };

    /**
     * Without an annotation this slot opens the file at offset 0, so its leaf is the first token
     * of the dummy source.
     */
    private final ElementDescriptor<ApexAccessModifier> myAccessModifier = new ElementDescriptor<ApexAccessModifier>("public") {
        @Override
        public ApexAccessModifier getPsiElement(PsiElement deepestElement) {
            PsiElement parent = deepestElement.getParent();
            if (parent instanceof ApexAccessModifier) {
                return (ApexAccessModifier) parent;
            }
            return null;
        }
    };

    /**
     * Its non-null default means createElement always writes this slot, giving the dummy class a
     * second modifier after the access modifier.
     */
    private final ElementDescriptor<ApexOptionalModifier> myOptionalModifier = new ElementDescriptor<ApexOptionalModifier>("abstract") {
        @Override
        public ApexOptionalModifier getPsiElement(PsiElement deepestElement) {
            PsiElement parent = deepestElement.getParent();
            if (parent instanceof ApexOptionalModifier) {
                return (ApexOptionalModifier) parent;
            }
            return null;
        }
    };

    /**
     * Appended between many header and body parts. Because append overwrites the recorded offset
     * each time, only the last write, after myField's type, decides which leaf createWhitespace
     * finds.
     */
    private final ElementDescriptor<PsiWhiteSpace> myWhitespace = new ElementDescriptor<PsiWhiteSpace>(" ") {
            @Override
        public PsiWhiteSpace getPsiElement(PsiElement deepestElement) {
            if (deepestElement instanceof PsiWhiteSpace) {
                return (PsiWhiteSpace) deepestElement;
            }
            return null;
        }
    };

    /**
     * Written as "public void <name>() { }", so the leaf at its offset is the name, and its direct
     * parent must be the method declaration.
     */
    private final ElementDescriptor<ApexMethodDeclaration> myMethod = new ElementDescriptor<ApexMethodDeclaration>("method") {
        @Override
        public ApexMethodDeclaration getPsiElement(PsiElement deepestElement) {
            PsiElement parent = deepestElement.getParent();
            if (parent instanceof ApexMethodDeclaration) {
                return (ApexMethodDeclaration) parent;
            }
            return null;
        }
    };

    /**
     * Same pattern as the method slot but without a return type: "public <name>() { }". A match
     * needs the name leaf to sit directly under a constructor declaration.
     */
    private final ElementDescriptor<ApexConstructorDeclaration> myConstructor = new ElementDescriptor<ApexConstructorDeclaration>("constructor") {
        @Override
        public ApexConstructorDeclaration getPsiElement(PsiElement deepestElement) {
            PsiElement parent = deepestElement.getParent();
            if (parent instanceof ApexConstructorDeclaration) {
                return (ApexConstructorDeclaration) parent;
            }
            return null;
        }
    };

    /**
     * Sits in the nested interface as "void <name>();". Any enclosing interface method declaration
     * is accepted, not only a direct parent.
     */
    private final ElementDescriptor<ApexInterfaceMethodDeclaration> myInterfaceMethod = new ElementDescriptor<ApexInterfaceMethodDeclaration>("interfaceMethod") {
        @Override
        public ApexInterfaceMethodDeclaration getPsiElement(PsiElement deepestElement) {
            return PsiTreeUtil.getParentOfType(deepestElement, ApexInterfaceMethodDeclaration.class);
        }
    };

    /**
     * Appended right after "method" with no gap, so the text must carry its own parentheses. The
     * nearest parameter list ancestor of the leaf at its first offset is returned.
     */
    private final ElementDescriptor<ApexParameterList> myParameterList = new ElementDescriptor<ApexParameterList>("(String s, Integer i)") {
        @Override
        public ApexParameterList getPsiElement(PsiElement deepestElement) {
            return PsiTreeUtil.getParentOfType(deepestElement, ApexParameterList.class);
        }
    };

    /**
     * Serves as the initializer of myField. Its default keeps that field declaration complete when
     * another slot is requested.
     */
    private final ElementDescriptor<ApexEntityReference> myEntityReferenceDescriptor = new ElementDescriptor<ApexEntityReference>("null") {
        @Override
        public ApexEntityReference getPsiElement(PsiElement deepestElement) {
            PsiElement element = deepestElement.getParent();
            if (element instanceof ApexEntityReference) {
                return (ApexEntityReference) element;
            } else {
                return null;
            }
        }
    };


    /**
     * Serves as the declared type of myField. The leaf at its first offset must have a type
     * reference as its direct parent, or the result is null.
     */
    private final ElementDescriptor<ApexTypeReference> myTypeReferenceDescriptor = new ElementDescriptor<ApexTypeReference>("DefaultType") {
        @Override
        public ApexTypeReference getPsiElement(PsiElement deepestElement) {
            PsiElement element = deepestElement.getParent();
            if (element instanceof ApexTypeReference) {
                return (ApexTypeReference) element;
            } else {
                return null;
            }
        }
    };

    /**
     * The whole inner type text goes into the outer class body after the dummy method. The nearest
     * type declaration enclosing its first leaf is returned.
     */
    private final ElementDescriptor<ApexPsiTypeDeclaration> myInnerTypeDescriptor = new ElementDescriptor<ApexPsiTypeDeclaration>("public class Inner {}") {
        @Override
        public ApexPsiTypeDeclaration getPsiElement(PsiElement deepestElement) {
            PsiElement element = PsiTreeUtil.getParentOfType(deepestElement, ApexPsiTypeDeclaration.class);
            if (element != null) {
                return (ApexPsiTypeDeclaration) element;
            }
            return null;
        }
    };

    /**
     * The nearest field declaration enclosing the first leaf of the field text is returned; the
     * ternary passes null through unchanged.
     */
    private final ElementDescriptor<ApexFieldDeclaration> myFieldDescriptor = new ElementDescriptor<ApexFieldDeclaration>("String s;") {
        @Override
        public ApexFieldDeclaration getPsiElement(PsiElement deepestElement) {
            ApexFieldDeclaration field = PsiTreeUtil.getParentOfType(deepestElement, ApexFieldDeclaration.class);
            return field != null ? field : null;
        }
    };

    private final ElementDescriptor<ApexBlockElement> myLocalVarDescriptor = new ElementDescriptor<ApexBlockElement>("String s;") {
        @Override
        public ApexBlockElement getPsiElement(PsiElement deepestElement) {
            ApexBlockElement localVariable = PsiTreeUtil.getParentOfType(deepestElement, ApexBlockElement.class);
            return localVariable != null ? localVariable : null;
        }
    };

    /**
     * Initializer of myField2. The topmost expression ancestor is taken rather than the nearest,
     * so the outermost expression containing the first leaf is returned instead of its leading
     * operand.
     */
    private final ElementDescriptor<ApexExpression> myExpressionDescriptor = new ElementDescriptor<ApexExpression>("5") {
        @Override
        public ApexExpression getPsiElement(PsiElement deepestElement) {
            ApexExpression expression = (ApexExpression) PsiTreeUtil.getTopmostParentOfType(deepestElement, ApexExpression.class);
            return expression != null ? expression : null;
        }
    };

    /**
     * Placed as the first statement of the dummy method body. The nearest expression statement
     * enclosing its first leaf is returned.
     */
    private final ElementDescriptor<ApexExpressionStatement> myExpressionStatementDescriptor = new ElementDescriptor<ApexExpressionStatement>("s = '';") {
        @Override
        public ApexExpressionStatement getPsiElement(PsiElement deepestElement) {
            ApexExpressionStatement expression = PsiTreeUtil.getParentOfType(deepestElement, ApexExpressionStatement.class);
            return expression != null ? expression : null;
        }
    };

    /**
     * The text is written between the single quotes of the stringLiteral declaration, so callers
     * pass the literal's content without quotes. The nearest string literal above the leaf is
     * returned.
     */
    private final ElementDescriptor<ApexStringLiteral> myApexStringLiteralDescriptor = new ElementDescriptor<ApexStringLiteral>("") {
        @Override
        public ApexStringLiteral getPsiElement(PsiElement deepestElement) {
            ApexStringLiteral expression = PsiTreeUtil.getParentOfType(deepestElement, ApexStringLiteral.class);
            return expression != null ? expression : null;
        }
    };

    /**
     * Appended as the last statement of the dummy method body, after the stringLiteral
     * declaration.
     */
    private final ElementDescriptor<ApexReturnStatement> myReturnStatementDescriptor = new ElementDescriptor<ApexReturnStatement>("return null;") {
        @Override
        public ApexReturnStatement getPsiElement(PsiElement deepestElement) {
            ApexReturnStatement returnStatement = PsiTreeUtil.getParentOfType(deepestElement, ApexReturnStatement.class);
            return returnStatement != null ? returnStatement : null;
        }
    };

    /**
     * Initializer of the local "variable" in the instance initializer block. The topmost reference
     * expression is taken so that a dotted chain comes back whole rather than as an inner part of
     * it.
     */
    private final ElementDescriptor<ApexReferenceExpression> myReferenceExpressionDescriptor = new ElementDescriptor<ApexReferenceExpression>("Default.myField2") {
        @Override
        public ApexReferenceExpression getPsiElement(PsiElement deepestElement) {
            ApexReferenceExpression expression = PsiTreeUtil.getTopmostParentOfType(deepestElement, ApexReferenceExpression.class);
            return expression != null ? expression : null;
        }
    };

    private final Project myProject;

    /**
     * Shared with ElementDescriptor.append, which is why the descriptor class is inner and
     * non-static. Replaced by a new builder at the start of each createElement call.
     */
    private StringBuilder myBuffer;

    private ApexElementsFactory(Project project) {
        myProject = project;
    }

    /**
     * Parses text as one Apex expression through a PsiBuilder with no project, no file and no
     * dummy class, and returns the root AST node that the light parse built.
     */
    public static ASTNode getTreeBuiltForExpression(@NotNull String expressionText) {
        PsiBuilder psiBuilderExpr = new PsiBuilderImpl(null, new ApexParserDefinition(), new ApexLexer(), (ASTNode) null, expressionText);
        ApexParser parser = new ApexParser();

        // parseLight parses with EXPRESSION as the root type. getTreeBuilt then turns the
        // builder's markers into the returned AST.
        parser.parseLight(ApexElementTypeHolder.EXPRESSION, psiBuilderExpr);
        return psiBuilderExpr.getTreeBuilt();
    }

    // Builds a dummy class containing every descriptor's text and picks the element at the requested descriptor's offset.
    public <T extends PsiElement> T createElement(ElementDescriptor<T> elementDescriptor, String text) {
        // Must run before the buffer is built, so the requested slot gets the caller's text while
        // every other slot keeps its default.
        elementDescriptor.setText(text);

        myBuffer = new StringBuilder();
        if (myAnnotationDescriptor.getText() != null) {
            // The "@" is written before append, so the recorded offset points at the annotation
            // name and not at the "@".
            myBuffer.append("@");
            myAnnotationDescriptor.append();
            myWhitespace.append();
        }

        myAccessModifier.append();

        if (myOptionalModifier.getText() != null) {
            myWhitespace.append();
            myOptionalModifier.append();
        }

        myWhitespace.append();
        myBuffer.append("class");
        myBuffer.append(" ");
        // Worked offsets for createNameIdentifier with "Foo": "public" fills 0–5, the space and
        // "abstract" bring the length to 15, then the space, "class" and " " bring it to 22. The
        // name slot records 22, and findElementAt(22) lands on "Foo".
        myNameIdentifierDescriptor.append();
        myWhitespace.append();
        myExtendsClause.append();
        myWhitespace.append();
        // Opens the class body; the literal "public" becomes the access modifier of myField, whose
        // type is the next slot.
        myBuffer.append("{ public ");

        myTypeReferenceDescriptor.append();
        myWhitespace.append();
        myBuffer.append("myField = ");
        myEntityReferenceDescriptor.append();
        myBuffer.append(";");


        // Second field whose initializer is the expression slot; its name is what the default
        // reference expression text "Default.myField2" points at.
        myBuffer.append("public Object ").append("myField2 = ");
        myExpressionDescriptor.append();
        myBuffer.append(";");

        myFieldDescriptor.append();

        // The brace pair forms an instance initializer block holding the local variable slot and
        // the reference expression slot.
        myBuffer.append("{");
        myLocalVarDescriptor.append();
        myBuffer.append("Object variable = ");
        myReferenceExpressionDescriptor.append();
        myBuffer.append(";}");

        // Declares s, the variable that the default expression statement "s = '';" assigns.
        myBuffer.append("String s;");

        myBuffer.append("public ");
        myConstructor.append();
        myBuffer.append("() { \n }");

        myBuffer.append("public void ");
        myMethod.append();

        myBuffer.append("() { \n }");

        myBuffer.append("public ");

        myTypeDescriptor.append();

        // addSpaceAndAppendText puts a space between the return type and "method" because the
        // buffer is non-empty here; the parameter list then follows with no gap.
        addSpaceAndAppendText(myBuffer, "method");
        myParameterList.append();

        myBuffer.append(" { \n ");
        myExpressionStatementDescriptor.append();
        myBuffer.append("\n String stringLiteral = '");
        myApexStringLiteralDescriptor.append();
        myBuffer.append("'; \n");

        myReturnStatementDescriptor.append();
        myBuffer.append(" \n }\n");

        myInnerTypeDescriptor.append();

        myBuffer.append("\n public interface ");
        myBuffer.append("InnerInterface {\n");

        myBuffer.append("void ");
        myInterfaceMethod.append();
        myBuffer.append("();\n}");

        // Closes the outer dummy class body opened before the myField declaration.
        myBuffer.append("\n}");

        // The buffer is parsed as a file named "_dummycls" of the Apex file type, and the cast
        // expects an ApexFile back.
        ApexFile apexFile = (ApexFile) PsiFileFactory.getInstance(myProject).createFileFromText("_dummycls", ApexFileType.INSTANCE, myBuffer);
        // getPosition holds the offset recorded at this descriptor's last append during this
        // build, and findElementAt returns the leaf covering that offset.
        PsiElement deepestElement = apexFile.findElementAt(elementDescriptor.getPosition());
        // A null leaf gives null directly. Otherwise the descriptor decides, returning null when
        // the parse did not put the expected node over that leaf.
        return deepestElement == null ? null : elementDescriptor.getPsiElement(deepestElement);
    }

    /**
     * Separates text with one space, except while the buffer is still empty, so a joined result
     * never starts with a space.
     */
    private static void addSpaceAndAppendText(StringBuilder buffer, String text) {
        if (buffer.length() != 0) {
            addSpace(buffer);
        }
        buffer.append(text);
    }

    private static void addSpace(StringBuilder buffer) {
        buffer.append(" ");
    }

    /**
     * Pairs one slot of the dummy class with its text, the offset where it was last written, and a
     * rule for climbing from the leaf at that offset to the wanted node.
     */
    public abstract class ElementDescriptor<T extends PsiElement> {

        private String myText;
        /**
         * Zero until append runs. The annotation descriptor keeps zero when its text is null,
         * since createElement then never appends it.
         */
        private int myPosition;

        public ElementDescriptor(String defaultText) {
            myText = defaultText;
        }

        public void append() {
            // The offset is taken before appending, so it marks the first character of this slot's
            // text within the current buffer.
            myPosition = myBuffer.length();
            myBuffer.append(myText);
        }

        public String getText() {
            return myText;
        }

        public void setText(String text) {
            myText = text;
        }

        public int getPosition() {
            return myPosition;
        }

        public abstract T getPsiElement(PsiElement deepestElement);
    }
}
