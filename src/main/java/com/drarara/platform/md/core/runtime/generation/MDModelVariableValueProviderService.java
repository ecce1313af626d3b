/*
 * Converts a ModelEditionVariable into a runtime IModelVariable and resolves its value through
 * ModelVariableValueProviderServiceImpl in the caller's work unit.
 */
package com.drarara.platform.md.core.runtime.generation;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.platform.md.core.runtime.RuntimeModelFactory;
import com.drarara.platform.md.domain.model.ModelEditionVariable;

import java.util.Map;

public class MDModelVariableValueProviderService
{
	public static Object getValue(ModelEditionVariable pVariable,
		Map<String, Object> pPlatformBindings, IWorkUnit wu)
	{
		IModelVariable modelVariable = new RuntimeModelFactory().createModelVariable(pVariable);
		
		// No error callback is passed, so a failure is only logged and the variable's on-error
		// value is returned.
		return ModelVariableValueProviderServiceImpl.getValue(modelVariable, pPlatformBindings, wu,
				null);
	}
}
