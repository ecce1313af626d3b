package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.core.domain.ValidationId.ConstraintType;
import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;
import java.io.Serializable;

/**
 * A validation declared in the model and run by the integration jobs.
 */
public interface IDTDataValidation extends IDataValidation {

	/**
	 * The data sets that the integration jobs validate.
	 */
	@AutoValue
	abstract class IntegrationJobValidationConfig implements Serializable {

		public abstract boolean isExecutedOnSourceExternalData();

		public abstract boolean isExecutedOnSourceAuthoringData();

		public abstract boolean isExecutedOnGoldenData();

		/**
		 * @return true when the integration jobs validate at least one data set.
		 */
		public boolean isExecutedInJob() {
			return isExecutedOnSourceExternalData() || isExecutedOnSourceAuthoringData() || isExecutedOnGoldenData();
		}

		public static IntegrationJobValidationConfig create(boolean executedOnSourceExternalData,
				boolean executedOnSourceAuthoringData, boolean executedOnGoldenData) {
			return new AutoValue_IDTDataValidation_IntegrationJobValidationConfig(executedOnSourceExternalData,
					executedOnSourceAuthoringData, executedOnGoldenData);
		}

		public static IntegrationJobValidationConfig executedEverywhere() {
			return create(true, true, true);
		}

		public static IntegrationJobValidationConfig notExecuted() {
			return create(false, false, false);
		}
	}

	IntegrationJobValidationConfig getIntegrationJobConfig();

	default ValidationId getValidationId() {
		return ValidationId.create(validationIdConstraintTypeFromDtDataValidationConstraintType(getConstraintType()),
				getConstraintName());
	}

	/**
	 * Maps the constraint type string of a validation ("FOREIGN", "PLUG-IN", ...) to its
	 * constraint type, null when none matches.
	 */
	@Nullable
	static ConstraintType validationIdConstraintTypeFromDtDataValidationConstraintType(String constraintType) {
		if ("PLUG-IN".equals(constraintType)) {
			return ConstraintType.PLUGIN;
		}
		for (final ConstraintType type : ConstraintType.values()) {
			if (type.name().equals(constraintType)) {
				return type;
			}
		}
		return null;
	}
}
