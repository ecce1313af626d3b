package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.engine.extensionpoint.IRowValidatorDef;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowValidatorException;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * A row check constraint owned by an entity that names a row validator by PluginID. It adds retry,
 * error-behaviour and thread-pool settings and owns PluginValidatorInput and PluginValidatorParam
 * children.
 */
public class PluginValidator
	extends AbstractRowCheckConstraint
	implements IDomainSubject
	{

	// ============================================================================
	// section :  constructor 
	// ============================================================================

	/* internal constructor */
	protected PluginValidator(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) 
		{
		// No defaults are set on this path. If the store holds no NumberOfRetry or ThreadPoolSize,
		// the int getters throw NullPointerException when unboxing.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
		}

	/* creation constructor */
	PluginValidator(ObjMgr pObjectMgr,Entity pEntity) 
		{
		super(pObjectMgr,pEntity);
		// Defaults for a new validator: zero retries, fail the job on error, and a pool of one
		// thread. They must be set before the int getters are used, because those getters unbox
		// the stored value.
		mObjectMgr.setPropVal(this, "NumberOfRetry", 0);
		mObjectMgr.setPropVal(this, "OnErrorBehavior", PluginOnErrorBehavior.FAIL_JOB);
		mObjectMgr.setPropVal(this, "ThreadPoolSize", 1);
		// Ownership uses the entity's general row-check-constraint relation rather than a
		// plugin-specific one.
		mObjectMgr.setReference(this,"EntityOwnsAbstractRowCheckConstraints",pEntity);
		}

	// ============================================================================
	// section :  Properties get/set for "InternalID"
	// ============================================================================

	/**
	* Get value for property "InternalID"
	* return the value of the property "InternalID" (UUID)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public UUID getInternalID()
		{
		// The stored value is cast without a check; a missing value is returned as null.
		UUID retValue  = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalBranchID"
	// ============================================================================

	/**
	* Get value for property "InternalBranchID"
	* return the value of the property "InternalBranchID" (Long)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Long getInternalBranchID()
		{
		Long retValue  = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalFromEdition"
	// ============================================================================

	/**
	* Get value for property "InternalFromEdition"
	* return the value of the property "InternalFromEdition" (Long)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Long getInternalFromEdition()
		{
		Long retValue  = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalToEdition"
	// ============================================================================

	/**
	* Get value for property "InternalToEdition"
	* return the value of the property "InternalToEdition" (Long)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Long getInternalToEdition()
		{
		Long retValue  = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalRevisionID"
	// ============================================================================

	/**
	* Get value for property "InternalRevisionID"
	* return the value of the property "InternalRevisionID" (Long)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Long getInternalRevisionID()
		{
		Long retValue  = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalCreationDate"
	// ============================================================================

	/**
	* Get value for property "InternalCreationDate"
	* return the value of the property "InternalCreationDate" (Date)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Date getInternalCreationDate()
		{
		Date retValue  = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalUpdateDate"
	// ============================================================================

	/**
	* Get value for property "InternalUpdateDate"
	* return the value of the property "InternalUpdateDate" (Date)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Date getInternalUpdateDate()
		{
		Date retValue  = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalCreationUser"
	// ============================================================================

	/**
	* Get value for property "InternalCreationUser"
	* return the value of the property "InternalCreationUser" (String)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public String getInternalCreationUser()
		{
		String retValue  = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalUpdateUser"
	// ============================================================================

	/**
	* Get value for property "InternalUpdateUser"
	* return the value of the property "InternalUpdateUser" (String)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public String getInternalUpdateUser()
		{
		String retValue  = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "Name"
	// ============================================================================

	/**
	* Get value for property "Name"
	* return the value of the property "Name" (String)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public String getName()
		{
		String retValue  = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
		}
		
	/**
	* Set value for property "Name"
	* @param pName the new value for the property (String) 	*/
	@Override
	public void setName(String pName)
		{
		// The label is derived only while auto-calc is on, and it is set before the name itself is
		// stored.
		if(isAutoCalc())
			{
			String label = NameUtil.getLabelFromName(pName);	
			
			// we don't want to override a valid label with a (null) one.
			if(label != null)
				{
				setLabel(label);
				}
			}
		// The name is stored whether or not auto-calc is on, including a null name.
		mObjectMgr.setPropVal(this, "Name", pName); 
		}
		
	// ============================================================================
	// section :  Properties get/set for "Label"
	// ============================================================================

	/**
	* Get value for property "Label"
	* return the value of the property "Label" (String)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public String getLabel()
		{
		String retValue  = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
		}
		
	/**
	* Set value for property "Label"
	* @param pLabel the new value for the property (String) 	*/
	@Override
	public void setLabel(String pLabel)
		{
		mObjectMgr.setPropVal(this, "Label", pLabel); 
		}
		
	// ============================================================================
	// section :  Properties get/set for "Description"
	// ============================================================================

	/**
	* Get value for property "Description"
	* return the value of the property "Description" (String)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public String getDescription()
		{
		String retValue  = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
		}
		
	/**
	* Set value for property "Description"
	* @param pDescription the new value for the property (String) 	*/
	@Override
	public void setDescription(String pDescription)
		{
		mObjectMgr.setPropVal(this, "Description", pDescription); 
		}
		
	// ============================================================================
	// section :  Properties get/set for "NumberOfRetry"
	// ============================================================================

	/**
	* Get value for property "NumberOfRetry"
	* return the value of the property "NumberOfRetry" (int)
	*  <br>(Property of class PluginValidator<br>)
	*/
	public int getNumberOfRetry()
		{
		// The stored Integer is unboxed, so a missing value throws NullPointerException. The
		// creation constructor sets 0.
		int retValue  = (Integer) mObjectMgr.getPropVal(this, "NumberOfRetry");
		return retValue;
		}
		
	/**
	* Set value for property "NumberOfRetry"
	* @param pNumberOfRetry the new value for the property (int) 	*/
	public void setNumberOfRetry(int pNumberOfRetry)
		{
		// There is no range check; negative counts are stored as given.
		mObjectMgr.setPropVal(this, "NumberOfRetry", pNumberOfRetry); 
		}
		
	// ============================================================================
	// section :  Properties get/set for "OnErrorBehavior"
	// ============================================================================

	/**
	* Get value for property "OnErrorBehavior"
	* return the value of the property "OnErrorBehavior" (PluginOnErrorBehavior)
	*  <br>(Property of class PluginValidator<br>)
	*/
	public PluginOnErrorBehavior getOnErrorBehavior()
		{
		// May return null for instances built by the internal constructor, since only the creation
		// constructor sets FAIL_JOB.
		PluginOnErrorBehavior retValue  = (PluginOnErrorBehavior) mObjectMgr.getPropVal(this, "OnErrorBehavior");
		return retValue;
		}
		
	/**
	* Set value for property "OnErrorBehavior"
	* @param pOnErrorBehavior the new value for the property (PluginOnErrorBehavior) 	*/
	public void setOnErrorBehavior(PluginOnErrorBehavior pOnErrorBehavior)
		{
		mObjectMgr.setPropVal(this, "OnErrorBehavior", pOnErrorBehavior); 
		}
		
	// ============================================================================
	// section :  Properties get/set for "PluginID"
	// ============================================================================

	/**
	* Get value for property "PluginID"
	* return the value of the property "PluginID" (String)
	*  <br>(Property of class PluginValidator<br>)
	*/
	public String getPluginID()
		{
		String retValue  = (String) mObjectMgr.getPropVal(this, "PluginID");
		return retValue;
		}
		
	/**
	* Set value for property "PluginID"
	* @param pPluginID the new value for the property (String) 	*/
	public void setPluginID(String pPluginID)
		{
		mObjectMgr.setPropVal(this, "PluginID", pPluginID);
		}
		
	// ============================================================================
	// section :  Properties get/set for "ThreadPoolSize"
	// ============================================================================

	/**
	* Get value for property "ThreadPoolSize"
	* return the value of the property "ThreadPoolSize" (int)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	public int getThreadPoolSize()
		{
		// The stored Integer is unboxed, so a missing value throws NullPointerException. The
		// creation constructor sets 1.
		int retValue  = (Integer) mObjectMgr.getPropVal(this, "ThreadPoolSize");
		return retValue;
		}
		
	/**
	* Set value for property "ThreadPoolSize"
	* @param pThreadPoolSize the new value for the property (int) 	*/
	public void setThreadPoolSize(int pThreadPoolSize)
		{
		// There is no check here for zero or negative sizes.
		mObjectMgr.setPropVal(this, "ThreadPoolSize", pThreadPoolSize); 
		}
		
	// ============================================================================
	// section :  Owned relation management for class PluginValidatorInput
	// ============================================================================

	/**
	* Create a new child PluginValidatorInput and add it to the relation PluginInputs
	* @return the new child with the requested relation to this
	*/
	public PluginValidatorInput addPluginValidatorInput()
		{
		// The child's constructor links it through the relation getPluginInputs queries, so the
		// returned input is already attached.
		PluginValidatorInput child=new PluginValidatorInput(mObjectMgr,this);
		return child;
		}
		
	/**
	* remove a child PluginValidatorInput from the relation PluginInputs
	* the parameter child must own the relation PluginInputs with this 
	*/
	public void removePluginValidatorInput(PluginValidatorInput child)
		{
		// A null child, or one owned by another validator (identity check), is ignored without
		// error.
		if(child == null || child.getValidator() != this)
			{
			return;
			}

		mObjectMgr.removeObject(child);
		}
		
	/**
	* get all childs PluginValidatorInput from the relation PluginInputs
	* The collection is a fixed color copy of children
	*/
	@SuppressWarnings("unchecked")
	public Collection<PluginValidatorInput> getPluginInputs()
		{
		// The relation name must equal the one set in PluginValidatorInput's constructor, or new
		// inputs will not be listed.
		Collection<PluginValidatorInput> retList = (Collection<PluginValidatorInput>) mObjectMgr.getReferencingObjects("PluginValidatorOwnsPluginInputs", this);
		return retList;
		}
		
	// ============================================================================
	// section :  Owned relation management for class PluginValidatorParam
	// ============================================================================

	/**
	* Create a new child PluginValidatorParam and add it to the relation PluginParams
	* @return the new child with the requested relation to this
	*/
	public PluginValidatorParam addPluginValidatorParam()
		{
		// The child's constructor links it through the relation getPluginParams queries.
		PluginValidatorParam child=new PluginValidatorParam(mObjectMgr,this);
		return child;
		}
		
	/**
	* remove a child PluginValidatorParam from the relation PluginParams
	* the parameter child must own the relation PluginParams with this 
	*/
	public void removePluginValidatorParam(PluginValidatorParam child)
		{
		// A null child, or one owned by another validator (identity check), is ignored without
		// error.
		if(child == null || child.getValidator() != this)
			{
			return;
			}

		mObjectMgr.removeObject(child);
		}
		
	/**
	* get all childs PluginValidatorParam from the relation PluginParams
	* The collection is a fixed color copy of children
	*/
	@SuppressWarnings("unchecked")
	public Collection<PluginValidatorParam> getPluginParams()
		{
		// The relation name must equal the one set in PluginValidatorParam's constructor.
		Collection<PluginValidatorParam> retList = (Collection<PluginValidatorParam>) mObjectMgr.getReferencingObjects("PluginValidatorOwnsPluginParams", this);
		return retList;
		}
		
	// ============================================================================
	// section :  Display 
	// Display the name of the entity 
	// ============================================================================

	/** 
	* Return a display name, constructed from attributes and relation PK 
	*/
	@Override
	@ComputedProperty(dependencies="name")
	public String getDisplayName()
		{
		String retval ="";

		retval = getName();
		// A null name displays as "<UNKNOWN_NAME>", so the display name is never null.
		retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
		
		return retval;
		}
		
	/**
	* return a string version of the object
	* @see com.drarara.commons.mda.objmgr.IDObject#getIDValue()
	*/	
	@Override
	public IDValue getIDValue()
		{
		return  mObjectMgr.getIDValue(this);
		}

	/**
	* Return a String representation for this object 
	* @return a String representation for this object
	*/
	@Override
	public String toString()
		{
		return getDisplayName();
		}
	
	/**
	 * Return current Realm Id.
	 */
	@Override
	public RealmID getRealmID()
		{
		return mObjectMgr.getRealmID();
		}
	
	/**
     * Return the owner of the element.
     */
    @Override
    public IDomainSubject getOwner()
    	{
         return super.getOwner();
    	}
	
	// ==========================================================================
	// section :  business methods
	// ==========================================================================	
	
	public void setAutoCalc(boolean pAutoCalc)
		{
		// Unlike the other properties, this flag lives in a field rather than the object manager.
		// It starts false for every instance, including those built by the internal constructor.
		mAutoCalc = pAutoCalc;
		}

	public boolean isAutoCalc()
		{
		return mAutoCalc;
		}
	
	/**
	 * Looked up in the registry on every call. A null plugin ID, an unknown ID, or a missing
	 * definition all yield "" rather than null.
	 */
	@ComputedProperty(dependencies="pluginID")
	public String getPluginProvider()
		{
		if(getPluginID() != null)
			{
			try
				{
				IRowValidatorDef provDef = RowValidatorRegistry.getRowValidatorDef(getPluginID());
				if (provDef == null)
					return "";
				else
					return provDef.getProviderName();
				}
			catch (NoSuchRowValidatorException e)
				{
				return "";   
				}
			}

			return "";
		}

	/**
	 * Returns null rather than "" when the ID is null or unknown, so callers must check for null.
	 * The locale is chosen by the caller.
	 */
	@ComputedProperty(dependencies="pluginID")
	public IRowValidatorMetadata getPluginMeta(Locale pLocale)
		{
		if(getPluginID() != null)
			{
			try
				{
				return RowValidatorRegistry.getRowValidatorMetadata(getPluginID(), pLocale);
				}
			catch(NoSuchRowValidatorException e)
				{
				return null;
				}
			}
		return null;	
	}
		
	/**
	 * Uses the JVM default locale, unlike getPluginMeta, which takes one. A null or unknown ID
	 * yields "".
	 */
	@ComputedProperty(dependencies="pluginID")
	public String getPluginDescription()
		{
		if(getPluginID() != null)
			{
			try
				{
				return RowValidatorRegistry.getDescription(getPluginID(), Locale.getDefault());
				}
			catch (NoSuchRowValidatorException e)
				{
				return "";
				}
			}
		return "";
		}
	
	/**
	 * Uses the JVM default locale. A null or unknown ID yields "".
	 */
	@ComputedProperty(dependencies="pluginID")
	public String getPluginLegalNotice()
		{
		if(getPluginID() != null)
			{
			try
				{
				return RowValidatorRegistry.getLegalNotice(getPluginID(), Locale.getDefault());
				}
			catch (NoSuchRowValidatorException e)
				{
				return "";
				}
			}
		return "";
		}
	
	/**
	 * Reuses the first input whose name equals pluginInputName, or creates one, then sets the
	 * expression on it. For example, two calls with "email" leave a single input holding the
	 * second expression.
	 */
	public PluginValidatorInput mapPluginValidatorInput(final String pluginInputName, String semQLExpression) 
		{
		PluginValidatorInput foundInput = ListUtil.findFirst(this.getPluginInputs(), new Predicate<PluginValidatorInput>(){
			@Override
			public boolean apply(PluginValidatorInput pObject)
				{
				// An existing input with a null name never matches. A null
				// pluginInputName never matches, so every such call adds a new input.
				return pluginInputName != null && pluginInputName.equals(pObject.getInputName());
				}
			});
		
		if (foundInput ==null)
			{
			// The new input is already linked to this validator by its constructor when its name
			// is set.
			foundInput = addPluginValidatorInput();
			foundInput.setInputName(pluginInputName);
			}
		foundInput.setExpression(semQLExpression);
		return foundInput;
		}
	
	private boolean mAutoCalc = false;
	}
