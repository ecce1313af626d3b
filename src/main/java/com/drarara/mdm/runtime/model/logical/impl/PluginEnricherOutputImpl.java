/*
 * Pairs a plugin output name with the name of the attribute it fills, both fixed at construction;
 * toString shows the pair as output->attribute, for example score->Rating.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;

public class PluginEnricherOutputImpl implements IPluginEnricherOutput {

    private String mOutputName;
    private String mAttributeName;

    @Override
    public String getOutputName() {
        return mOutputName;
    }

    public PluginEnricherOutputImpl(String pOutputName,
                                    String pAttributeName) {
        mOutputName = pOutputName;
        mAttributeName = pAttributeName;
    }

    @Override
    public String toString() {
        return mOutputName + "->" + mAttributeName;
    }

    @Override
    public String getAttributeName() {
        return mAttributeName;
    }
}
