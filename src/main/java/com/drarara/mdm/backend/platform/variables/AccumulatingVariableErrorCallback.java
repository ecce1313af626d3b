/*
 * Collects every error reported through notifyError as variable/throwable pairs, in arrival order,
 * until clearErrors() empties the list; the caller reads them back afterwards.
 */
package com.drarara.mdm.backend.platform.variables;

import com.drarara.mdm.runtime.model.logical.IModelVariable;

import java.util.ArrayList;
import java.util.List;

public class AccumulatingVariableErrorCallback implements IVariableErrorCallback {

	
	public static class VariableError {
		private IModelVariable mVariable;
		private Throwable mError;
		
		public Throwable getError() {
			return mError;
		}
		
		private VariableError(IModelVariable pVariable, Throwable pError) {
			mVariable = pVariable;
			mError = pError;
		}
		
		public IModelVariable getVariable() {
			return mVariable;
		}
		
	}
	
	private List<VariableError> mErrors = new ArrayList<>();

	@Override
	public void notifyError(IModelVariable pVariable, Throwable pE) {
		mErrors.add(new VariableError(pVariable, pE));
	}
	
	public List<VariableError>  getErrors(){
		// Returns the live list, not a copy, so a later clearErrors() also empties a list the
		// caller is holding.
		return mErrors;
	}
	
	public void clearErrors(){
		mErrors.clear();
	}

}
