package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.ModelNamingRules;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Primary key attribute of an entity. It is always mandatory, never internationalized and not
 * searchable. Its atomic type follows the ID generator type.
 */
public class PKAttribute extends AbstractAtomicAttribute implements IDomainSubject {

    public static String DEFAULT_NAME = "ObjectID";
    public static String FROM_ENTITY_NAME_PATTERN = "{0}ID";

    /**
     * Creates an instance bound to the object manager without initializing it.
     *
     */
    protected PKAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    PKAttribute(ObjMgr pObjectMgr, Entity pEntity) {
        super(pObjectMgr);
        mObjectMgr.setPropVal(this, "SequenceStartsWith", 1); 
        mObjectMgr.setReference(this, "EntityOwnsPKAttributes", pEntity);
        
        // Written directly through the object manager because the overridden setMandatory and
        // setI18ned ignore every change.
        mObjectMgr.setPropVal(this, "I18ned", false); 
        mObjectMgr.setPropVal(this, "Mandatory", true);
        mObjectMgr.setPropVal(this, "Searchable", false);
        
        // Auto-calc is on from the start, so a later setName also derives the physical column name
        // and the label.
        setAutoCalc(true);
        // The entity reference must already be set: both this call and setIDGeneratorType go
        // through getEntity().
        setPosInParent(getEntity().getNewAttributePosition());
        // SEQUENCE also sets the attribute type to the long integer built-in type.
        setIDGeneratorType(IDGeneratorType.SEQUENCE);
    }

