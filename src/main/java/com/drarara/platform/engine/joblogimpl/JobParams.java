/*
 * Parameter values for a job, limited to a fixed set of allowed names: setting any other name
 * throws, while reading an unset or unknown name returns null.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.IJobParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JobParams implements IJobParams {

	private Set<String> mSupportedParamsName;
	private Map<String, Object> mParamsValue = new HashMap<String, Object>();

	public JobParams(Set<String> pSupportedParamsName) {
		this.mSupportedParamsName = pSupportedParamsName;
	}

	@Override
	public Set<String> getSupportedParamNames() {
		return mSupportedParamsName;
	}

	@Override
	public Object getParamValue(String pParamName) {
		return mParamsValue.get(pParamName);
	}

	public void setParamValue(String pParamName, Object pParamValue) {
		// If the constructor was given a null name set, this call throws NullPointerException.
		if (mSupportedParamsName.contains(pParamName)) {
			mParamsValue.put(pParamName, pParamValue);
		} else {
			throw new RuntimeException("Unsupported Param Name " + pParamName);
		}
	}
	
}
