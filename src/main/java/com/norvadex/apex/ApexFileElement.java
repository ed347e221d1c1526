/*
 * Root AST node of an Apex file. Deleting a top-level class, interface, enum or trigger
 * declaration deletes the whole PSI file, while any other child is removed through the default
 * FileElement behaviour.
 */
package com.norvadex.apex;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.NotNull;

public class ApexFileElement extends FileElement
{
	public ApexFileElement(CharSequence text)
	{
		super(ApexElementTypeSets.APEX_FILE, text);
	}

	@Override
	public void deleteChildInternal(@NotNull ASTNode child)
	{
		IElementType type = child.getElementType();
		if(type == ApexElementTypeHolder.CLASS_DECLARATION
				|| type == ApexElementTypeHolder.INTERFACE_DECLARATION
				|| type == ApexElementTypeHolder.ENUM_DECLARATION
				|| type == ApexElementTypeHolder.TRIGGER_DECLARATION) //Deleting the top-level declaration deletes the whole file
		{
			// The node is mapped back to its PSI file, which must be an ApexFile or this cast
			// throws ClassCastException.
			ApexFile file = (ApexFile) SourceTreeToPsiMap.treeToPsiNotNull(this);
			file.delete();
		}
		else
		{
			super.deleteChildInternal(child);
		}
	}
}
