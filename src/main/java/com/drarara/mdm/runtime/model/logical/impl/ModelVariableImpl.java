/*
 * Holds a model variable whose name and data type are fixed at construction. Its on-error value,
 * query string and provider name are set afterwards and stay null until then. Its unique name is
 * just the variable name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.DataType;
import com.drarara.mdm.runtime.model.logical.IModelVariable;

public class ModelVariableImpl implements IModelVariable {

    private String mName;
    private DataType mType;
    private Object mOnErrorValue;
    private String mQueryString;
    private String mProviderName;

    public ModelVariableImpl(String pName,
                             DataType pRtType) {
        mName = pName;
        mType = pRtType;
    }

    @Override
    public String getUniqueName() {
        return this.getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        // For a variable named Region this gives ModelVariable.Region.
        return "ModelVariable" + "." + this.getUniqueName();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public DataType getType() {
        return mType;
    }

    /**
     * Stored as a plain Object with no check against the declared data type.
     */
    public void setOnErrorValue(Object pOnErrorValue) {
        mOnErrorValue = pOnErrorValue;
    }

    @Override
    public Object getOnErrorValue() {
        return mOnErrorValue;
    }

    @Override
    public String getProviderName() {
        return mProviderName;
    }

    public void setProviderName(String pProviderName) {
        mProviderName = pProviderName;
    }
    
    public void setQueryString(String pQueryString) {
        mQueryString = pQueryString;
    }

    @Override
    public String getQueryString() {
        return mQueryString;
    }
    
    @Override
    public String toString() {
        return this.getUniqueName();
    }

}
