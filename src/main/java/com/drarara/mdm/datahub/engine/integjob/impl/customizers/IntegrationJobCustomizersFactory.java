/*
 * Produces the job customizers to apply from a context describing model parameters, task entities
 * and target database.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.customizers;

import java.util.List;

public interface IntegrationJobCustomizersFactory {

	List<IntegrationJobCustomizer> createCustomizers(IntegrationJobCustomizer.IntegrationJobCustomizerContext customizerContext);


}
