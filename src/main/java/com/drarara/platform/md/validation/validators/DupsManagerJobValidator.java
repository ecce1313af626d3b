/*
 * Checks that the model job selected on a duplicates manager handles every entity that the
 * manager's entity lists as required for its duplicates job. Any entities it does not handle are
 * named in a single message.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Set;

/**
 * Validate the presence of the entities required by the duplicate manager's entity within the list of handled
 * entities of the selected Model Job.
 * 
 *
 */
public class DupsManagerJobValidator extends AbstractRefDefValidator {
	

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		final ValidationReport report = new ValidationReport();
		
		DupsManager dupsMgr = (DupsManager)pObject;
		
		// Without a model job, nothing is required, so the report stays empty.
		if (dupsMgr.getModelJob() != null) {
			
			Set<Entity> jobHandledEntities = dupsMgr.getModelJob().getHandledEntities();

			// The required entities are copied into an ImmutableSet before the difference is
			// taken.
			Set<Entity> requiredEntities = ImmutableSet.copyOf(dupsMgr.getEntity().getDupsJobRequiredEntities());

			// Sets.difference gives the required entities absent from the handled set. For
			// example, required {A, B} and handled {A, C} give {B}.
			Set<Entity> unhandledRequired = Sets.difference(requiredEntities,jobHandledEntities);

			if (!unhandledRequired.isEmpty()) {
				// Every unhandled entity is passed in one message rather than one message each.
				report.addMessage(ModelValidationMessage.dupsManagerJobShouldHandleRequiredEntities(dupsMgr, unhandledRequired));  
			}
		}

		return report;
	}

}
