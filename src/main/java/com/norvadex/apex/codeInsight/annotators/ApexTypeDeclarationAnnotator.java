/*
 * Checks Apex type declarations for naming and structure errors and attaches quick fixes.
 * visitPsiElement handles type declarations other than triggers: it runs the trailing-underscore
 * check for those that are not ApexPsiClassDeclaration, and for top-level ones the name-length,
 * file-name and access-modifier checks. Class visits check that exception status and the
 * superclass agree, plus the underscore rule. Trigger visits check the file name, that the
 * trigger's object is an SObject, and the underscore rule. The private helpers locate the name
 * identifier to annotate and build the messages and fixes.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.codeInsight.daemon.impl.quickfix.RenameElementFix;
import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.codeInsight.util.ApexHighlightNamesUtil;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexAnnotateWithIsTestFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexExtendsListFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexRenameFileFix;
import com.norvadex.apex.ide.util.ApexErrorUtil;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexEnumDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;
import com.norvadex.gen.apex.psi.ApexTriggerSObject;
import com.norvadex.gen.apex.psi.ApexTypeReference;

import org.jetbrains.annotations.NotNull;

public class ApexTypeDeclarationAnnotator extends ApexAnnotatingVisitor {

	@Override
	public void visitPsiElement(@NotNull PsiElement element) {
		super.visitPsiElement(element);

		// Triggers are excluded here because visitTriggerDeclaration runs their file-name and
		// underscore checks.
		if (false == (element instanceof ApexPsiTypeDeclaration) ||
				element instanceof ApexPsiTriggerDeclaration) return;

		ApexPsiTypeDeclaration declaration = (ApexPsiTypeDeclaration) element;
		// Declarations that are ApexPsiClassDeclaration skip the underscore check here, and
		// visitClassDeclaration runs it for ApexClassDeclaration.
		if (false == declaration instanceof ApexPsiClassDeclaration) {
			checkBadNameForType(declaration);
		}

		// Inner types are exempt from the length, file-name and access-modifier rules, which apply
		// only to top-level declarations.
		if (declaration.isInner()) return;
		checkTypeNameLong(declaration);
		checkTypeNameMatches(declaration);
		checkAccessModifier(declaration);
	}

	@Override
	public void visitClassDeclaration(@NotNull ApexClassDeclaration declaration) {
		super.visitClassDeclaration(declaration);
		checkClassException(declaration);
		checkBadNameForType(declaration);
	}

	@Override
	public void visitTriggerDeclaration(@NotNull ApexTriggerDeclaration declaration) {
		super.visitTriggerDeclaration(declaration);
		checkTypeNameMatches(declaration);
		checkTriggerSObject(declaration);
		checkBadNameForType(declaration);
	}

	private void checkClassException(ApexClassDeclaration declaration) {
		ApexPsiClassDeclaration superClass = declaration.getSuperClass();
		// A class with no superclass is not checked here at all.
		if (superClass == null) return;

		boolean isExceptionClass = declaration.isException();
		boolean isExtendsException = superClass.isException();
		PsiElement nameClass = declaration.getNameIdentifier();

		// Two mismatches are reported. A class that extends an exception but is not itself one
		// gets a rename fix to a name ending in Exception. An exception class whose superclass is
		// not an exception gets a fix adding Exception to its extends list.
		if (!isExceptionClass && isExtendsException) {
			Annotation annotation = createErrorAnnotation(ApexHighlightNamesUtil.getNameClassWithClause(declaration),
					ApexErrorMessages.getText("ApexTypeDeclarationAnnotator.class.not.extending.exception"));
			annotation.registerFix(new RenameElementFix(declaration,
					removeEndSuffixException(declaration.getName()) +
							"Exception"));
		} else if (isExceptionClass && !isExtendsException) {
			Annotation errorAnnotation = createErrorAnnotation(nameClass,
					ApexErrorMessages.getText("ApexTypeDeclarationAnnotator.class.must.extend.exception"));
			registerFix(errorAnnotation,
					new ApexExtendsListFix(declaration, "Exception", true),
					declaration);
		}
	}

	/**
	 * Strips the longest trailing piece of the word, from Exceptio down to E, that the name ends
	 * with, so appending Exception completes a partial suffix. For example, FooExcept and FooExc
	 * both become Foo and then FooException. A name ending in none of them, such as Foo, is
	 * returned unchanged, and the match is case-sensitive.
	 */
	private static String removeEndSuffixException(String currentName) {
		StringBuilder bufNewName = new StringBuilder();
		StringBuilder bufException = new StringBuilder();
		bufNewName.append(currentName);
		bufException.append("Exceptio");

		for (int length = bufException.length(); length > 0; --length) {
			bufException.setLength(length);
			if (currentName.endsWith(bufException.toString())) {
				bufNewName.setLength(bufNewName.length() -
						bufException.length());
				return bufNewName.toString();
			}
		}
		return bufNewName.toString();
	}

	private void checkBadNameForType(ApexPsiTypeDeclaration declaration) {
		String name = declaration.getName();
		// Any declaration name ending in an underscore, such as Helper_, is reported on its name
		// identifier.
		if (!name.endsWith("_")) return;

		PsiElement identifier = checkTypeDefinition(declaration);
		if (identifier == null) return;
		createErrorAnnotation(identifier,ApexErrorMessages.getText("the.type.name.can.not.end.with"));
	}

	/**
	 * Returns the name identifier of a class, interface, enum or trigger declaration, or null for
	 * any other kind. On null, callers add no annotation.
	 */
	private static PsiElement checkTypeDefinition(ApexPsiTypeDeclaration declaration) {
		if (declaration instanceof ApexClassDeclaration) {
			return ((ApexClassDeclaration) declaration).getNameIdentifier();
		} else if (declaration instanceof ApexInterfaceDeclaration) {
			return ((ApexInterfaceDeclaration) declaration).getNameIdentifier();
		} else if (declaration instanceof ApexEnumDeclaration) {
			return ((ApexEnumDeclaration) declaration).getNameIdentifier();
		} else if (declaration instanceof ApexTriggerDeclaration) {
			return ((ApexTriggerDeclaration) declaration).getNameIdentifier();
		} else {
			return null;
		}
	}

	private void checkTypeNameLong(ApexPsiTypeDeclaration declaration) {
		Integer lengthName = declaration.getName().length();
		// Names of 40 characters or fewer pass, and 41 or more are reported on the name
		// identifier.
		if(lengthName < 41) return;
		PsiElement identifier = checkTypeDefinition(declaration);
		if (identifier == null) return;
		checkLongNameError(identifier);
	}

	private void checkTypeNameMatches(ApexPsiTypeDeclaration declaration) {
		// Only top-level declarations whose file has a virtual file with a different base name are
		// reported.
		if (!isNameNotSameAsFileName(declaration)) return;
		boolean isTrigger = declaration instanceof ApexTriggerDeclaration;

		// The message uses trigger or class wording, e.g. Class 'Foo' should be declared in a file
		// named 'Foo.cls' : File name mismatch with class name.
		StringBuilder buf = new StringBuilder();
		if (isTrigger) {
			buf.append("Trigger '");
		} else {
			buf.append("Class '");
		}
		buf.append(declaration.getName())
				.append("' should be declared in a file named '")
				.append(declaration.getName());
		if (isTrigger) {
			buf.append(".isTrigger' : ");
		} else {
			buf.append(".cls' : ");
		}
		buf.append("File name mismatch with ");

		if (isTrigger) {
			buf.append("isTrigger ");
		} else {
			buf.append("class ");
		}
		buf.append("name");

		Annotation annotation = createErrorAnnotation(ApexHighlightNamesUtil.getTypeDeclarationTextRange((ApexPsiTypeDeclarationImpl) declaration),buf.toString());
		annotation.registerFix(new RenameElementFix(declaration));
		// Two fixes are offered: renaming the type, and renaming the file to the type name with
		// the file's current extension. For example, Foo declared in Bar.cls gives Foo.cls.
		// Without a virtual file, only the type rename is registered.
		VirtualFile vFile = declaration.getContainingFile().getVirtualFile();
		if (vFile == null) return;
		annotation.registerFix(new ApexRenameFileFix(declaration.getName() +"."+vFile.getExtension()));
	}

	private void
	checkTriggerSObject(ApexTriggerDeclaration declaration) {
		ApexTriggerSObject sObject = declaration.getTriggerSObject();
		ApexTypeReference reference = sObject != null ? sObject.getTypeReference() : null;
		// A missing object reference, or one with unresolved parts, is left unreported. Only a
		// reference that resolves to something other than an SObject is an error.
		if (reference == null ||
				ApexErrorUtil.containsUnresolvedReferences(sObject)) {
			return;
		}
		if (!(reference.resolve() instanceof ApexPsiSObject)) {
			createErrorAnnotation(reference,
					ApexErrorMessages.getText("only.sobject.type.can.be.after.on.keyword.in.trigger"));
		}
	}

	private static boolean
	isNameNotSameAsFileName(PsiNamedElement declaration) {
		PsiFile psiFile = declaration.getContainingFile();
		// The comparison applies only when the declaration is a direct child of its file, and it
		// is case-sensitive, so Foo in foo.cls counts as a mismatch. Nested declarations and files
		// without a virtual file never mismatch.
		if (declaration.getParent() == psiFile && psiFile != null) {
			VirtualFile virtualFile = psiFile.getVirtualFile();
			return virtualFile != null &&
					!StringUtil.equals(virtualFile.getNameWithoutExtension(),
							declaration.getName());
		}
		return false;
	}

	private void checkAccessModifier(ApexPsiTypeDeclaration declaration) {
		// A top-level type without an explicit access modifier is reported unless it is a test
		// type. The fix annotates it with IsTest, the case this check accepts.
		if (!declaration.hasImplicitAccessModifier() || isTest(declaration)) return;

		Annotation annotation = createErrorAnnotation(ApexHighlightNamesUtil.getTypeDeclarationTextRange((ApexPsiTypeDeclarationImpl) declaration),
				ApexErrorMessages.getText("ApexTypeDeclarationAnnotator.top.level.types.global.or.public"));
		registerFix(annotation, new ApexAnnotateWithIsTestFix(declaration),
				declaration);
	}

	private void checkLongNameError(PsiElement element) {
		createErrorAnnotation(element,ApexErrorMessages.getText("ApexTypeDeclarationAnnotator.type.name.too.long"));
	}
}
