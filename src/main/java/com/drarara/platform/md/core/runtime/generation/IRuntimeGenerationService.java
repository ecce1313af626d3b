/*
 * Contract for obtaining the runtime models provider of a model edition, reporting progress
 * through the given monitor.
 */
package com.drarara.platform.md.core.runtime.generation;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.platform.repository.domain.repository.ModelEdition;

public interface IRuntimeGenerationService
{
	RuntimeModelsProvider getRuntimeModelProvider(ISemProgressMonitor pMonitor,
		ModelEdition pModelEdition);

}
