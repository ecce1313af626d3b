/*
 * Collects every error reported through notifyError as a VariableError pairing the failed variable
 * with its Throwable, in arrival order. Callers read the accumulated list with getErrors and reset
 * it with clearErrors between runs.
 */
package com.drarara.platform.md.core.runtime.generation;

import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.platform.data.core.datamgr.IVariableErrorCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores errors from the datamanager when getting variable values
 */
public class AccumulatingVariableErrorCallback implements IVariableErrorCallback
{

	/**
	 * Instances can only be created inside the enclosing class, so each one comes from a
	 * notifyError call.
	 */
	public static class VariableError
	{

		private IModelVariable mVariable;
		private Throwable mError;

		public Throwable getError()
		{
			return mError;
		}

		@SuppressWarnings("hiding")
		private VariableError(IModelVariable pVariable, Throwable pError)
		{
			super();
			mVariable = pVariable;
			mError = pError;
		}

		public IModelVariable getVariable()
		{
			return mVariable;
		}
	}

	/**
	 * Duplicates are kept: the same variable failing twice gives two entries.
	 */
	private List<VariableError> mErrors = new ArrayList<>();

	@Override
	public void notifyError(IModelVariable pVariable, Throwable pError)
	{
		mErrors.add(new VariableError(pVariable, pError));
	}

	/**
	 * Returns the live internal list, so later notifyError or clearErrors calls change what the
	 * caller holds.
	 */
	public List<VariableError> getErrors()
	{
		return mErrors;
	}

	public void clearErrors()
	{
		mErrors.clear();
	}

}
