package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.HashMap;

/**
 * A predefined atomic type identified by its name. The name selects the physical type, and the
 * physical type gives the length, precision and scale bounds.
 */
public class BuiltInType extends AbstractAtomicType implements IDomainSubject {
  /**
   * Names of the built-in types. Each name is a key both in sToPhysicalMap and in the cache of
   * BuiltInTypeHelper.
   */
  public static final String UUID = "UUID";
  public static final String INTEGER = "Integer";
  public static final String DATETIME = "Datetime";
  public static final String STRING = "String";
  public static final String LONG_INTEGER = "LongInteger";
  public static final String BYTE_INTEGER = "ByteInteger";
  public static final String SHORT_INTEGER = "ShortInteger";
  public static final String DECIMAL = "Decimal";
  public static final String LONG_TEXT = "LongText";
  public static final String TIMESTAMP = "Timestamp";
  public static final String BOOLEAN = "Boolean";
  public static final String BINARY = "Binary";

  /**
   * PhysicalBuiltInType associé à chaque BuiltInType, indexé par nom.
   */
  private static HashMap<String, PhysicalBuiltInType> sToPhysicalMap;

  static {
    // The map is filled once, when the class loads. Several logical types share one physical type:
    // Decimal and all four integer kinds map to NUMBER, so they report the same physical bounds.
    sToPhysicalMap = new HashMap<String, PhysicalBuiltInType>();
    sToPhysicalMap.put(BINARY, PhysicalBuiltInType.BLOB);
    sToPhysicalMap.put(BOOLEAN, PhysicalBuiltInType.CHAR);
    sToPhysicalMap.put(TIMESTAMP, PhysicalBuiltInType.TIMESTAMP);
    sToPhysicalMap.put(DATETIME, PhysicalBuiltInType.DATE);
    sToPhysicalMap.put(LONG_TEXT, PhysicalBuiltInType.CLOB);
    sToPhysicalMap.put(STRING, PhysicalBuiltInType.VARCHAR);
    sToPhysicalMap.put(UUID, PhysicalBuiltInType.RAW);
    sToPhysicalMap.put(DECIMAL, PhysicalBuiltInType.NUMBER);
    sToPhysicalMap.put(LONG_INTEGER, PhysicalBuiltInType.NUMBER);
    sToPhysicalMap.put(INTEGER, PhysicalBuiltInType.NUMBER);
    sToPhysicalMap.put(SHORT_INTEGER, PhysicalBuiltInType.NUMBER);
    sToPhysicalMap.put(BYTE_INTEGER, PhysicalBuiltInType.NUMBER);
  }

  /**
   * Hack de création
   *
   * @param dummyForConstructorUniqueSignature
   * @param pObjectMgr
   */
  protected BuiltInType(boolean dummyForConstructorUniqueSignature,
      ObjMgr pObjectMgr) {
    // The boolean only gives this constructor a distinct signature.
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  /**
   * Constructeur public. Crée une instance de BuiltInType.
   */
  public BuiltInType(ObjMgr pObjectMgr) {
    super(pObjectMgr);
  }

  /**
   * Renvoie la valeur de la propriété interne InternalID.
   * 
   * @return la valeur de la propriété interne InternalID
   */
  public java.util.UUID getInternalID() {
    java.util.UUID retValue =
        (java.util.UUID) this.mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalBranchID.
   * 
   * @return la valeur de la propriété interne InternalBranchID
   */
  public java.lang.Long getInternalBranchID() {
    java.lang.Long retValue =
        (java.lang.Long) this.mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalFromEdition.
   * 
   * @return la valeur de la propriété interne InternalFromEdition
   */
  public java.lang.Long getInternalFromEdition() {
    java.lang.Long retValue =
        (java.lang.Long) this.mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalToEdition.
   * 
   * @return la valeur de la propriété interne InternalToEdition
   */
  public java.lang.Long getInternalToEdition() {
    java.lang.Long retValue =
        (java.lang.Long) this.mObjectMgr.getPropVal(this, "InternalToEdition");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalRevisionID.
   * 
   * @return la valeur de la propriété interne InternalRevisionID
   */
  public java.lang.Long getInternalRevisionID() {
    java.lang.Long retValue =
        (java.lang.Long) this.mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalCreationDate.
   * 
   * @return la valeur de la propriété interne InternalCreationDate
   */
  public java.util.Date getInternalCreationDate() {
    java.util.Date retValue =
        (java.util.Date) this.mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalUpdateDate.
   * 
   * @return la valeur de la propriété interne InternalUpdateDate
   */
  public java.util.Date getInternalUpdateDate() {
    java.util.Date retValue =
        (java.util.Date) this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalCreationUser.
   * 
   * @return la valeur de la propriété interne InternalCreationUser
   */
  public java.lang.String getInternalCreationUser() {
    java.lang.String retValue =
        (java.lang.String) this.mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalUpdateUser.
   * 
   * @return la valeur de la propriété interne InternalUpdateUser
   */
  public java.lang.String getInternalUpdateUser() {
    java.lang.String retValue =
        (java.lang.String) this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * Renvoie la liste des objets qui pointent vers 'this' via la référence
   * UserDefinedTypes.
   * 
   * @return la liste des objets qui pointent vers 'this' via la référence
   *         UserDefinedTypes
   */
  public java.util.Collection<UserDefinedType> getUserDefinedTypes() {
    // The inverse of UserDefinedTypeReferencesBuiltInType, that is, the user-defined types built
    // on this type.
    java.util.Collection<UserDefinedType> retList =
        this.mObjectMgr.getReferencingObjects("UserDefinedTypeReferencesBuiltInType", this);
    return retList;
  }

  @ComputedProperty(dependencies = {
    "name"
  })
  public java.lang.String getDisplayName() {
    java.lang.String retval = "";
    retval = this.getName();
    // "<UNKNOWN_NAME>" shows only when the name is null. An empty name is returned unchanged.
    retval = retval == null ? "<UNKNOWN_NAME>" : retval;
    return retval;
  }

  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  /**
   * Renvoie le label d'affichage.
   * 
   * @return getDisplayName()
   */
  public String toString() {
    return getDisplayName();
  }

  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }

  public IDomainSubject getOwner() {
    return (IDomainSubject) super.getOwner();
  }

  /**
   * Each bound comes from the physical type and is null whenever that aspect is not modifiable.
   * For example, getMaxLength is null for a type whose length cannot be changed.
   */
  public Integer getMaxLength() {
    return this.isLengthModifiable() ? getPhysicalBuiltInType().getMaxLength() : null;
  }

  public Integer getMinLength() {
    return this.isLengthModifiable() ? getPhysicalBuiltInType().getMinLength() : null;
  }

  /**
   * Precision and scale bounds follow the same rule, each gated by its own modifiable flag.
   */
  public Integer getMinPrecision() {
    return this.isPrecisionModifiable() ? getPhysicalBuiltInType().getMinPrecision() : null;
  }

  public Integer getMaxPrecision() {
    return this.isPrecisionModifiable() ? getPhysicalBuiltInType().getMaxPrecision() : null;
  }

  public Integer getMaxScale() {
    return this.isScaleModifiable() ? getPhysicalBuiltInType().getMaxScale() : null;
  }

  public Integer getMinScale() {
    return this.isScaleModifiable() ? getPhysicalBuiltInType().getMinScale() : null;
  }

  public PhysicalBuiltInType getPhysicalBuiltInType() {
    // The lookup uses the exact, case-sensitive name. A name that is not one of the constants
    // above yields null.
    return sToPhysicalMap.get(this.getName());
  }
}
