/*
 * Checked exception for a model edition in the wrong state; three static factories each build a
 * reason text and the private constructor puts the edition's qualified name in front of it.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

public class ModelEditionStateException extends Exception {
	public static ModelEditionStateException hasIllegalStatus(ModelEdition modelEdition, ModelEditionStatus expected) {
		return new ModelEditionStateException(modelEdition, " status is " + modelEdition.getStatus() + ", expected " + expected);
	}

	public static ModelEditionStateException isReferencedByBranch(ModelEdition modelEdition, String branchesLabel) {
		return new ModelEditionStateException(modelEdition, " is referenced by the model branches " + branchesLabel);
	}

	public static ModelEditionStateException isReferencedByDataLocation(ModelEdition modelEdition, String dataLocationsLabel) {
		return new ModelEditionStateException(modelEdition, " is referenced by the data locations " + dataLocationsLabel);
	}

	/**
	 * Each reason starts with a space, so a status error reads "The model edition <name> status is
	 * <actual>, expected <expected>".
	 */
	private ModelEditionStateException(ModelEdition modelEdition, String message) {
		this("The model edition " + modelEdition.getModelEditionId().modelEditionQualifiedName() + message);
	}

	/**
	 * Takes the complete message as given, with no prefix added.
	 */
	public ModelEditionStateException(String message) {
		super(message);
	}
}