    @Override
    public UUID getInternalID() {
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    @Override
    public Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    @Override
    public Long getInternalFromEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    @Override
    public Long getInternalToEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    @Override
    public Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    @Override
    public Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    @Override
    public Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    @Override
    public String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    @Override
    public String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    @Override
    public String getName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    public void setName(String pName) {
        // Each derived value is applied only when it is not null. Otherwise the current physical
        // column name or label is kept.
        if (isAutoCalc()) {
            String physicalName = ModelNamingRules.getPhysicalNameFromName(pName);
            if (physicalName != null) {
                setPhysicalColName(physicalName); 
            }
            
            String label = NameUtil.getLabelFromName(pName);
            if (label != null) {
                setLabel(label);
            }
        }
        
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    @Override
    public String getLabel() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    public void setLabel(String pLabel) {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

    @Override
    public String getDescription() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    public IDGeneratorType getIDGeneratorType() {
        IDGeneratorType retValue = (IDGeneratorType) mObjectMgr.getPropVal(this, "IDGeneratorType");
        return retValue;
    }

    /**
     * Depending on the value of the newly set pIDGeneratorType this method
     * sets the type of the PKAttribute to the string, the long integer
     * or the UUID type.
     * 
     */
    public void setIDGeneratorType(IDGeneratorType pIDGeneratorType) {
        // pIDGeneratorType must not be null, because the switch below would throw a
        // NullPointerException. The entity and its model must be reachable for the type lookup.
        mObjectMgr.setPropVal(this, "IDGeneratorType", pIDGeneratorType);
        
        // Set the type of the attribute according to the value of pIDGeneratorType      
        BuiltInTypeHelper btHelper = getEntity().getModel().getBuiltinTypeHelper();
        switch (getIDGeneratorType()) {
            case MANUAL: setAbstractAtomicType(btHelper.getStringType()); break;
            case SEQUENCE: setAbstractAtomicType(getTypeForSequence(btHelper)); break;
            case UUID: setAbstractAtomicType(getTypeForUUID(btHelper)); break;
            default: break;
        }
        
        // Only SEQUENCE keeps a custom start value. Every other generator resets it to 1.
        if (getIDGeneratorType() != IDGeneratorType.SEQUENCE) {
            setSequenceStartsWith(1);
        }
    }

    public int getSequenceStartsWith() {
        int retValue = (Integer) mObjectMgr.getPropVal(this, "SequenceStartsWith");
        return retValue;
    }

    public void setSequenceStartsWith(int pSequenceStartsWith) {
        mObjectMgr.setPropVal(this, "SequenceStartsWith", pSequenceStartsWith); 
    }

    public Entity getEntity() {
        Entity retValue;
        retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsPKAttributes", this);
        return retValue;
    }

    @Override
    @ComputedProperty(dependencies = {"name"} )
    public String getDisplayName() {
        String retval = "";
        retval = getName();
        retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }

    @Override
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

  @Override
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }

  @Override
  public IDomainSubject getOwner() {
    return (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsPKAttributes", this);
  }

    @Override
    public void setMandatory(boolean pMandatory)
    {
      // A primary key attribute is always mandatory: the change is ignored.
    }

    @Override
    public void setI18ned(boolean pI18ned)
    {
      // A primary key attribute is never internationalized: the change is ignored.
    }
    
    @Override
    public Collection<?> getAbstractAtomicTypeCandidates()
    {
        // Filter the types to only accept the types valid for one of the
        // supported ID generator types (MANUAL, SEQUENCE, UUID)

        // Get the list of valid data types from the mother class
        Collection<?> generalCandidates = super.getAbstractAtomicTypeCandidates();
        // List of the types accepted for the pk
        ArrayList<Object> filteredOut = new ArrayList<Object>(generalCandidates.size());
        // A candidate is kept if any generator accepts it: string, integer or long integer
        // (built-in or through a user-defined type), or the UUID type.
        BuiltInTypeHelper btHelper = getEntity().getModel().getBuiltinTypeHelper();
        for (Object candidate : generalCandidates)
        {
            AbstractAtomicType atoTypeCandidate = (AbstractAtomicType) candidate;
            // Check if the atoTypeCandidate is a valid pk type
            if (isValidPKType(btHelper, IDGeneratorType.MANUAL, atoTypeCandidate)
                    || isValidPKType(btHelper, IDGeneratorType.SEQUENCE, atoTypeCandidate)
                    || isValidPKType(btHelper, IDGeneratorType.UUID, atoTypeCandidate))
            {
                filteredOut.add(atoTypeCandidate);
            }
        }
        return filteredOut;
    }
    
    /**
     * @return the global position.
     */
    @Override
    public @ComputedProperty(dependencies = { "posInParent", "entity.parentEntity" }) 
    long getGlobalPosInParent() {
        // The position is made global through the owning entity's hierarchy. It depends on the
        // parent entity as well as posInParent.
        return getEntity().getGlobalPositionInHierarchy(getPosInParent());
    }
    
    void initNameFromEntityName(String pEntityName) {
        String defaultName = PKAttribute.DEFAULT_NAME;
        // For example, "Customer" gives "CustomerID". A null or blank entity name gives
        // "ObjectID".
        if (StringUtils.hasText(pEntityName))
        {
            defaultName = MessageFormat.format(PKAttribute.FROM_ENTITY_NAME_PATTERN, pEntityName);
        }
        setName(defaultName);
    }
    
    /**
     * Certain types may be used for the underlying PK attribute. For MANUAL,
     * the string, integer and long integer built-in types (directly or through
     * a user defined type) are valid. The long integer type is used for
     * SEQUENCE and the UUID type for UUID.
     * @return IsValid of PKType
     */
    public static boolean isValidPKType(BuiltInTypeHelper pBtHelper,
            IDGeneratorType pIDGenType, AbstractAtomicType pAttributeType) {
        if (pIDGenType == IDGeneratorType.MANUAL)
        {
            BuiltInType btType = null;
            // A user-defined type is judged by its underlying built-in type. Any other kind of
            // type is rejected.
            if (pAttributeType instanceof BuiltInType)
            {
                btType = (BuiltInType) pAttributeType;
            }
            else if (pAttributeType instanceof UserDefinedType)
            {
                // Get the built in type from the UserDefinedType
                btType = ((UserDefinedType) pAttributeType).getBuiltInType();
            }
            else
            {
                // if attrAbsAtoType is nor a BuiltInType neither an
                // UserDefinedType then it's a not supported type in a PKAttrib
                return false;
            }
            // Compared with equals here, while SEQUENCE and UUID below require the exact instance
            // returned by the helper.
            if (! (btType.equals(pBtHelper.getStringType()) || 
                   btType.equals(pBtHelper.getIntegerType()) || 
                   btType.equals(pBtHelper.getLongIntegerType())))
            {
                return false;
            }
        }
        else if (pIDGenType == IDGeneratorType.SEQUENCE)
        {
            if (pAttributeType != getTypeForSequence(pBtHelper))
            {
                return false;
            }
        }
        else if (pIDGenType == IDGeneratorType.UUID)
        {
            if (pAttributeType != getTypeForUUID(pBtHelper)) {
                return false;
            }
        }
        else
        {
            // A null or unlisted generator type is never valid.
            return false;
        }
        return true;
    }

    public static AbstractAtomicType getTypeForUUID(BuiltInTypeHelper pBtHelper) {
        return pBtHelper.getUUIDType();
    }

    /**
     * setIDGeneratorType and isValidPKType both call these two methods, so the assigned type and
     * the accepted type stay in step.
     */
    public static AbstractAtomicType getTypeForSequence(BuiltInTypeHelper pBtHelper) {
        return pBtHelper.getLongIntegerType();
    }
       
}
