/*
 * Presents a MetaSObjectField as an Apex PSI sObject field, with almost every accessor forwarding
 * to the metadata from getMeta. Type information instead goes through a type reference built once
 * in the constructor. getTypeClass resolves that reference on each call, while getTypeClassName
 * returns the metadata's raw type string without any resolution.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaValueSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiSObjectField extends LightMetaAsPsiMember<MetaSObjectField> implements ApexPsiSobjectField {
	
	private final ApexPsiTypeRef myTypeRefDelegate;
	
	public LightMetaAsPsiSObjectField(@NotNull Project project, @NotNull MetaSObjectField field) {
		super(project, field);
		// The same reference object is returned by every getTypeRef call for the life of this
		// element.
		this.myTypeRefDelegate = ApexPsiTypeRefWrapper.checkTypeAndCreate(field, project);
	}
	
	@Override public String getNameWithPrefix() {
		return getMeta().getNameWithPrefix();
	}
	
	/**
	 * A null owner passes through, but a non-null owner that is not an ApexPsiSObject makes this
	 * cast throw ClassCastException.
	 */
	@Override public @Nullable ApexPsiSObject getOwner() {
		//covariant
		return (ApexPsiSObject) super.getOwner();
	}
	
	@Override public String toString() {
		return "Light sObject Field: " + getName();
	}
	
	/**
	 * Resolves on every call instead of caching, and gives null when the type cannot be resolved.
	 */
	@Override public @Nullable ApexPsiTypeDeclaration getTypeClass() {
		return myTypeRefDelegate.resolveType();
	}
	
	@Override public @NotNull ApexPsiTypeRef getTypeRef() {
		return myTypeRefDelegate;
	}
	
	@Override public @NotNull String getTypeClassName() {
		return getMeta().getTypeString();
	}
	
	@Override public @Nullable String getFieldType() {
		return getMeta().getFieldType();
	}
	
	@Override public boolean isManaged() {
		return getMeta().isManaged();
	}
	
	@Override public boolean isRequired() {
		return getMeta().isRequired();
	}
	
	@Override public MetaValueSet getValueSet() {
		return getMeta().getValueSet();
	}
}
