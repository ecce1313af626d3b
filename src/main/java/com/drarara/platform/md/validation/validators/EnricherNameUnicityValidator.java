package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.validators.AbstractUnicityValidator;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.Entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Validator that check that enricher name is unique in the parent hierarchy of entities 
 * 
 */
public class EnricherNameUnicityValidator extends AbstractUnicityValidator {

	@Override
	protected Object getValueForInvolvedObject(IDomainSubject pInvolvedObject) {
		final AbstractEnricher enricher = (AbstractEnricher) pInvolvedObject;
		// Enrichers are compared by name.
		return enricher.getName();
	}

	@Override
	protected Collection<? extends IDomainSubject> getInvolvedObjects(
			IDomainSubject subject, PropDef propDef) {
		final Entity entity = ((AbstractEnricher)subject).getEntity();
		final Set<AbstractEnricher> involvedEnrichers = new HashSet<AbstractEnricher>();
		// Compute the root ancestor
		final Entity ancestorEntity = entity.getAncestorEntity();
		// Add enrichers of all children of the ancestor
		for (Entity childEntity : ancestorEntity.getAllDescendantEntities()) {
			// Scanning from the root ancestor includes enrichers of sibling and cousin entities,
			// not only parents and children. The set also contains the validated enricher itself.
			involvedEnrichers.addAll(childEntity.getEnrichers());
		}
		
		return involvedEnrichers;
	}


}
