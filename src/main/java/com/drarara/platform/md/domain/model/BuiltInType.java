package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Atomic type identified by its name. Its physical storage type, length and precision bounds are
 * all looked up from that name.
 */
public class BuiltInType
extends AbstractAtomicType
implements IDomainSubject
 {
   /**
   * UUID built-in type name.
   */
   public static final String UUID = "UUID";
   /**
   * Java integer built-in type name.
   */
   public static final String INTEGER = "Integer";
   /**
   * Date built-in type name.
   */
   public static final String DATE = "Date";
   /**
   * String built-in type name.
   */
   public static final String STRING = "String";
   /**
   * LongInteger built-in type name.
   */
   public static final String LONG_INTEGER = "LongInteger";
   /**
   * ByteInteger built-in type name.
   */
   public static final String BYTE_INTEGER = "ByteInteger";
   /**
   * ShortInteger built-in type name.
   */
   public static final String SHORT_INTEGER = "ShortInteger";
   /**
   * Decimal built-in type name.
   */
   public static final String DECIMAL = "Decimal";
   /**
   * LongText built-in type name.
   */
   public static final String LONG_TEXT = "LongText";
   /**
   * Timestamp built-in type name.
   */
   public static final String TIMESTAMP = "Timestamp";
   /**
   * Boolean built-in type name.
   */
   public static final String BOOLEAN = "Boolean";
   /**
   * Binary built-in type name.
   */
   public static final String BINARY = "Binary";
   
   /**
    * Map between built-in types and physical types. 
    */
   private static HashMap<String, PhysicalBuiltInType> sToPhysicalMap = new HashMap<String, PhysicalBuiltInType>();

   // Static filling of the map.
   static 
   {
       // Static mapping keyed by the name constants above. Any name outside these twelve keys maps
       // to no physical type.
       sToPhysicalMap.put(BINARY,PhysicalBuiltInType.BLOB);
       sToPhysicalMap.put(BOOLEAN,PhysicalBuiltInType.BOOLEAN);
       sToPhysicalMap.put(TIMESTAMP,PhysicalBuiltInType.TIMESTAMP);
       sToPhysicalMap.put(DATE,PhysicalBuiltInType.DATE);
       // LongText and String are both text, but LongText maps to CLOB while String maps to
       // VARCHAR.
       sToPhysicalMap.put(LONG_TEXT,PhysicalBuiltInType.CLOB);
       sToPhysicalMap.put(STRING,PhysicalBuiltInType.VARCHAR);
       sToPhysicalMap.put(UUID,PhysicalBuiltInType.UUID);
       // All five numeric names share NUMBER, so the mapping cannot be reversed. For example,
       // Decimal and ByteInteger give the same physical type.
       sToPhysicalMap.put(DECIMAL,PhysicalBuiltInType.NUMBER);
       sToPhysicalMap.put(LONG_INTEGER,PhysicalBuiltInType.NUMBER);
       sToPhysicalMap.put(INTEGER,PhysicalBuiltInType.NUMBER);
       sToPhysicalMap.put(SHORT_INTEGER,PhysicalBuiltInType.NUMBER);
       sToPhysicalMap.put(BYTE_INTEGER,PhysicalBuiltInType.NUMBER);
   }
   
    // Constructor of the object 
  protected BuiltInType(final boolean dummyForConstructorUniqueSignature,final ObjMgr pObjectMgr) {
      super(dummyForConstructorUniqueSignature,pObjectMgr);
    }
      /**
       * Public constructor with no owner reference, unlike the owned model elements.
       */
      public BuiltInType(final ObjMgr pObjectMgr) {
              super(pObjectMgr);
    }

    
    /**
     * Returns the property <b>Internal ID</b> (internalID)
     *
     
     * @return Returns <code>UUID</code>, can be <code>null</code>.
     */
    @Override 
    public UUID getInternalID() {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this,"InternalID");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Branch ID</b> (internalBranchId)
     *
     
     * @return Returns <code>Long</code>, can be <code>null</code>.
     */
    @Override 
    public Long getInternalBranchID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalBranchID");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Edition ID</b> (internalEditionId)
     *
     
     * @return Returns <code>Long</code>, can be <code>null</code>.
     */
    @Override 
    public Long getInternalEditionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalEditionID");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Revision ID</b> (internalRevisionId)
     *
     
     * @return Returns <code>Long</code>, can be <code>null</code>.
     */
    @Override 
    public Long getInternalRevisionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalRevisionID");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Creation Date</b> (internalCreationDate)
     *
     
     * @return Returns <code>Date</code>, can be <code>null</code>.
     */
    @Override 
    public Date getInternalCreationDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalCreationDate");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Update Date</b> (internalUpdateDate)
     *
     
     * @return Returns <code>Date</code>, can be <code>null</code>.
     */
    @Override 
    public Date getInternalUpdateDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalUpdateDate");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Creation User</b> (internalCreationUser)
     *
     
     * @return Returns <code>String</code>, can be <code>null</code>.
     */
    @Override 
    public String getInternalCreationUser() {
        String retValue = (String)mObjectMgr.getPropVal(this,"InternalCreationUser");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Update User</b> (internalUpdateUser)
     *
     
     * @return Returns <code>String</code>, can be <code>null</code>.
     */
    @Override 
    public String getInternalUpdateUser() {
        String retValue = (String)mObjectMgr.getPropVal(this,"InternalUpdateUser");
        return retValue;
    }

    
    /**
     * Reverse lookup: the user-defined types whose "UserDefinedTypeReferencesBuiltInType"
     * reference points at this type. The cast is unchecked and relies on the object manager
     * returning only UserDefinedType objects.
     */
    @SuppressWarnings("unchecked")
    public Collection<UserDefinedType> getUserDefinedTypes() {
        Collection<UserDefinedType> retList = null;
        retList = (Collection<UserDefinedType>) mObjectMgr.getReferencingObjects("UserDefinedTypeReferencesBuiltInType",this);
        return retList;
    }
    

    @Override
    @ComputedProperty(dependencies = "name")
    public String getDisplayName() {
          // A null name gives "<UNKNOWN_NAME>". An empty name is returned as it is.
          String retval = "";
          retval = this.getName();
          retval =  (retval == null)   ? "<UNKNOWN_NAME>" : retval;
          
          return retval;
      }

      

                      
  @Override
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }
  @Override
  public String toString() {
    return this.getDisplayName();
  }
  

  @Override
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }
  
  @Override
  public IDomainSubject getOwner() {
    return super.getOwner();
  }
  
  @Override
  public Integer getMaxLength()
  {
    // Null whenever the length is not modifiable. Otherwise the name must be one of the map keys,
    // because the physical type is dereferenced directly.
    return isLengthModifiable() ? getPhysicalBuiltInType().getMaxLength(): null;
  }
   /**
   * Get the minimal allowed length
   * @return the minimal size
   */
  @Override
  public Integer getMinLength()
  {
    // Same rule as getMaxLength: null unless the length is modifiable, and a mapped name is
    // required otherwise.
    return isLengthModifiable() ? getPhysicalBuiltInType().getMinLength(): null;
  }
  
  @Override
   public Integer getMinPrecision()
  {
    // Null unless the precision is modifiable. When it is, the bound comes from the physical type
    // found by name.
    return isPrecisionModifiable() ? getPhysicalBuiltInType().getMinPrecision(): null;
  }

  
  @Override
  public Integer getMaxPrecision()
  {
    // Same rule as getMinPrecision, so a mapped name is required whenever the precision is
    // modifiable.
    return isPrecisionModifiable() ? getPhysicalBuiltInType().getMaxPrecision(): null;
  }
  
  /**
   * For a given type, returns the associated physical built-in type
   *
   * @return a {@link com.drarara.platform.md.domain.model.PhysicalBuiltInType} object.
   */
  public PhysicalBuiltInType getPhysicalBuiltInType() 
    {
        // Uses the current name, so renaming the type changes the result. An unknown or null name
        // gives null, because no null key is stored.
        return sToPhysicalMap.get(this.getName());
    }
}
