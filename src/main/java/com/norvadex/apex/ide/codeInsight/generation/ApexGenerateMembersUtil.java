/*
 * Builds Apex members (getters, setters, overriding methods, constructors, super calls) as source
 * text, parses that text into PSI in the context of an existing element, and inserts the results
 * into a class. Text builders such as generateMethodOrConstructorAsText feed
 * createElementFromText, which createMethodFromText and createConstructor wrap with a type check.
 * Insertion starts from a caret offset: insertMembersAtOffset finds the enclosing class and an
 * anchor, then insertMembersBeforeAnchor chains each generation info after the previous one.
 * positionCaret is then used on the first inserted member to place the caret or select its body.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.impl.AllFileTemplatesConfigurable;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.impl.PsiFileFactoryImpl;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.ide.codeStyle.ApexCodeStyleManager;
import com.norvadex.apex.ide.refactoring.smartEnter.ApexSmartEnterUtils;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.util.ApexTypesUtil;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.ApexSuperExpression;
import com.norvadex.gen.apex.psi.ApexType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexGenerateMembersUtil {

    /**
     * Single space used as the separator by addSpace; generateMethodOrConstructorAsText also
     * checks modifier text against it so no double space is added.
     */
    public static final String WHITESPACE_TEXT = " ";

    private static final Logger LOG = Logger.getInstance(ApexGenerateMembersUtil.class);

    @Nullable
    public static ApexClassDeclaration getContextClass(Project project, Editor editor, PsiFile file) {
        // Commits every document first so the PSI tree matches the editor text before the caret
        // offset is mapped to an element; returns null when the caret is not inside a class.
        PsiDocumentManager.getInstance(project).commitAllDocuments();
        int offset = editor.getCaretModel().getOffset();
        PsiElement element = file.findElementAt(offset);
        return PsiTreeUtil.getParentOfType(element, ApexClassDeclaration.class);
    }

    /**
     * Checks if @child is between @first and @last
     *
     * @param child the PsiElement to check
     * @param first the beginning of the range elements
     * @param last  the last element in the range group
     * @return true if successful, otherwise false
     */
    public static boolean isChildInRange(PsiElement child, PsiElement first, PsiElement last) {
        // Walks forward through the siblings of child, so all three elements are expected to share
        // one parent with first before last. Meeting first later means child lies before the range
        // (false), meeting last means child is inside it (true), and running out of siblings gives
        // false.
        if (child.equals(first)) return true;
        do {
            if (child.equals(first)) return false;
            if (child.equals(last)) return true;
            child = child.getNextSibling();
        } while (child != null);
        return false;
    }

    /**
     * Move the caret for the new methods/fields after where it should be.
     *
     * @param editor           the editor
     * @param firstMember      the first member
     * @param toEditMethodBody if the method body should be edited
     */
    public static void positionCaret(@NotNull Editor editor, @NotNull PsiElement firstMember, boolean toEditMethodBody) {
        // With a method and toEditMethodBody set, the caret goes into the body and its statements
        // are selected. In every other case the caret lands at the member start, or at the opening
        // brace of a method body, with no selection.
        LOG.assertTrue(firstMember.isValid());
        Project project = firstMember.getProject();

        // Read before any move; it is added only when the member lives in a DummyHolder, whose
        // text offsets do not match the editor document.
        int baseOffset = editor.getCaretModel().getOffset();

        if (firstMember instanceof ApexMethodDeclaration && toEditMethodBody) {
            ApexMethodDeclaration method = (ApexMethodDeclaration) firstMember;
            ApexBlock body = method.getBlock();
            if (body != null) {
                List<ApexBlockElement> blockElementList = body.getBlockElementList();
                PsiElement firstBodyElement = ContainerUtil.getFirstItem(blockElementList);
                PsiElement firstNonWhiteSpace = firstBodyElement;
                // Skips leading whitespace siblings so the selection starts at the first real
                // statement; falls back to the body itself when nothing is found.
                while (firstNonWhiteSpace instanceof PsiWhiteSpace) {
                    firstNonWhiteSpace = firstNonWhiteSpace.getNextSibling();
                }

                if (firstNonWhiteSpace == null) {
                    firstNonWhiteSpace = body;
                }

                PsiElement lastBodyElement = blockElementList.isEmpty() ? null : blockElementList.get(blockElementList.size() - 1);
                PsiElement lastNonWhiteSpace = lastBodyElement;
                // Mirror of the loop above from the end. With no last element, the end falls on
                // the opening brace, so the caret sits just after "{".
                while (lastNonWhiteSpace instanceof PsiWhiteSpace) {
                    lastNonWhiteSpace = lastNonWhiteSpace.getPrevSibling();
                }

                if (lastNonWhiteSpace == null) {
                    PsiElement lBrace = ApexSmartEnterUtils.findChildBackwardAsPsi(body, ApexElementTypeHolder.LBRACE);
                    lastNonWhiteSpace = lBrace != null ? lBrace : body;
                }

                int start = firstNonWhiteSpace.getTextRange().getStartOffset();
                int end = lastNonWhiteSpace.getTextRange().getEndOffset();
                // An empty body puts the caret just after the opening brace, with nothing selected.
                if (blockElementList.isEmpty()) start = end;
                boolean adjustLineIndent = false;
                // Special case for a body whose only element is whitespace beginning with two line
                // breaks: the caret goes between them (start offset + 1) and that line is
                // re-indented, giving an indented empty line to type on.
                if (start > end && firstBodyElement == lastBodyElement
                    && firstBodyElement instanceof PsiWhiteSpaceImpl) {
                    CharSequence chars = ((PsiWhiteSpaceImpl) firstBodyElement).getChars();
                    if (chars.length() > 1 && chars.charAt(0) == '\n' && chars.charAt(1) == '\n') {
                        start = end = firstBodyElement.getTextRange().getStartOffset() + 1;
                        adjustLineIndent = true;
                    }
                }

                // Offsets from a DummyHolder are relative to that holder, so the caret offset
                // taken before the move shifts them into editor coordinates.
                if (firstMember.getContainingFile() instanceof DummyHolder) {
                    start += baseOffset;
                    end += baseOffset;
                }

                // Math.min keeps the caret at the selection start; a selection is made only when
                // start is strictly less than end.
                editor.getCaretModel().moveToOffset(Math.min(start, end));
                editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
                if (start < end) {
                    editor.getSelectionModel().setSelection(start, end);
                } else if (adjustLineIndent) {
                    Document document = editor.getDocument();
                    // Postponed PSI operations are flushed into the document first; the indent is
                    // adjusted only if the offset is still inside it.
                    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
                    if (start <= document.getTextLength()) CodeStyleManager.getInstance(project).adjustLineIndent(document, start);
                }
                return;
            }
        }

        // Same DummyHolder shift as above, now as the starting value that the member offset is
        // added to.
        int offset = firstMember.getContainingFile() instanceof DummyHolder ? baseOffset : 0;

        if (firstMember instanceof ApexMethodDeclaration) {
            ApexMethodDeclaration method = (ApexMethodDeclaration) firstMember;
            ApexBlock body = method.getBlock();
            if (body == null) {
                offset += method.getTextRange().getStartOffset();
            } else {
                // For a method with a body the caret goes to the opening brace; without a brace,
                // to the body's text offset; without a body, to the method's start.
                PsiElement lBrace = ApexSmartEnterUtils.findChildBackwardAsPsi(body, ApexElementTypeHolder.LBRACE);
                if (lBrace != null) {
                    offset += lBrace.getTextOffset();
                } else {
                    offset += body.getTextOffset();
                }
            }
        } else {
            offset += firstMember.getTextRange().getStartOffset();
        }

        editor.getCaretModel().moveToOffset(offset);
        editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
        editor.getSelectionModel().removeSelection();
    }


    /**
     * Inserts all members of the given list into the class that contains the offset.
     *
     * @param file         the file to insert at offset
     * @param offset       the offset to insert at
     * @param genInfos     the members to insert
     * @return the list of members inserted.
     */
    @NotNull
    public static <T extends ApexGenerationInfo>List<T> insertMembersAtOffset(
            @NotNull PsiFile file,
            int offset,
            @NotNull List<T> genInfos) {
        // Delegates with insertAtBeginningOfClass true, so a missing anchor falls back to just
        // after the class's opening brace.
        return insertMembersAtOffset(file, offset, genInfos, true);
    }


    @NotNull
    public static <T extends ApexGenerationInfo> List<T> insertMembersAtOffset(
            @NotNull PsiFile file,
            int offset,
            @NotNull List<T> genInfos,
            boolean insertAtBeginningOfClass) throws IncorrectOperationException {
        // An empty list is returned unchanged; a missing leaf or enclosing class gives an empty
        // list, and nothing is inserted in either case.
        if (genInfos.isEmpty()) return genInfos;

        PsiElement leaf = file.findElementAt(offset);
        if (leaf == null) return Collections.emptyList();
        ApexClassDeclaration aClass = PsiTreeUtil.getParentOfType(leaf, ApexClassDeclaration.class);
        if (aClass == null) return Collections.emptyList();

        // Only the first generation info picks the anchor; every later member is chained after the
        // one before it.
        PsiElement anchor = genInfos.get(0).findInsertionAnchor(aClass, leaf);

        if (anchor == null) {
            // As a fallback will add after "{"  or before "}" occur.
            PsiElement brace = insertAtBeginningOfClass ? aClass.getLbrace() : aClass.getRbrace();
            if (brace != null) {
                anchor = insertAtBeginningOfClass ? PsiTreeUtil.nextLeaf(brace) : PsiTreeUtil.prevLeaf(brace);
            }
        }
        // A whitespace anchor is replaced by the sibling that follows it, so members are never
        // anchored on whitespace.
        if (anchor instanceof PsiWhiteSpace) {
            ASTNode spaceNode = anchor.getNode();
            anchor = anchor.getNextSibling();
            assert spaceNode != null;
            // When the caret lies inside that whitespace (both ends inclusive), the whitespace is
            // cut to the part before the caret, plus a line break if that part has none. For
            // example, three spaces with the caret after the second become two spaces followed by
            // a newline.
            if (spaceNode.getStartOffset() <= offset && spaceNode.getStartOffset() + spaceNode.getTextLength() >= offset) {
                String whiteSpace = spaceNode.getText().substring(0, offset - spaceNode.getStartOffset());
                if (!StringUtil.containsLineBreak(whiteSpace)) {
                    whiteSpace += "\n";
                }

                PsiParserFacade parserFacade = PsiParserFacade.SERVICE.getInstance(file.getProject());
                ASTNode singleNewLineWhitespace = parserFacade.createWhiteSpaceFromText(whiteSpace).getNode();
                if (singleNewLineWhitespace != null) {
                    spaceNode.getTreeParent().replaceChild(spaceNode, singleNewLineWhitespace);
                }
            }
        }

        // Finds the first member declaration at or after the anchor. If it is a field whose type
        // element's parent is not the field itself, the field becomes the anchor.
        PsiElement element = anchor;
        while (element != null && !(element instanceof ApexPsiMemberDeclaration)) element = element.getNextSibling();
        if (element instanceof ApexFieldDeclaration) {
            ApexFieldDeclaration field = (ApexFieldDeclaration) element;
            ApexType typeElement = field.getType();
            if (!field.equals(typeElement.getParent())) anchor = field;
        }

        return insertMembersBeforeAnchor(aClass, anchor, genInfos);
    }

    @NotNull
    public static <T extends ApexGenerationInfo> List<T> insertMembersBeforeAnchor(ApexClassDeclaration aClass, @Nullable PsiElement anchor, @NotNull List<T> genInfos) throws IncorrectOperationException {
        // The first prototype is inserted relative to the given anchor with before=true. Each
        // later one gets before=false and the member just inserted as its anchor, so the members
        // follow one another in list order.
        boolean before = true;
        for (T memberPrototype : genInfos) {
            memberPrototype.insert(aClass, anchor, before);
            before = false;
            anchor = memberPrototype.getPsiMember();
        }
        return genInfos;
    }

    @NotNull
    public static ApexGenerationInfo[] createGenerateInfos(ApexClassDeclaration aClass, ApexPsiMemberDeclaration[] prototypes) {
        List<ApexGenerationInfo> members = new ArrayList<>();
        // Method prototypes matching an existing method by name and parameter types become null
        // and are dropped; every other prototype is wrapped as is.
        for (ApexPsiMemberDeclaration prototype : prototypes) {
            if (prototype instanceof ApexMethodDeclaration) {
                prototype = createMethodIfNotExists(aClass, (ApexMethodDeclaration) prototype);
            }
            if (prototype != null) {
                members.add(new ApexPsiGenerationInfo(prototype));
            }
        }
        // Returns the shared EMPTY_ARRAY rather than a new empty array when nothing is left.
        return members.isEmpty() ? ApexGenerationInfo.EMPTY_ARRAY : members.toArray(new ApexGenerationInfo[members.size()]);
    }

    public static ApexSuperExpression createSuperExpression(@NotNull ApexConstructorDeclaration constructor,
                                                            boolean withParameters) {
        // The super call text is parsed in the constructor's context as a SUPER_EXPRESSION
        // element.
        String superStatement = createPresentableSuperExpression(constructor.getParameterList(), withParameters);

        return (ApexSuperExpression) createElementFromText(superStatement,
            constructor, ApexElementTypeHolder.SUPER_EXPRESSION);
    }

    /**
     * Builds the call from parameter names, not types. For parameters a and b with withParameters
     * true the text is "super(a, b);"; with it false, or with no parameters, it is "super();".
     */
    public static String createPresentableSuperExpression(@NotNull ApexParameterList parameterList, boolean withParameters) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("super");
        buffer.append("(");

        if (withParameters) {
            List<String> parameters = ContainerUtil.map(parameterList.getParameterList(),
                new Function<ApexParameter, String>() {
                    @Override
                    public String fun(ApexParameter parameter) {
                        return parameter.getName();
                    }
                });
            if (!parameters.isEmpty()) {
                buffer.append(StringUtil.join(parameters, ", "));
            }
        }
        buffer.append(");");

        return buffer.toString();
    }

    public static ApexMethodDeclaration generateGetterPrototype(ApexPsiFieldDeclaration field) {
        // A field with no declarator name still fails, because generateFieldNameForPropertyUse
        // below throws IncorrectOperationException.
        final String name = getFirstDeclaratorName(field);
        String typeName = field.getTypeClassName();
        String propertyName = generateFieldNameForPropertyUse(field);
        // Configured visibility plus " static " or " ", so the text always ends in a space and no
        // separator is added later. With VISIBILITY "public" on a static field it is "public
        // static ".
        String modifierList =
                CodeStyleSettingsManager.getSettings(field.getProject()).VISIBILITY + " " +
                        (field.hasModifier("static") ? " static " : " ");
        String methodName = "get" + StringUtil.capitalizeWithJavaBeanConvention(propertyName);
        // Passing false returns the field name itself, not a type default. A field count yields
        // "return count;", and the method is named getCount from the prefix-stripped property
        // name.
        String returnStatement = generateReturnStatementAsText(name, false);
        final String methodPresentableText = generateMethodOrConstructorAsText(methodName, typeName, modifierList,
                null, returnStatement);
        return createMethodFromText(methodPresentableText, field.getContainingFile());
    }

    public static ApexMethodDeclaration generateSetterPrototype(ApexPsiFieldDeclaration field) {
        final String name = getFirstDeclaratorName(field);
        if (name == null) {
            throw new IncorrectOperationException("Field must have a name");
        }
        String propertyName = generateFieldNameForPropertyUse(field);
        String parameter = propertyName;
        // Renames the parameter when it equals the type name ignoring case. Field account of type
        // Account gives parameter "account", which matches, so the vowel rule makes it
        // "anAccount".
        if (StringUtil.equalsIgnoreCase(parameter, field.getTypeClassName())) {
            parameter = (StringUtil.isVowel(parameter.charAt(0)) ? "an" : "a") + StringUtil.capitalizeWithJavaBeanConvention(parameter);
        }

        String modifierList =
                CodeStyleSettingsManager.getSettings(field.getProject()).VISIBILITY + " " +
                        (field.hasModifier("static") ? " static " : " ");
        String methodName = "set" + StringUtil.capitalizeWithJavaBeanConvention(propertyName);

        String parameterList = "(" + field.getTypeClassName() + " " + parameter + ")";
        // Assigns through this. with the raw declarator name, so a prefixed field such as mCount
        // is written while the method and parameter use the stripped name.
        String methodBody = "this." + name + " = " + parameter + ";";

        final String methodPresentableText =
                generateMethodOrConstructorAsText(methodName, "void", modifierList,
                        parameterList, methodBody);

        return createMethodFromText(methodPresentableText, field.getContainingFile());
    }


    @NotNull
    public static ApexPsiMethodDeclaration generateOverridingMethodPrototype(
            @NotNull ApexPsiMethodDeclaration baseMethod,
            @NotNull ApexPsiClassDeclaration root) {
        String typeClassName = baseMethod.getTypeClassName();
        StringBuilder modifierList = new StringBuilder();
        // Access is kept as protected only when the base method is protected; anything else
        // becomes public.
        String accessModifier = baseMethod.hasModifier("protected") ? "protected" : "public";
        modifierList.append(accessModifier);
        addSpace(modifierList);
        // "override " is added only when the base method's owner is a class declaration, not for
        // any other owner.
        if (baseMethod.getOwner() instanceof ApexPsiClassDeclaration) {
            modifierList.append("override ");
        }
        // "void" is matched case-insensitively. Void methods get an empty body; any other type
        // returns the type's default value from ApexTypesUtil.
        boolean isVoid = StringUtil.equalsIgnoreCase("void", typeClassName);
        final String returnStatement = isVoid ? null : generateReturnStatementAsText(typeClassName);
        return createMethodFromText(
            generateMethodOrConstructorAsText(baseMethod.getName(), typeClassName, modifierList.toString(),
                baseMethod.getParametersPresentableText(), returnStatement), root);
    }


    @NotNull
    public static String createPresentableConstructor(@NotNull String constructorName,
                                                     @Nullable String modifierList,
                                                     @Nullable String parametersPresentableText,
                                                     @Nullable String constructorBody) {
        // Passing null as the type leaves the return type out, which is what makes the text a
        // constructor.
        String text = generateMethodOrConstructorAsText(constructorName, null, modifierList,
            parametersPresentableText, constructorBody);
        return text;
    }

    @NotNull
    public static String generateMethodOrConstructorAsText(
        @NotNull String name,
        @Nullable String typeClassName,
        @Nullable String modifierList,
        @Nullable String parametersPresentableText,
        @Nullable String body) {
        // Assembles modifiers, type, name, parameters and body in that order. Name foo, type
        // Integer, modifiers "public", no parameters and body "return 0;" give "public Integer
        // foo() {return 0;\n}".
        StringBuilder buffer = new StringBuilder();

        if (modifierList != null) {
            buffer.append(modifierList);
            if (!modifierList.endsWith(WHITESPACE_TEXT)) addSpace(buffer);
        }

        if (typeClassName != null) {
            buffer.append(typeClassName);
            addSpace(buffer);
        }

        buffer.append(name);

        // A null parameter text becomes "()"; otherwise the text must already include its own
        // parentheses.
        if (parametersPresentableText == null) buffer.append("()");
        else buffer.append(parametersPresentableText);
        addSpace(buffer);

        buffer.append("{");

        if (body != null) buffer.append(body);

        // The closing brace always goes on its own line, which positionCaret's double-newline case
        // relies on for an empty body.
        buffer.append("\n}");
        return buffer.toString();
    }

    public static String generateReturnStatementAsText(@NotNull String typeName) {
        return generateReturnStatementAsText(typeName, true);
    }

    public static String generateReturnStatementAsText(@NotNull String typeName,
                                                       boolean findDefaultValueOfType) {
        // With findDefaultValueOfType the name is mapped to a default value; without it the text
        // is used as is, as the getter does with a field name.
        return "return "
            + (findDefaultValueOfType ? ApexTypesUtil.getDefaultValueOfType(typeName) : typeName) + ";";
    }

    @NotNull
    private static String generateFieldNameForPropertyUse(ApexPsiFieldDeclaration field) {
        final String name = getFirstDeclaratorName(field);
        if (name != null) {
            ApexCodeStyleManager codeStyleManager = ApexCodeStyleManager.getInstance(field.getProject());
            String prefix = codeStyleManager.getSettings().FIELD_NAME_PREFIX;
            String tail;
            // Strips the configured field prefix and decapitalizes the rest. With prefix "m", name
            // mCount becomes "Count" and then "count", which feeds getCount and setCount.
            if (name.startsWith(prefix)) {
                tail = StringUtil.substringAfter(name, prefix);
            } else {
                tail = name;
            }
            if (tail != null) {
                return StringUtil.decapitalize(tail);
            }
            return StringUtil.decapitalize(name);
        } else {
            throw new IncorrectOperationException("Field must have a name");
        }
    }

    @Nullable
    public static String getFirstDeclaratorName(@NotNull ApexPsiFieldDeclaration field) {
        // Only the first declarator counts, so in a multi-declarator field the later names are
        // ignored; null when there is none.
        ApexPsiFieldDeclarator fieldDecl = ContainerUtil.getFirstItem(field.getAllDeclarators());
        return fieldDecl != null ? fieldDecl.getName() : null;
    }


    /**
     * Generates a method from the specified text.
     *
     * @param text the text to generate
     * @return the created method
     * @throws IncorrectOperationException if text is incorrect
     */
    @NotNull
    public static ApexMethodDeclaration createMethodFromText(@NotNull String text,
                                                             PsiElement context) throws IncorrectOperationException {
        // Any parse result that is not a method declaration, including null, becomes
        // IncorrectOperationException carrying the offending text.
        PsiElement method = createElementFromText(text, context, ApexElementTypeHolder.METHOD_DECLARATION);

        if (!(method instanceof ApexMethodDeclaration)) {
            throw new IncorrectOperationException("Incorrect method expression '" + text + "'");
        }

        return (ApexMethodDeclaration) method;
    }

    @NotNull
    public static ApexConstructorDeclaration createDefaultConstructor(@NotNull ApexClassDeclaration clazz) {
        // Yields "public Name() {\n}" for the class name, with no parameters and an empty body.
        return createConstructor(clazz, "public", null, null);
    }

    @NotNull
    public static ApexConstructorDeclaration createConstructor(@NotNull ApexClassDeclaration clazz,
                                                               @Nullable String modifiersPresentable,
                                                               @Nullable String parametersPresentable,
                                                               @Nullable String body) {
        String presentable = createPresentableConstructor(clazz.getName(), modifiersPresentable, parametersPresentable,
            body);
        // Parsed in the class's context; a result that is not a constructor declaration throws
        // with the generated text for diagnosis.
        PsiElement constructor = createElementFromText(presentable, clazz, ApexElementTypeHolder.CONSTRUCTOR_DECLARATION);
        if (!(constructor instanceof ApexConstructorDeclaration)) {
            throw new IncorrectOperationException("Incorrect constructor expression:\n" + presentable);
        }
        return (ApexConstructorDeclaration) constructor;
    }


    @Nullable
    public static PsiElement createElementFromText(@NotNull String text,
                                                   @NotNull PsiElement context,
                                                   @NotNull IElementType memberType) throws IncorrectOperationException {
        // A new factory is made on each call from the context's PsiManager. The text is parsed as
        // the requested element type with context as the resolve context, and the result may be
        // null.
        PsiFileFactoryImpl psiFileFactory = new PsiFileFactoryImpl(context.getManager());
        return psiFileFactory.createElementFromText(text, ApexLanguage.INSTANCE, memberType, context);
    }

    @Nullable
    public static ApexMethodDeclaration createMethodIfNotExists(ApexClassDeclaration aClass, ApexMethodDeclaration prototype) {
        // Names are compared ignoring case, while parameter types are compared exactly by
        // position. Only a match on both drops the prototype (null); a same-named method with
        // other types does not.
        String prototypeName = prototype.getNameIdentifier().getText();
        List<ApexParameter> prototypeParams = prototype.getParameterList().getParameterList();
        List<ApexMethodDeclaration> methodList = aClass.getMethodDeclarationList();
        for (ApexMethodDeclaration method : methodList) {
            if (method.getNameIdentifier().getText().equalsIgnoreCase(prototypeName) && ApexGenerateMembersUtil.parametersAreEqual(prototypeParams, method.getParameterList().getParameterList()))
                return null;
        }

        return prototype;
    }

    private static boolean parametersAreEqual(List<ApexParameter> a, List<ApexParameter> b) {
        int n;
        // Unequal lengths fail at once; otherwise types are compared pairwise by position, so two
        // empty lists are equal.
        if ((n = a.size()) != b.size()) return false;
        for (int i = 0; i < n; i++)
            if (!a.get(i).getTypeClassName().equals(b.get(i).getTypeClassName())) return false;
        return true;
    }

    public static PsiElement insert(@NotNull PsiElement destination, @NotNull PsiElement member, @Nullable PsiElement anchor, boolean before) {
        if (anchor != null) {
            // With an anchor, member goes before or after it per the flag; without one it is
            // appended to destination. The returned element is the copy actually in the tree.
            return before ? destination.addBefore(member, anchor) : destination.addAfter(member, anchor);
        } else {
            return destination.add(member);
        }
    }

    private static void addSpace(StringBuilder buffer) {
        buffer.append(WHITESPACE_TEXT);
    }

    @NotNull
    public static AnAction createEditTemplateAction(@Nullable final FileTemplateDescriptor descriptor, @NotNull final Project project,
                                                    @NotNull final Editor editor, @NotNull final String callerName) {
        return new AnAction("Edit Template") {
            public void actionPerformed(AnActionEvent e) {
                // A missing descriptor shows an error hint in the editor instead of opening
                // anything; otherwise the code template is opened for editing by its file name
                // without extension.
                if (descriptor == null) {
                    HintManager.getInstance().showErrorHint(editor, "No template found for " + callerName + ":");
                } else {
                    String fileName = descriptor.getFileName();
                    AllFileTemplatesConfigurable.editCodeTemplate(FileUtil.getNameWithoutExtension(fileName), project);
                }
            }
        };
    }

}
