/*
 * Adapts a MetaSObjectRelationship into an Apex PSI sObject relationship. It inherits the field
 * adapter's name, type and metadata accessors, and adds a second type reference for the related
 * object used in SOQL. That reference is built once in the constructor and resolved again on each
 * getSoqlType call.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiRelationship extends LightMetaAsPsiSObjectField implements ApexPsiSObjectRelationship {
	private static final Logger LOG = Logger.getInstance(LightMetaAsPsiRelationship.class);
	private final ApexPsiTypeRef mySoqlTypeDelegate;
	public LightMetaAsPsiRelationship(@NotNull Project project, @NotNull MetaSObjectRelationship relationship) {
		super(project, relationship);
		// This reference is built from the relationship's SOQL type, whereas the inherited
		// getTypeRef comes from the field type, so the two can resolve to different declarations.
		this.mySoqlTypeDelegate = ApexPsiTypeRefWrapper.checkTypeAndCreate(relationship, relationship.getSoqlType(), project);
	}
	
	@Override public @Nullable ApexPsiSObject getSoqlType() {
		ApexPsiTypeDeclaration type = mySoqlTypeDelegate.resolveType();
		if (type instanceof ApexPsiSObject) {
			return (ApexPsiSObject) type;
		}
		// A type that is unresolved or not an sObject yields null in every mode; only under unit
		// tests is it also logged as an error.
		if (ApplicationManager.getApplication().isUnitTestMode()) {
			LOG.error(String.format("'%s' is expected soql type, but got %s", ApexPsiSObject.class.getName(), type));
		}
		return null;
	}
	
	@Override public String toString() {
		return "Light sObject Relationship: " + getName();
	}
}
