/*
 * Pairs an expression with the plugin input name it feeds, both fixed at construction.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IPluginInput;

public class PluginInputImpl implements IPluginInput {

    private String mExpression;
    private String mInputName;
    
    @Override
    public String getInputName() {
        return mInputName;
    }
    
    public PluginInputImpl(String pInputName,
                           String pExpression) {
        mInputName = pInputName;
        mExpression = pExpression;
    }

    @Override
    public String getExpression() {
        return mExpression;
    }
    
    @Override
    public String toString() {
        // Shows the flow from expression to input, for example name->fullName, so the input name
        // comes last.
        return mExpression + "->" + mInputName;
    }
}
