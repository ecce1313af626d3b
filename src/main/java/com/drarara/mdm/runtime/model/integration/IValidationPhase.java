package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * A validation phase (of the source records, or of the consolidated ones): its sub-phases, in the order mandatory, list of values, check, foreign, unique key, plug-in.
 */
public interface IValidationPhase extends IPhase {

	List<IMandatoryValidationSubPhase> getMandatoryValidationSubPhases();

	List<ILovValidationSubPhase> getLovValidationSubPhases();

	List<ICheckValidationSubPhase> getCheckValidationSubPhases();

	List<IForeignValidationSubPhase> getForeignValidationSubPhases();

	List<IUniqueKeyValidationSubPhase> getUniqueKeyValidationSubPhases();

	List<IPluginValidationSubPhase> getPluginValidationSubPhases();
}
