package com.drarara.mdm.backend.platform.variables;

import com.drarara.mdm.runtime.model.logical.IModelVariable;

/**
 * Receives failures raised while computing model variable values; the implementation then uses the
 * variable's on-error value.
 */
public interface IVariableErrorCallback {

	/**
	 * Notify that computing the value of model variable {@code pVariable} raised an exception {@code pE}
	 * @param pVariable the variable we're computing value
	 * @param pE the exception thrown
	 */
	void notifyError(IModelVariable pVariable, Throwable pE);
	
}
