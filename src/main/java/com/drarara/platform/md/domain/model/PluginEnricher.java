package com.drarara.platform.md.domain.model;

import com.google.common.collect.Collections2;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.engine.extensionpoint.IRowTransformerDef;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowTransformerException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.repository.domain.restclient.MDARestClientServicesImpl;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Enricher run through a Java plugin or a REST client. All state is held by the ObjMgr, so getters
 * and setters go through mObjectMgr rather than fields.
 */
public class PluginEnricher extends AbstractEnricher
    implements IDomainSubject
{

    /**
     * The boolean only keeps this signature apart from the other constructor. This path sets no
     * defaults and no owning entity.
     */
    protected PluginEnricher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }


    /* package */ PluginEnricher(ObjMgr pObjectMgr, Entity pEntity)
    {
        // New enrichers start with a batch update size of 1000, no retries, the job failing on
        // error, one row per processing batch and one thread. The ownership reference to the
        // entity is set after these defaults.
        super(pObjectMgr, pEntity);
        mObjectMgr.setPropVal(this, "BatchUpdateSize", 1000);
        mObjectMgr.setPropVal(this, "NumberOfRetry", 0);
        mObjectMgr.setPropVal(this, "OnErrorBehavior", PluginOnErrorBehavior.FAIL_JOB);
        mObjectMgr.setPropVal(this, "ProcessingBatchSize", 1);
        mObjectMgr.setPropVal(this, "ThreadPoolSize", 1);
        mObjectMgr.setReference(this, "EntityOwnsEnrichers", pEntity);
    }

   /**
    * Getter method for property InternalID.
    *
    * @return UUID value.
    */
    public UUID getInternalID()
    {
        UUID retValue;
        retValue = (UUID)(mObjectMgr.getPropVal(this, "InternalID"));
        return retValue;
    }


   /**
    * Getter method for property InternalBranchID.
    *
    * @return Long value.
    */
    public Long getInternalBranchID()
    {
        Long retValue;
        retValue = (Long)(mObjectMgr.getPropVal(this, "InternalBranchID"));
        return retValue;
    }


   /**
    * Getter method for property InternalEditionID.
    *
    * @return Long value.
    */
    public Long getInternalEditionID()
    {
        Long retValue;
        retValue = (Long)(mObjectMgr.getPropVal(this, "InternalEditionID"));
        return retValue;
    }


   /**
    * Getter method for property InternalRevisionID.
    *
    * @return Long value.
    */
    public Long getInternalRevisionID()
    {
        Long retValue;
        retValue = (Long)(mObjectMgr.getPropVal(this, "InternalRevisionID"));
        return retValue;
    }


   /**
    * Getter method for property InternalCreationDate.
    *
    * @return Date value.
    */
    public Date getInternalCreationDate()
    {
        Date retValue;
        retValue = (Date)(mObjectMgr.getPropVal(this, "InternalCreationDate"));
        return retValue;
    }


   /**
    * Getter method for property InternalUpdateDate.
    *
    * @return Date value.
    */
    public Date getInternalUpdateDate()
    {
        Date retValue;
        retValue = (Date)(mObjectMgr.getPropVal(this, "InternalUpdateDate"));
        return retValue;
    }


   /**
    * Getter method for property InternalCreationUser.
    *
    * @return String value.
    */
    public String getInternalCreationUser()
    {
        String retValue;
        retValue = (String)(mObjectMgr.getPropVal(this, "InternalCreationUser"));
        return retValue;
    }


   /**
    * Getter method for property InternalUpdateUser.
    *
    * @return String value.
    */
    public String getInternalUpdateUser()
    {
        String retValue;
        retValue = (String)(mObjectMgr.getPropVal(this, "InternalUpdateUser"));
        return retValue;
    }


   /**
    * Getter method for property BatchUpdateSize.
    *
    * @return Integer value.
    */
    public Integer getBatchUpdateSize()
    {
        final Integer retValue;
        retValue = (Integer)(mObjectMgr.getPropVal(this, "BatchUpdateSize"));
        return retValue;
    }


   /**
    * Setter method for property BatchUpdateSize.
    *
    * @param pBatchUpdateSize.
    */
    public void setBatchUpdateSize(Integer pBatchUpdateSize)
    {
        mObjectMgr.setPropVal(this, "BatchUpdateSize", pBatchUpdateSize);
    }


   /**
    * Getter method for property NumberOfRetry.
    *
    * @return int value.
    */
    public int getNumberOfRetry()
    {
        int retValue;
        retValue = (Integer)(mObjectMgr.getPropVal(this, "NumberOfRetry"));
        return retValue;
    }


   /**
    * Setter method for property NumberOfRetry.
    *
    * @param pNumberOfRetry.
    */
    public void setNumberOfRetry(int pNumberOfRetry)
    {
        mObjectMgr.setPropVal(this, "NumberOfRetry", pNumberOfRetry);
    }


   /**
    * Getter method for property OnErrorBehavior.
    *
    * @return PluginOnErrorBehavior value.
    */
    public PluginOnErrorBehavior getOnErrorBehavior()
    {
        PluginOnErrorBehavior retValue;
        retValue = (PluginOnErrorBehavior)(mObjectMgr.getPropVal(this, "OnErrorBehavior"));
        return retValue;
    }


   /**
    * Setter method for property OnErrorBehavior.
    *
    * @param pOnErrorBehavior.
    */
    public void setOnErrorBehavior(PluginOnErrorBehavior pOnErrorBehavior)
    {
        mObjectMgr.setPropVal(this, "OnErrorBehavior", pOnErrorBehavior);
    }


   /**
    * Getter method for property PluginID.
    *
    * @return String value.
    */
    public String getPluginID()
    {
        String retValue;
        retValue = (String)(mObjectMgr.getPropVal(this, "PluginID"));
        return retValue;
    }


   /**
    * Setter method for property PluginID.
    *
    * @param pPluginID.
    */
    public void setPluginID(String pPluginID)
    {
        mObjectMgr.setPropVal(this, "PluginID", pPluginID);
    }


   /**
    * Getter method for property ProcessingBatchSize.
    *
    * @return int value.
    */
    public int getProcessingBatchSize()
    {
        // The stored size only counts while processing batches are enabled, meaning a Java plugin
        // with no cache attached. Otherwise it is forced to 1, so a stored 50 on a REST client
        // reads back as 1. The stored Integer is unboxed, and the constructor stores 1 so there is
        // a value to unbox.
        int retValue;
        retValue = (Integer)(mObjectMgr.getPropVal(this, "ProcessingBatchSize"));
        if (!isProcessingBatchEnabled()) {
            retValue = 1;
        }
        return retValue;
    }


   /**
    * Setter method for property ProcessingBatchSize.
    *
    * @param pProcessingBatchSize.
    */
    public void setProcessingBatchSize(int pProcessingBatchSize)
    {
        mObjectMgr.setPropVal(this, "ProcessingBatchSize", pProcessingBatchSize);
    }


   /**
    * Getter method for property ThreadPoolSize.
    *
    * @return int value.
    */
    public int getThreadPoolSize()
    {
        // An attached enricher cache forces a single thread whatever is stored. For example, a
        // stored 8 reads back as 1 once a cache is set.
        int retValue;
        retValue = (Integer)(mObjectMgr.getPropVal(this, "ThreadPoolSize"));
        if (getEnricherCache() != null) {
            retValue = 1;
        }
        return retValue;
    }


   /**
    * Setter method for property ThreadPoolSize.
    *
    * @param pThreadPoolSize.
    */
    public void setThreadPoolSize(int pThreadPoolSize)
    {
        mObjectMgr.setPropVal(this, "ThreadPoolSize", pThreadPoolSize);
    }


   /**
    * Adder for collection PluginInput.
    * @return new PluginEnricherInput.
    */
    public PluginEnricherInput addPluginEnricherInput()
    {
        PluginEnricherInput child;
        // The child's constructor sets the ownership reference, so the child appears in
        // getPluginInputs without any further call.
        child = new PluginEnricherInput(mObjectMgr, this);
        return child;
    }


   /**
    * Remover for collection PluginInput.
    *
    * @param child PluginEnricherInput to be removed
    */
    public void removePluginEnricherInput(PluginEnricherInput child)
    {
        // Only a child owned by this enricher is removed. Null or another enricher's child is
        // ignored silently.
        if (child != null && child.getEnricher() == this) {
            mObjectMgr.removeObject(child);
        }
    }

   /**
    * Getter for collection PluginInput.
    *
    * @return Collection of PluginEnricherInput (child collection)
    */
    public Collection<PluginEnricherInput> getPluginInputs()
    {
        Collection<PluginEnricherInput> retList;
        // Children are found by reverse lookup on the ownership reference, not from a stored list.
        retList =  mObjectMgr.getReferencingObjects("PluginEnricherOwnsPluginInputs", this);
        return retList;
    }


   /**
    * Adder for collection PluginOutput.
    * @return new PluginEnricherOutput.
    */
    public PluginEnricherOutput addPluginEnricherOutput()
    {
        PluginEnricherOutput child;
        child = new PluginEnricherOutput(mObjectMgr, this);
        return child;
    }


   /**
    * Remover for collection PluginOutput.
    *
    * @param child PluginEnricherOutput to be removed
    */
    public void removePluginEnricherOutput(PluginEnricherOutput child)
    {
        if (child != null && child.getEnricher() == this) {
            mObjectMgr.removeObject(child);
        }
    }

   /**
    * Getter for collection PluginOutput.
    *
    * @return Collection of PluginEnricherOutput (child collection)
    */
    public Collection<PluginEnricherOutput> getPluginOutputs()
    {
        Collection<PluginEnricherOutput> retList;
        retList =  mObjectMgr.getReferencingObjects("PluginEnricherOwnsPluginOutputs", this);
        return retList;
    }


   /**
    * Adder for collection PluginParam.
    * @return new PluginEnricherParam.
    */
    public PluginEnricherParam addPluginEnricherParam()
    {
        PluginEnricherParam child;
        child = new PluginEnricherParam(mObjectMgr, this);
        return child;
    }


   /**
    * Remover for collection PluginParam.
    *
    * @param child PluginEnricherParam to be removed
    */
    public void removePluginEnricherParam(PluginEnricherParam child)
    {
        if (child != null && child.getEnricher() == this) {
            mObjectMgr.removeObject(child);
        }
    }

   /**
    * Getter for collection PluginParam.
    *
    * @return Collection of PluginEnricherParam (child collection)
    */
    public Collection<PluginEnricherParam> getPluginParams()
    {
        Collection<PluginEnricherParam> retList;
        retList =  mObjectMgr.getReferencingObjects("PluginEnricherOwnsPluginParams", this);
        return retList;
    }

   /**
    * Getter for reference enricherCache.
    * @return EnricherCache
    */
    public EnricherCache getEnricherCache()
    {
        EnricherCache retValue;
        retValue = (EnricherCache)mObjectMgr.getReferencedObject("PluginEnricherReferencesEnricherCache", this);
        return retValue;
    }
    
    /**
    * Setter for reference enricherCache.
    * @param toObject
    */
    public void setEnricherCache(EnricherCache toObject)
    {
        mObjectMgr.setReference(this, "PluginEnricherReferencesEnricherCache", toObject);
    }

   /**
    * Getter method for reference enricherCache candidates.
    * @return Collection of candidate objects.
    */
    public Collection<EnricherCache> getEnricherCacheCandidates()
    {
        Collection<EnricherCache> retList;
        retList = mObjectMgr.getCandidateObjects("PluginEnricherReferencesEnricherCache", this);
      // With a plugin ID set, only caches whose identifier equals it stay candidates. With no
      // plugin ID, every candidate is offered. Collections2.filter returns a live filtered view,
      // not a copy.
      if (getPluginID() != null){
		retList = Collections2.filter(retList, candidate -> getPluginID().equals(candidate.getPluginIdOrRestClientName()));	
	} 
        return retList;
    }


   /**
    * Getter method for property DisplayName.
    *
    * @return String value.
    */
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName()
    {
        String retval = "";
        retval =  getName();
        // A null name is shown as a fixed placeholder instead of null.
        retval =  (retval == null) ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }


   /**
    * Get the IDValue.
    *
    * @return IDValue
    */
    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }


   /**
    * Get the String representation of PluginEnricher.
    *
    * @return display name
    */
    public String toString()
    {
        return getDisplayName();
    }


   /**
    * Get the current RealmID.
    *
    * @return RealmID
    */
    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }


   /**
    * Get domain element's owner
    *
    * @return IDomainSubject owner of current PluginEnricher
    */
    public IDomainSubject getOwner()
    {
        return super.getOwner();
    }


   /**
    * Getter method for property PluginMeta.
    *
    * @return IRowTransformerMetadata value.
    */
    @ComputedProperty(dependencies={"pluginID"})
    public IRowTransformerMetadata getPluginMeta(Locale pLocale)
    {
        // This reads the pluginID property, not the displayed identifier, so an attached cache's
        // identifier is never consulted here. REST clients, unregistered Java plugins and a null
        // plugin ID all give null.
        if (getPluginID() != null) {
            switch(EnricherType.fromIdentifier(getPluginID())) {
            case JAVA_PLUGIN:
                try {
                    return RowTransformerRegistry.getRowTransformerMetadata(EnricherType.apiIdentifier(getPluginID()), pLocale);
                } catch (NoSuchRowTransformerException e) {
                    return null;
                }
            default:
                break;
            }
        }
        return null;
    }


   /**
    * Getter method for property PluginDescription.
    *
    * @return String value.
    */
    @ComputedProperty(dependencies={"displayedIdentifier"})
    public String getPluginDescription()
    {
        // This goes through the displayed identifier, so with a cache attached the description
        // comes from the cache's plugin or client. Java plugin text is the identifier, the
        // provider, a blank line, the description, a blank line and the legal notice, all in the
        // default locale.
        if (hasApi()) {
            switch (getEnricherType()) {
            case JAVA_PLUGIN:
                try {
                    final IRowTransformerDef provDef = RowTransformerRegistry.getRowTransformerDef(getApiIdentifier());
                    StringBuilder builder = new StringBuilder();
                    builder.append(getApiIdentifier())
                        .append("\n")
                        .append(provDef.getProviderName())
                        .append("\n")
                        .append("\n")
                        .append(RowTransformerRegistry.getDescription(getApiIdentifier(), Locale.getDefault()))
                        .append("\n")
                        .append("\n")
                        .append(RowTransformerRegistry.getLegalNotice(getApiIdentifier(), Locale.getDefault()));
                    return builder.toString();
                } catch (NoSuchRowTransformerException e) {
                    return "";
                }
            case REST_CLIENT:
                // The metadata is closed by try-with-resources. When no metadata is found, control
                // falls through to the default branch and returns an empty string.
                try (final RestClientMetadata meta = MDARestClientServicesImpl.getMetadata(getApiIdentifier())) {
                    if (meta != null) {
                        return getApiIdentifier() + "\n\n" + (meta.getDescription() != null ? meta.getDescription() : "");
                    }
                }
            default:
                return "";
            }
        }
        else {
            return "";
        }
    }


   /**
    * Set the value of the named parameter, creating the parameter when missing.
    *
    * @param pParamName name of the parameter.
    * @param pValue value of the parameter.
    * @return the parameter.
    */
    public PluginEnricherParam setParam(String pParamName, String pValue)
    {
        // Upsert by name. An existing parameter only gets its value replaced. A name that matches
        // none creates a new parameter, names it, then sets the value.
        PluginEnricherParam param;
        param = getParamByName(pParamName);
        if (param == null) {
            param = addPluginEnricherParam();
            param.setParamName(pParamName);
        }
        param.setValue(pValue);
        return param;
    }


   /**
    * Find contained PluginEnricherParam objects with name getParamName same as given pParamName.
    *
    * @param pParamName name of the parameter.
    * @return PluginEnricherParam Param or null when not found.
    */
    public PluginEnricherParam getParamByName(String pParamName)
    {
        // Linear, case-sensitive scan over the children. When names repeat, the first match wins.
        for (PluginEnricherParam elem : getPluginParams()) {
            if (elem.getParamName().equals(pParamName)) {
                return elem;
            }
        }
        return null;
    }


   /**
    * Map the named input to an expression, creating the input when missing.
    *
    * @param inputName name of the input.
    * @param expression expression mapped to the input.
    * @return the input.
    */
    public PluginEnricherInput mapInput(String inputName, String expression)
    {
        // Upsert by input name. An existing input only gets its expression replaced.
        PluginEnricherInput elem = getInputByName(inputName);
        if (elem == null) {
            elem = addPluginEnricherInput();
            elem.setInputName(inputName);
        }
        elem.setExpression(expression);
        return elem;
    }


   /**
    * Find contained PluginEnricherInput objects with name getInputName same as given pName.
    *
    * @param pName name of the input.
    * @return PluginEnricherInput or null when not found.
    */
    public PluginEnricherInput getInputByName(String pName)
    {
        for (PluginEnricherInput elem : getPluginInputs()) {
            if (pName != null && pName.equals(elem.getInputName())) {
                return elem;
            }
        }
        return null;
    }


   /**
    * Map the named output to an attribute, creating the output when missing.
    *
    * @param outputName name of the output.
    * @param attributeName name of the attribute mapped to the output.
    * @return the output.
    */
    public PluginEnricherOutput mapOutput(String outputName, String attributeName)
    {
        // Upsert by output name. An existing output only gets its attribute replaced.
        PluginEnricherOutput elem = getOutputByName(outputName);
        if (elem == null) {
            elem = addPluginEnricherOutput();
            elem.setOutputName(outputName);
        }
        elem.setAttributeName(attributeName);
        return elem;
    }


   /**
    * Find contained PluginEnricherOutput objects with name getOutputName same as given pName.
    *
    * @param pName name of the output.
    * @return PluginEnricherOutput or null when not found.
    */
    public PluginEnricherOutput getOutputByName(String pName)
    {
        for (PluginEnricherOutput elem : getPluginOutputs()) {
            if (pName != null && pName.equals(elem.getOutputName())) {
                return elem;
            }
        }
        return null;
    }


   /**
    * Get the Plugin identifier. If there is an enricherCache, the ID is returned from it. Otherwise, the pluginID property is used.
    *
    * @return String
    */
    @ComputedProperty(dependencies={"enricherCache", "enricherCache.pluginIdOrRestClientName", "pluginID"})
    public String getDisplayedIdentifier()
    {
        // An attached cache takes precedence over the enricher's own pluginID.
        final EnricherCache cache = getEnricherCache();
        if (cache != null) {
            return cache.getPluginIdOrRestClientName();
        }
        else {
            return getPluginID();
        }
    }


   /**
    * Get the batch update size. If there is an enricherCache, it is returned from it. Otherwise, BatchUpdateSize from the enricher is used.
    *
    * @return Integer
    */
    @ComputedProperty(dependencies={"enricherCache", "enricherCache.batchUpdateSize", "batchUpdateSize"})
    public Integer getDisplayedBatchUpdateSize()
    {
        // An attached cache takes precedence over the enricher's own batch update size.
        final EnricherCache cache = getEnricherCache();
        if (cache != null) {
            return cache.getBatchUpdateSize();
        }
        else {
            return getBatchUpdateSize();
        }
    }


    /**
     * This writes the enricher's own property even when a cache is attached. The displayed value
     * keeps coming from the cache until the cache reference is cleared.
     */
    public void setDisplayedBatchUpdateSize(Integer b)
    {
        setBatchUpdateSize(b);
    }


    @ComputedProperty(dependencies={"enricherCache", "processingBatchSize"})
    public int getDisplayedProcessingBatchSize()
    {
        // With a cache this is always 1, matching getProcessingBatchSize.
        return getEnricherCache() == null ? getProcessingBatchSize() : 1;
    }


    /**
     * Stored even with a cache attached, but the displayed getter still shows 1 until the cache is
     * removed.
     */
    public void setDisplayedProcessingBatchSize(final int value)
    {
        setProcessingBatchSize(value);
    }


    @ComputedProperty(dependencies={"enricherCache", "threadPoolSize"})
    public int getDisplayedThreadPoolSize()
    {
        // With a cache this is always 1, matching getThreadPoolSize.
        return getEnricherCache() == null ? getThreadPoolSize() : 1;
    }


    /**
     * Stored even with a cache attached, but the displayed getter still shows 1 until the cache is
     * removed.
     */
    public void setDisplayedThreadPoolSize(final int value)
    {
        setThreadPoolSize(value);
    }


    /**
     * Stores the given identifier as is, unlike setJavaPluginId and setRestClientName, which store
     * the type-qualified form.
     */
    public void setDisplayedIdentifier(String id)
    {
        setPluginID(id);
    }


    @ComputedProperty(dependencies={"enricherCache", "enricherCache.enricherCacheParams", "pluginParams"})
    public Collection<? extends AbstractParam> getDefinedParams()
    {
        // The cache's parameters replace the enricher's own whenever a cache is attached. The two
        // sets are never merged.
        final EnricherCache cache = getEnricherCache();
        if (cache != null) {
            return cache.getEnricherCacheParams();
        }
        else {
            return getPluginParams();
        }
    }


    public void setJavaPluginId(String id)
    {
        // Stores the identifier qualified by EnricherType, so getEnricherType and getApiIdentifier
        // can later resolve it as a Java plugin.
        setPluginID(EnricherType.JAVA_PLUGIN.fullIdentifier(id));
    }


    public void setRestClientName(String id)
    {
        // Stores the identifier qualified by EnricherType, so getEnricherType resolves it as a
        // REST client.
        setPluginID(EnricherType.REST_CLIENT.fullIdentifier(id));
    }


    public EnricherType getEnricherType()
    {
        // Based on the displayed identifier, so the cache's identifier decides the type when one
        // is attached.
        return EnricherType.fromIdentifier(getDisplayedIdentifier());
    }


    public String getApiIdentifier()
    {
        return EnricherType.apiIdentifier(getDisplayedIdentifier());
    }


    public boolean hasApi()
    {
        // True whenever a displayed identifier exists, whether it comes from the cache or from
        // pluginID.
        if (getDisplayedIdentifier() != null) {
            return true;
        }
        else {
            return false;
        }
    }


    @ComputedProperty(dependencies={"enricherCache", "displayedIdentifier"})
    public boolean isProcessingBatchEnabled()
    {
        // Batching needs all three conditions: no cache, an own plugin ID, and a Java plugin type.
        // With no cache, getEnricherType reads the pluginID itself.
        if (getEnricherCache() == null && getPluginID() != null && EnricherType.JAVA_PLUGIN.equals(getEnricherType())) {
            return true;
        }
        else {
            return false;
        }
    }
}
