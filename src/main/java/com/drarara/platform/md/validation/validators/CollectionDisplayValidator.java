/*
 * Requires at least one of list, table or grid display to be enabled on BO view entities, form
 * collections and collection views. Each type is tested in its own if, with its own getters. For a
 * collection view, when this validator's property is gridAllowed and grid display is on, the
 * display card's primary image value must also be set.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionDisplayValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		final ValidationReport report = new ValidationReport();

		if (pObject instanceof BOViewEntity) {
			BOViewEntity entity = (BOViewEntity) pObject;
			// For example, list, table and grid all false add one message; any single true flag
			// adds none.
			if (!entity.isListAllowed() && !entity.isTableAllowed() && !entity.isGridAllowed()) {
				report.addMessage(ModelValidationMessage.oneCollectionDisplayEnabled(entity));
			}
		}
		if (pObject instanceof FormCollection) {
			FormCollection entity = (FormCollection) pObject;
			if (!entity.isListAllowed() && !entity.isTableAllowed() && !entity.isGridAllowed()) {
				report.addMessage(ModelValidationMessage.oneCollectionDisplayEnabled(entity));
			}
		}
		if (pObject instanceof CollectionView) {
			CollectionView collectionView = (CollectionView) pObject;
			// The same three-flag rule as above, applied to collection views.
			if (!collectionView.isListAllowed() && !collectionView.isTableAllowed() && !collectionView.isGridAllowed()) {
				report.addMessage(ModelValidationMessage.oneCollectionDisplayEnabled(collectionView));
			}
			// The image check runs only when the bound property is gridAllowed, so a validator
			// bound to another property skips it. For example, grid enabled with a primary image
			// of "" reports nullPropValDenied on the display card's PrimaryImageValue property.
			if (getPropDef().getBeanPropName().equals("gridAllowed") && collectionView.isGridAllowed() && Strings.isNullOrEmpty(collectionView.getDisplayCard().getPrimaryImageValue())) {
						report.addMessage(MDAValidationMessage.nullPropValDenied(collectionView.getDisplayCard(), getMetaModel().getPropDef(DisplayCard.class, "PrimaryImageValue")));
			}
		}
		return report;
	}

}
