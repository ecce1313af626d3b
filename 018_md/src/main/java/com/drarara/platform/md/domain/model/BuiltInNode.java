package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;

import java.util.Date;
import java.util.UUID;

/**
 * A built-in workflow node (start, end, submit or cancel) whose name falls back to a default taken
 * from its type.
 */
public class BuiltInNode extends AbstractNode implements IDomainSubject {
  /**
   * Default names that getName returns when no name text is stored. There is one per
   * BuiltInNodeType value.
   */
  public static final String SUBMIT_NAME = "B_Submit";
  public static final String CANCEL_NAME = "B_Cancel";
  public static final String START_NAME = "B_Start";
  public static final String END_NAME = "B_End";

  /**
   * Hack de création
   *
   * @param dummyForConstructorUniqueSignature
   * @param pObjectMgr
   */
  protected BuiltInNode(boolean dummyForConstructorUniqueSignature,
    ObjMgr pObjectMgr) {
    // The boolean only gives this constructor a distinct signature. Nothing beyond the superclass
    // setup is done here.
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  /**
   * Constructeur. Crée une instance de BuiltInNode.
   */
  BuiltInNode(ObjMgr pObjectMgr,
    AbstractHumanWorkflow pHumanWorkflow) {
    super(pObjectMgr, pHumanWorkflow);
    // Links the node to the workflow through the AbstractHumanWorkflowOwnsNodes reference.
    this.mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsNodes",
      pHumanWorkflow);
  }

  /**
   * Renvoie la valeur de la propriété interne InternalID.
   * 
   * @return la valeur de la propriété interne InternalID
   */
  public UUID getInternalID() {
    UUID retValue =
      (UUID) this.mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalBranchID.
   * 
   * @return la valeur de la propriété interne InternalBranchID
   */
  public Long getInternalBranchID() {
    Long retValue =
      (Long) this.mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalFromEdition.
   * 
   * @return la valeur de la propriété interne InternalFromEdition
   */
  public Long getInternalFromEdition() {
    Long retValue =
      (Long) this.mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalToEdition.
   * 
   * @return la valeur de la propriété interne InternalToEdition
   */
  public Long getInternalToEdition() {
    Long retValue =
      (Long) this.mObjectMgr.getPropVal(this, "InternalToEdition");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalRevisionID.
   * 
   * @return la valeur de la propriété interne InternalRevisionID
   */
  public Long getInternalRevisionID() {
    Long retValue =
      (Long) this.mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalCreationDate.
   * 
   * @return la valeur de la propriété interne InternalCreationDate
   */
  public Date getInternalCreationDate() {
    Date retValue =
      (Date) this.mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalUpdateDate.
   * 
   * @return la valeur de la propriété interne InternalUpdateDate
   */
  public Date getInternalUpdateDate() {
    Date retValue =
      (Date) this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalCreationUser.
   * 
   * @return la valeur de la propriété interne InternalCreationUser
   */
  public String getInternalCreationUser() {
    String retValue =
      (String) this.mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété interne InternalUpdateUser.
   * 
   * @return la valeur de la propriété interne InternalUpdateUser
   */
  public String getInternalUpdateUser() {
    String retValue =
      (String) this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * Renvoie la valeur de la propriété simple Name.
   * 
   * @return la valeur de la propriété simple Name
   */
  public String getName() {
    String retValue =
      (String) this.mObjectMgr.getPropVal(this, "Name");

    // A stored name without text is replaced by the type's default. For example, a START node with
    // no stored name reads "B_Start".
    if (!StringUtils.hasText(retValue) && this.getType() != null) {
      // The switch covers all four enum values. A value added to BuiltInNodeType would fall
      // through and return the stored value.
      switch (this.getType()) {
      case START:
        return START_NAME;
      case END:
        return END_NAME;
      case SUBMIT:
        return SUBMIT_NAME;
      case CANCEL:
        return CANCEL_NAME;
      }
    }
    // With no type set, the stored value is returned as is, which may be null or empty.
    return retValue;
  }

  /**
   * Positionne la valeur de la propriété simple Name.
   * 
   * @param pName est la nouvelle valeur pour la propriété
   */
  public void setName(String pName) {
    // Storing a null or empty name does not blank what getName returns, because the type default
    // is supplied instead.
    this.mObjectMgr.setPropVal(this, "Name", pName);
  }

  /**
   * Renvoie la valeur de la propriété simple Label.
   * 
   * @return la valeur de la propriété simple Label
   */
  public String getLabel() {
    String retValue =
      (String) this.mObjectMgr.getPropVal(this, "Label");
    return retValue;
  }

  /**
   * Positionne la valeur de la propriété simple Label.
   * 
   * @param pLabel est la nouvelle valeur pour la propriété
   */
  public void setLabel(String pLabel) {
    this.mObjectMgr.setPropVal(this, "Label", pLabel);
  }

  /**
   * Renvoie la valeur de la propriété simple Description.
   * 
   * @return la valeur de la propriété simple Description
   */
  public String getDescription() {
    String retValue =
      (String) this.mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }

  /**
   * Positionne la valeur de la propriété simple Description.
   * 
   * @param pDescription est la nouvelle valeur pour la propriété
   */
  public void setDescription(String pDescription) {
    this.mObjectMgr.setPropVal(this, "Description", pDescription);
  }

  /**
   * Renvoie la valeur de la propriété simple Type.
   * 
   * @return la valeur de la propriété simple Type
   */
  public BuiltInNodeType getType() {
    BuiltInNodeType retValue =
      (BuiltInNodeType) this.mObjectMgr.getPropVal(this, "Type");
    return retValue;
  }

  /**
   * Positionne la valeur de la propriété simple Type.
   * 
   * @param pType est la nouvelle valeur pour la propriété
   */
  public void setType(BuiltInNodeType pType) {
    // Changing the type also changes the name read for a node that has no stored name.
    this.mObjectMgr.setPropVal(this, "Type", pType);
  }

  @ComputedProperty(dependencies = {
    "name"
  })
  public String getDisplayName() {
    String retval = "";
    // getName already applies the type default. So "<UNKNOWN_NAME>" shows only when no name is
    // stored and no type is set. An empty stored name with no type displays as an empty string.
    retval = this.getName();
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
}
