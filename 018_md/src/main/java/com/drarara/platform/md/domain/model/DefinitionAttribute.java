package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.Collection;

/**
 * The DefinitionAttribute class.
 *
 */
public class DefinitionAttribute extends AbstractAtomicAttribute implements IDomainSubject
{
  /**
   * Constructor (called only by the static factory method of <code>ObjectMgr</code> class).
   *
   * @param dummyForConstructorUniqueSignature
   * @param pObjectMgr
   */
  protected DefinitionAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // Used by the object manager for existing objects. It sets no owner, position or default type.
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }
  /**
   * Creation constructor
   *
   * @param pObjectMgr
   * @param pComplexType
   */
  DefinitionAttribute(ObjMgr pObjectMgr, ComplexType pComplexType)
  {
    super(pObjectMgr);
    // The owner link must be set first, because the position loop and the default type both reach
    // the complex type through getComplexType.
    this.mObjectMgr.setReference(this, "ComplexTypeOwnsDefinitionAttributes", pComplexType); //$NON-NLS-1$
    // Place the new attribute after the existing ones.
    int max = -1;
    // Attributes without a position are skipped, including this one if it is already listed.
    // Example: positions 0, 1 and 4 give 5; with none placed, the new attribute gets 0. Gaps are
    // not refilled.
    for (AbstractAttribute attr : getComplexType().getDefinitionAttributes())
    {
      if (attr.getPosInParent() != null)
      {
        max = Math.max(attr.getPosInParent(), max);
      }
    }
    setPosInParent(max + 1);
    // Default type is the builtin string type.
    this.setAbstractAtomicType(getComplexType().getModel().getBuiltinTypeHelper().getStringType());
  }
  /**
   * Gets the internalID property value.
   *
   * @return Value of property "internalID".
   */
  @Override
  public java.util.UUID getInternalID()
  {
    java.util.UUID retValue;
    
    retValue = (java.util.UUID)this.mObjectMgr.getPropVal(this, "InternalID"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalBranchID property value.
   *
   * @return Value of property "internalBranchID".
   */
  @Override
  public java.lang.Long getInternalBranchID()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalBranchID"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalFromEdition property value.
   *
   * @return Value of property "internalFromEdition".
   */
  @Override
  public java.lang.Long getInternalFromEdition()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalFromEdition"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalToEdition property value.
   *
   * @return Value of property "internalToEdition".
   */
  @Override
  public java.lang.Long getInternalToEdition()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalToEdition"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalRevisionID property value.
   *
   * @return Value of property "internalRevisionID".
   */
  @Override
  public java.lang.Long getInternalRevisionID()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalRevisionID"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalCreationDate property value.
   *
   * @return Value of property "internalCreationDate".
   */
  @Override
  public java.util.Date getInternalCreationDate()
  {
    java.util.Date retValue;
    
    retValue = (java.util.Date)this.mObjectMgr.getPropVal(this, "InternalCreationDate"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalUpdateDate property value.
   *
   * @return Value of property "internalUpdateDate".
   */
  @Override
  public java.util.Date getInternalUpdateDate()
  {
    java.util.Date retValue;
    
    retValue = (java.util.Date)this.mObjectMgr.getPropVal(this, "InternalUpdateDate"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalCreationUser property value.
   *
   * @return Value of property "internalCreationUser".
   */
  @Override
  public String getInternalCreationUser()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "InternalCreationUser"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalUpdateUser property value.
   *
   * @return Value of property "internalUpdateUser".
   */
  @Override
  public String getInternalUpdateUser()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "InternalUpdateUser"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the name property value.
   *
   * @return Value of property "name".
   */
  @Override
  public String getName()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "Name"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the name property value.
   *
   * @param pName
   */
  public void setName(String pName)
  {
    // With auto-calculation on, the physical column name and the label both follow the new name.
    // Each changes only when it can be derived; otherwise the previous value stays. Both are
    // written before the name itself.
    if(isAutoCalc())
    {
      String physicalName = ModelNamingRules.getPhysicalNameFromName(pName);
      if(physicalName != null)
      {
        setPhysicalColName(physicalName);
      }
      // Compute label from name (if possible).
      String label = NameUtil.getLabelFromName(pName);
      if(label != null)
      {
        setLabel(label);
      }
    }
    this.mObjectMgr.setPropVal(this, "Name", pName); //$NON-NLS-1$
  }
  /**
   * Gets the label property value.
   *
   * @return Value of property "label".
   */
  @Override
  public String getLabel()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "Label"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the label property value.
   *
   * @param pLabel
   */
  public void setLabel(String pLabel)
  {
    this.mObjectMgr.setPropVal(this, "Label", pLabel); //$NON-NLS-1$
  }
  /**
   * Gets the description property value.
   *
   * @return Value of property "description".
   */
  @Override
  public String getDescription()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "Description"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the description property value.
   *
   * @param pDescription
   */
  public void setDescription(String pDescription)
  {
    this.mObjectMgr.setPropVal(this, "Description", pDescription); //$NON-NLS-1$
  }
  /**
   * Gets the ComplexType owning the DefinitionAttribute.
   *
   * @return The owning ComplexType.
   */
  public ComplexType getComplexType()
  {
    ComplexType retValue;

    retValue = (ComplexType)this.mObjectMgr.getReferencedObject("ComplexTypeOwnsDefinitionAttributes", this); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the list of AbstractValidationConfiguration referencing the DefinitionAttribute.
   *
   * @return A collection containing all referencing AbstractValidationConfiguration.
   */
  @Override
  public Collection<AbstractValidationConfiguration> getValidationConfiguration()
  {
    Collection<AbstractValidationConfiguration> retList;

    // Configurations are found through their reference to this attribute, so this lists every
    // configuration that points here.
    retList = this.mObjectMgr.getReferencingObjects("AbstractValidationConfigurationReferencesDefinitionAttribute", this); //$NON-NLS-1$
    return retList;
  }
  /**
   * Get the name to display for the DefinitionAttribute.
   *
   * @return the name to display.
   */
  @Override
  @ComputedProperty(dependencies = {
      "name" //$NON-NLS-1$
      })
  public String getDisplayName()
  {
    String retval = ""; //$NON-NLS-1$
    retval = getName();
    // An unnamed attribute shows as "<UNKNOWN_NAME>", and toString relies on this.
    retval = retval == null ? "<UNKNOWN_NAME>" : retval; //$NON-NLS-1$
    return retval;
  }
  /**
   * Gets the internalID value of the DefinitionAttribute.
   *
   * @return internalID value.
   * @see com.drarara.commons.mda.objmgr.IDValue
   */
  @Override
  public com.drarara.commons.mda.objmgr.IDValue getIDValue()
  {
    return this.mObjectMgr.getIDValue(this);
  }
  @Override
  public String toString()
  {
    return getDisplayName();
  }
  /**
   * Gets the <code>RealmID</code> of the DefinitionAttribute.
   *
   * @return <code>RealmID</code>.
   */
  @Override
  public com.drarara.commons.mda.core.RealmID getRealmID()
  {
    return this.mObjectMgr.getRealmID();
  }
  
  @Override()
  public IDomainSubject getOwner()
  {
    // This is the complex type from the ownership link, the same object getComplexType returns.
    return (IDomainSubject) this.mObjectMgr.getReferencedObject("ComplexTypeOwnsDefinitionAttributes", this);
  }
}
