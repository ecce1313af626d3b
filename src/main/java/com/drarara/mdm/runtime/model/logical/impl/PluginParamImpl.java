/*
 * Holds one named plugin parameter and its string value, both fixed at construction; toString
 * renders them as name=value, such as timeout=30.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IPluginParam;

public class PluginParamImpl implements IPluginParam {

    private String mName;
    private String mValue;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    public PluginParamImpl(final String pName, final String pValue) {
        mName = pName;
        mValue = pValue;
    }

    @Override
    public String toString() {
        return mName+"="+mValue;
    }
}
