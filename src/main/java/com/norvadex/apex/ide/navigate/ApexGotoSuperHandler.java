/*
 * Implements the go-to-super action for Apex files. From the caret it finds the nearest enclosing
 * method, constructor, class or interface declaration. It then resolves what that declaration
 * extends, implements, overrides or chains to, and moves the user there. invoke calls
 * findSuperElements(file, offset), which climbs the PSI tree and passes the declaration to
 * findSuperElements(element). Constructors go through findConstructorInSuper, which keeps a set of
 * visited constructors and picks the superclass's no-argument constructor. A single target opens
 * in an editor, and several targets open a chooser.
 */
package com.norvadex.apex.ide.navigate;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Query;
import com.intellij.util.containers.HashSet;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ide.codeInsight.ApexSuperMethodsSearch;
import com.norvadex.apex.ide.lineMarker.ApexMethodCellRenderer;
import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexGotoSuperHandler implements LanguageCodeInsightActionHandler {

	/**
	 * The action is offered only in Apex files.
	 */
	public boolean isValidFor(Editor editor, PsiFile file) {
		return file instanceof ApexFile;
	}

	public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
		FeatureUsageTracker.getInstance().triggerFeatureUsed("navigation.goto.super");
		int offset = editor.getCaretModel().getOffset();

		PsiElement[] superElements = findSuperElements(file, offset);

		// A null result means the caret is not inside a supported declaration, or a constructor
		// has no match. An empty array means, for example, a class with no non-Object superclass
		// and no interfaces. In both cases nothing happens.
		if (superElements == null || superElements.length == 0) {
			return;
		}

		if (superElements.length == 1) {
			// The navigation element's file and text offset decide where the editor opens. A
			// target with no PSI file or no virtual file is silently skipped.
			PsiElement superElement = superElements[0].getNavigationElement();
			PsiFile containingFile = superElement.getContainingFile();
			if (containingFile == null) return;
			VirtualFile virtualFile = containingFile.getVirtualFile();
			if (virtualFile == null) return;
			OpenFileDescriptor descriptor = new OpenFileDescriptor(project, virtualFile, superElement.getTextOffset());
			FileEditorManager.getInstance(project).openTextEditor(descriptor, true);
		} else {
			// multiple declarations - component chooser
			if (superElements[0] instanceof ApexMethodDeclaration) {
				// Only the first element's type picks the method chooser. Arrays.copyOf then needs
				// every element to be a NavigatablePsiElement; otherwise it throws
				// ArrayStoreException.
				PsiElementListNavigator.openTargets(editor, Arrays.copyOf(superElements, superElements.length, NavigatablePsiElement[].class), CodeInsightBundle.message("goto.super.method.chooser.title"),
						CodeInsightBundle.message("goto.super.method.findUsages.title", ((ApexMethodDeclaration) superElements[0]).getName()), new ApexMethodCellRenderer(true));
			} else {
				// Class and interface supers, and any other kind of target, use the generic
				// element popup titled as a class chooser.
				NavigationUtil.getPsiElementPopup(superElements, CodeInsightBundle.message("goto.super.class.chooser.title"))
						.showInBestPositionFor(editor);
			}
		}
	}

	@Nullable
	public static PsiElement[] findSuperElements(PsiFile file, int offset) {
		PsiElement element = file.findElementAt(offset);
		if (element == null) return null;
		// The lookup is non-strict, so a caret on the declaration itself counts. The nearest
		// matching ancestor wins: a caret inside a method body resolves to the method, not its
		// class.
		ApexPsiEntityDeclaration parent = PsiTreeUtil.getNonStrictParentOfType(element, ApexPsiMethodDeclaration.class, ApexConstructorDeclaration.class, ApexClassDeclaration.class, ApexInterfaceDeclaration.class);
		if (parent == null) return null;
		return findSuperElements(parent);
	}

	@Nullable
	public static PsiElement[] findSuperElements(@NotNull PsiElement element) {
		// For a class, the superclass comes first, unless its qualified name is "Object", followed
		// by the interfaces in the order getInterfaces returns them. For example, class A extends
		// B implements I, J yields [B, I, J].
		if (element instanceof ApexPsiClassDeclaration) {
			ApexPsiClassDeclaration aClass = (ApexPsiClassDeclaration) element;
			List<ApexPsiTypeDeclaration> allSupers = new ArrayList<>();
			ApexPsiClassDeclaration superClass = aClass.getSuperClass();
			if (superClass != null && !"Object".equals(superClass.getQualifiedName())) {
				allSupers.add(superClass);
			}
			List<ApexPsiInterfaceDeclaration> interfaces = aClass.getInterfaces();
			for (ApexPsiInterfaceDeclaration anInterface : interfaces) {
				allSupers.add(anInterface);
			}

			return allSupers.toArray(new ApexPsiTypeDeclaration[allSupers.size()]);
		}

		// An interface yields the interfaces it extends, which may be an empty array.
		if (element instanceof ApexInterfaceDeclaration) {
			ApexInterfaceDeclaration anInterface = (ApexInterfaceDeclaration) element;
			List<ApexPsiInterfaceDeclaration> extendedTypes = anInterface.getExtendedTypes();
			return extendedTypes.toArray(new ApexPsiInterfaceDeclaration[extendedTypes.size()]);
		}

		if (element instanceof ApexPsiMethodDeclaration) {
			ApexPsiMethodDeclaration method = (ApexPsiMethodDeclaration) element;
			// Every match of the super-methods search for this method within its owner is
			// returned. The typed toArray produces an ApexPsiMethodDeclaration[] that is returned
			// as PsiElement[].
			Query<ApexPsiMethodDeclaration> search = ApexSuperMethodsSearch.search(method, method.getOwner(), false);
			Collection<ApexPsiMethodDeclaration> all = search.findAll();
			return (PsiElement[]) all.toArray(new ApexPsiMethodDeclaration[all.size()]);
		} else if (element instanceof ApexConstructorDeclaration) {
			// A constructor yields at most one target.
			ApexConstructorDeclaration constructorInSuper = findConstructorInSuper((ApexConstructorDeclaration) element);
			if (constructorInSuper != null) {
				return new ApexConstructorDeclaration[]{constructorInSuper};
			}
		}
		return null;
	}

	/**
	 * Each top-level call starts with a fresh visited set.
	 */
	public static ApexConstructorDeclaration findConstructorInSuper(ApexConstructorDeclaration constructor) {
		return findConstructorInSuper(constructor, new HashSet<>());
	}

	public static ApexConstructorDeclaration findConstructorInSuper(ApexConstructorDeclaration constructor, Set<ApexConstructorDeclaration> visited) {
		// A constructor already in the set yields null at once.
		if (visited.contains(constructor)) {
			return null;
		}
		visited.add(constructor);

		ApexBlock body = constructor.getBlock();
		if (body != null) {
			List<ApexBlockElement> statements = body.getBlockElementList();
			if (statements.size() > 0) {
				// The code looks at the grandchild of the first statement to see whether it is a
				// call expression. "super" is matched ignoring case, while "this" must match
				// exactly.
				PsiElement firstChild = statements.get(0).getFirstChild();
				if (firstChild != null) {
					firstChild = firstChild.getFirstChild();
				}
				if (firstChild instanceof ApexCallMethodExpression) {
					ApexCallMethodExpression callMethodExpression = (ApexCallMethodExpression) firstChild;
					String text = callMethodExpression.getExpression().getText();
					if (text.equalsIgnoreCase("super") || text.equals("this")) {
					}
				}
			}
		}
		// The result is the first constructor of the direct superclass that has zero formal
		// parameters. For example, with Base(Integer x) and Base() it returns Base(). With no
		// owner, no superclass or no such constructor, the result is null.
		ApexPsiClassDeclaration owner = constructor.getOwner();
		if (owner != null) {
			ApexPsiClassDeclaration superClass = owner.getSuperClass();
			if (superClass != null) {
				List<ApexPsiConstructorDeclaration> constructors = superClass.getConstructors();
				for (ApexPsiConstructorDeclaration next : constructors) {
					if (next.getFormalParameters().size() == 0) {
						return (ApexConstructorDeclaration) next;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The action only reads PSI and opens editors or popups, so it does not run inside a write
	 * action.
	 */
	public boolean startInWriteAction() {
		return false;
	}
}
