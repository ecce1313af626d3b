/*
 * Validates the embedded collection navigation settings of a business object view entity that has
 * a form. Each setting is checked against the entity's transitions and against its browsing
 * target: a business object view or a modal form. The form collections left without a setting are
 * then checked for a covering transition. An entity without a form gets the shared empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.EmbeddedCollectionNavigation;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.TransitionType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Validator of {@link EmbeddedCollectionNavigation}s on BOViews
 */
public class EmbeddedCollectionNavigationConfigValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		BOViewEntity businessEntity = (BOViewEntity) pObject;

		// With no form there are no collections to check, so the shared EMPTY_REPORT constant is
		// returned instead of a new report.
		if (businessEntity.getForm() != null) {

			final ValidationReport report = new ValidationReport();
			
			// This working copy tracks the collections that still lack a setting. Entries are
			// removed from it as settings are found, and the form's own collection is left
			// unchanged.
			Set<FormCollection> allEmbeddedCollection = new HashSet<>(businessEntity.getForm().getFormCollections());

			for (EmbeddedCollectionNavigation config : businessEntity.getEmbeddedCollectionNavigations()) {
				
				if (config.getFormCollection() != null) {

					// A collection counts as configured as soon as a setting names it, even if
					// that setting then fails the checks below.
					allEmbeddedCollection.remove(config.getFormCollection());

					// A collection that has both an embedded-collection transition and a
					// navigation setting is reported as an invalid configuration, and its target
					// is not checked.
					if (isTransitionConfiguredFor(businessEntity, config.getFormCollection())) {
						report.addMessage(ModelValidationMessage.invalidEmbeddedCollectionNavigationConfiguration(config));
					} else {
						
						switch (config.getBrowsingTarget()) {
						case BUSINESS_OBJECT_VIEW:
							if (config.getBusinessObjectView() == null) {
								report.addMessage(MDAValidationMessage.nullRefToDenied(config, getMetaModel().getRefDef(
										"EmbeddedCollectionNavigationReferencesBusinessObjectView")));
							} else {
								// The target check is skipped when the collection has no target
								// entity. Otherwise the entity must equal the root entity of the
								// chosen business object view.
								if (config.getFormCollection().getTargetEntity() != null
										&& !config.getFormCollection().getTargetEntity()
												.equals(config.getBusinessObjectView().getRootBOViewEntity().getEntity())) {
									report.addMessage(ModelValidationMessage.invalidTargetBusinessView(config));
								}
								// Looks for the setting's collection among the collections of the
								// form of the setting's own BOViewEntity, and reports when it is
								// not found.
								FormCollection formCol = config.getBOViewEntity().getForm().getFormCollections().stream().filter(c -> c.equals(config.getFormCollection())).findAny().orElse(null);
								if (formCol==null){
									report.addMessage(ModelValidationMessage.embeddedCollectionTransitionNotUsableWithItsBusinessViewForm(config));
								}
							}
							break;
						case MODAL_FORM:
							if (config.getForm() == null) {
								report.addMessage(MDAValidationMessage.nullRefToDenied(config,
										getMetaModel().getRefDef("EmbeddedCollectionNavigationReferencesForm")));
							} else {
								// As in the business-object-view case, a collection without a
								// target entity is not compared with the form's entity.
								if (config.getFormCollection().getTargetEntity() != null && !config.getFormCollection().getTargetEntity()
										.equals(config.getForm().getEntity())) {
									report.addMessage(ModelValidationMessage.inconsistentFormForEmbeddedCollectionConfig(config));
								}
							}
							break;
						// Other browsing targets need no further checks.
						default:
							break;
						}
					}
				} else {
					// A setting with no form collection is reported as a denied null reference,
					// and is not removed from the working set.
					report.addMessage(MDAValidationMessage.nullRefToDenied(config,
							getMetaModel().getRefDef("EmbeddedCollectionNavigationReferencesFormCollection")));
				}
			}

			// Remaining embedded collections have no navigation configuration
			if (!allEmbeddedCollection.isEmpty()) {
				// The message is added only when none of the remaining collections has an
				// embedded-collection transition. For example, with {A, B} remaining and a
				// transition only for A, no message is added.
				if (!isTransitionConfiguredFor(businessEntity, allEmbeddedCollection)) {
					report.addMessage(ModelValidationMessage.missingEmbeddedCollectionNavigation(businessEntity));
				}
			}

			return report;
		}

		return ValidationReport.EMPTY_REPORT;
	}

	/**
	 * Returns true as soon as any collection in the group has an embedded-collection transition on
	 * the entity, and false for an empty group.
	 */
	private boolean isTransitionConfiguredFor(BOViewEntity ent, Collection<FormCollection> col) {
		for (FormCollection formCollection : col) {
			if (isTransitionConfiguredFor(ent, formCollection)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A transition matches only when it is of type EMBEDDED_COLLECTION and refers to this exact
	 * form collection. A transition with no collection never matches.
	 */
	private boolean isTransitionConfiguredFor(BOViewEntity ent, FormCollection formCollection) {
		for (BOViewTransition trans: ent.getTransitions()) {
			if (TransitionType.EMBEDDED_COLLECTION.equals(trans.getTransitionType())
					&& trans.getFormCollection() != null && trans.getFormCollection().equals(formCollection)) {
				return true;
			}
		}
		return false;
	}
}
