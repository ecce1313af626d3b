/*
 * Checks that a collection view has a display card with the content each allowed display type
 * needs: grid needs a primary image value, list needs a primary text expression, and table needs a
 * primary text expression only when it shows the display card. The three checks are independent,
 * so a view can collect up to three messages.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionViewDisplayCardValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport vRet = new ValidationReport();
		if(pObject instanceof CollectionView) {
			final CollectionView collView = (CollectionView) pObject;
			if(collView.isGridAllowed()) {
				// A missing card yields the card message and skips the content check for this
				// display type.
				if(collView.getDisplayCard()==null) {
					vRet.addMessage(ModelValidationMessage.collectionViewGridAllowedMustHaveNonNullDisplayCard(collView));
				} else if(Strings.isNullOrEmpty(collView.getDisplayCard().getPrimaryImageValue())) {
					vRet.addMessage(ModelValidationMessage.collectionViewGridAllowedMustHaveNonNullDisplayCardPrimaryImage(collView));
				}
			}
			if(collView.isListAllowed()) {
				if(collView.getDisplayCard()==null) {
					vRet.addMessage(ModelValidationMessage.collectionViewListAllowedMustHaveNonNullDisplayCard(collView));
				} else if(Strings.isNullOrEmpty(collView.getDisplayCard().getPrimaryTextExpression())) {
					vRet.addMessage(ModelValidationMessage.collectionViewListAllowedMustHaveNonNullDisplayCardPrimaryText(collView));
				}
			}
			// A table that does not show the display card needs no card at all; for example a view
			// allowing only table with the card hidden gets no message.
			if(collView.isTableAllowed() && collView.isTableShowDisplayCard()) {
				if(collView.getDisplayCard()==null) {
					vRet.addMessage(ModelValidationMessage.collectionViewTableAllowedMustHaveNonNullDisplayCard(collView));
				} else if(Strings.isNullOrEmpty(collView.getDisplayCard().getPrimaryTextExpression())) {
					vRet.addMessage(ModelValidationMessage.collectionViewTableAllowedMustHaveNonNullDisplayCardPrimaryText(collView));
				}
			}
		}
        return vRet;
	}

}
