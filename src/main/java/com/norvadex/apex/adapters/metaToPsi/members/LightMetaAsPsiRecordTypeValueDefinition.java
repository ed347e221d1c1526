/*
 * Wraps one picklist value allowed by a record type as a light PSI element tied to an SObject
 * field. The element borrows the field's PSI manager and uses the value's full name as its text.
 * Its presentation names the record type as the location, and navigating to it jumps to the
 * field's navigation element. The nested Presentation class gives the default view of a value,
 * with the value's label as the location.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.light.LightElement;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;
import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Light PSI element for one picklist value that a record type allows for a field. Navigation goes
 * to the field.
 */
public class LightMetaAsPsiRecordTypeValueDefinition extends LightElement {

	private final ApexPsiSobjectField myPsiSobjectField;
	private final MetaSObjectRecordType myRecordType;
	private final MetaValueDefinitionItem myValueDefinition;

	public LightMetaAsPsiRecordTypeValueDefinition(@NotNull ApexPsiSobjectField field,
	                                               @NotNull MetaSObjectRecordType recordType,
	                                               @NotNull MetaValueDefinitionItem definition) {
		// Taking the field's PSI manager places this element in the same project as the field.
		super(field.getManager(), ApexLanguage.INSTANCE);
		myPsiSobjectField = field;
		myRecordType = recordType;
		myValueDefinition = definition;
	}

	@Override public String getText() {
		return myValueDefinition.getFullName();
	}

	@Override public @NotNull ItemPresentation getPresentation() {
		// Only the location is overridden, so the presentable text stays the value's full name
		// while the label gives way to the record type name, e.g. "RecordType: Retail".
		return new Presentation(myValueDefinition) {
			@Override public @Nullable String getLocationString() {
				return "RecordType: " + myRecordType.getName();
			}
		};
	}

	@Override public @NotNull PsiElement getNavigationElement() {
		// Delegates to the field, so every value element built for one field leads to the same
		// place.
		return myPsiSobjectField.getNavigationElement();
	}

	@Override public String toString() {
		return "Light SObject Record Type Value Definition:" + myValueDefinition.getFullName();
	}

	/**
	 * Shows a value by its full name, with its label as the location when nothing more specific is
	 * given.
	 */
	public static class Presentation implements ItemPresentation {
		private final MetaValueDefinitionItem myValueDefinition;

		public Presentation(@NotNull MetaValueDefinitionItem valueDefinition) {
			myValueDefinition = valueDefinition;
		}

		/**
		 * Shared with getText of the outer element, so the element's text and its listed name
		 * match.
		 */
		public @Nullable String getPresentableText() {
			return myValueDefinition.getFullName();
		}

		public @Nullable String getLocationString() {
			return myValueDefinition.getLabel();
		}

		/**
		 * Values are shown without an icon.
		 */
		@Override public @Nullable Icon getIcon(boolean unused) {
			return null;
		}
	}
}
