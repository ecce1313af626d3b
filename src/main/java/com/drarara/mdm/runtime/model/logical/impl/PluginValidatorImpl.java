/*
 * Models a plugin validator declared on an entity. Its name and entity are fixed by the
 * constructor. The plugin id, inputs, parameters, validation scope, error behavior, retry count
 * and thread pool size are set afterwards and read back through the getters. Until set, those
 * references are null and the counts are 0. Parameters are looked up by name through mParamMap,
 * which reads the mParams list current at the time of the lookup, so it sees the list from the
 * latest setParams call.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginParamException;

import java.util.Collection;
import java.util.List;

public class PluginValidatorImpl implements IPluginValidator {

    private IEntity mDeclaringEntity;
    private String mName;
    private IDTDataValidation.IntegrationJobValidationConfig mValidationScope;
    private List<IPluginParam> mParams;
    private OnErrorBehavior onErrorBehavior;
    private int errorMaxRetry;
    private int threadPoolSize;

    /**
     * Keys each parameter by getName, and its missing-key hook throws NoSuchPluginParamException
     * naming this validator and the requested key.
     */
    private LazyMapFromCollection<String, IPluginParam> mParamMap = new LazyMapFromCollection<String, IPluginParam>() {

        @Override
        protected void noSuchKey(final String pKey) {
            throw new NoSuchPluginParamException(PluginValidatorImpl.this, pKey);
        }

        @Override
        protected String getKey(final IPluginParam pElement) {
            return pElement.getName();
        }

        @Override
        protected Collection<IPluginParam> getElements() {
            return mParams;
        }

    };

    private List<IPluginInput> mInputs;

    private String mPluginID;

    @Override
    public IEntity getDeclaringEntity() {
        return mDeclaringEntity;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public IDTDataValidation.IntegrationJobValidationConfig getValidationIntegrationJobConfig() {
        return mValidationScope;
    }

    public PluginValidatorImpl(final IEntity pDeclaringEntity, final String pName) {
        mDeclaringEntity = pDeclaringEntity;
        mName = pName;

    }

    @Override
    public int getThreadPoolSize() {
        return this.threadPoolSize;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public void setValidationScope(final IDTDataValidation.IntegrationJobValidationConfig pValidationScope) {
        mValidationScope = pValidationScope;
    }

    @Override
    public String getPluginID() {
        return mPluginID;
    }

    @Override
    public List<IPluginParam> getParams() {
        return mParams;
    }

    @Override
    public IPluginParam getParam(String pName) throws NoSuchPluginParamException {
        return mParamMap.get(pName);
    }

    @Override
    public List<IPluginInput> getInputs() {
        return mInputs;
    }

    public void setParams(List<IPluginParam> pParams) {
        mParams = pParams;
    }

    public void setInputs(List<IPluginInput> pInputs) {
        mInputs = pInputs;
    }

    public void setPluginID(String pPluginID) {
        mPluginID = pPluginID;
    }

    @Override
    public String toString() {
        return mName;
    }

    @Override
    public String getUniqueName() {
        // With an entity whose unique name is Customer and a validator named CheckEmail this gives
        // Customer.CheckEmail, and getPrefixedUniqueName gives
        // PluginValidator.Customer.CheckEmail.
        return this.getDeclaringEntity().getUniqueName() + "." + this.getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        return "PluginValidator" + "." + this.getUniqueName();
    }

    @Override
    public int getErrorMaxRetry() {
        return this.errorMaxRetry;
    }

    @Override
    public OnErrorBehavior getOnErrorBehavior() {
        return this.onErrorBehavior;
    }

    public void setOnErrorBehavior(String onErrorBehavior) {
        // Enum.valueOf throws IllegalArgumentException for a string that is not an exact constant
        // name and NullPointerException for null; in either case the field keeps its previous
        // value.
        this.onErrorBehavior = OnErrorBehavior.valueOf(onErrorBehavior);
    }

    public void setErrorMaxRetry(int errorMaxRetry) {
        this.errorMaxRetry = errorMaxRetry;
    }

}
