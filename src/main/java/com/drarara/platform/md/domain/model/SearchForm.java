package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * <B>Class</B> Search Form.
 * <p>A form to perform a search on the content of an Entity.</p>
 */
public class SearchForm implements IDomainSubject {

  /** The Object manager. */
  protected ObjMgr mObjectMgr;
  /**
   * Held on this instance only, not set through the object manager, and false until setAutoCalc is
   * called.
   */
  private boolean autoCalc;

  /**
   * Instantiates a new search form.
   * 
   * @param dummyForConstructorUniqueSignature the dummy for constructor unique signature
   * @param pObjectMgr the object manager
   */
  protected SearchForm(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // Unlike the other constructor, this one neither registers the object nor links it to an
    // owning entity.
    mObjectMgr = pObjectMgr;
  }

  /**
   * Instantiates a new search form.
   * 
   * @param pObjectMgr the object manager
   * @param pEntity the owner
   */
  SearchForm(ObjMgr pObjectMgr, Entity pEntity) {
    // Fields initialisation
    mObjectMgr = pObjectMgr;

    // Registering object
    mObjectMgr.registerObject(this);

    // Setting composition/association
    mObjectMgr.setReference(this, "EntityOwnsSearchForms", pEntity);
  }


  /**
   * Gets the internal identifier
   * 
   * @return the internal ID
   */
  public UUID getInternalID() {
    UUID retValue;
    // The object manager returns untyped values, so a stored value of another type makes this cast
    // throw ClassCastException.
    retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  /**
   * Gets the internal branch identifier
   * 
   * @return the internal branch ID
   */
  public Long getInternalBranchID() {
    Long retValue;
    retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  /**
   * Gets the internal edition identifier
   * 
   * @return the internal edition ID
   */
  public Long getInternalEditionID() {
    Long retValue;
    retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }

  /**
   * Gets the internal revision identifier
   * 
   * @return the internal revision ID
   */
  public Long getInternalRevisionID() {
    Long retValue;
    retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  /**
   * Gets the internal creation date
   * 
   * @return the internal creation date
   */
  public Date getInternalCreationDate() {
    Date retValue;
    retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  /**
   * Gets the internal update date
   * 
   * @return the internal update date
   */
  public Date getInternalUpdateDate() {
    Date retValue;
    retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  /**
   * Gets the internal creation user
   * 
   * @return the internal creation user
   */
  public String getInternalCreationUser() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  /**
   * Gets the internal update user
   * 
   * @return the update user
   */
  public String getInternalUpdateUser() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * Gets the name
   * 
   * @return the name
   */
  public String getName() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  /**
   * Sets the name; in auto-calculation mode the label is derived from it.
   * 
   * @param pName the name to set
   */
  public void setName(final String pName) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "Name", pName);

    // Doing auto-calculation.
    if (isAutoCalc()) {
      // When the name has no length, the label receives that same null or empty value, so clearing
      // the name also clears the label.
      if (!StringUtils.hasLength(pName)) {
        this.setLabel(pName);
      } else {
        final String label = NameUtil.getLabelFromName(pName);
        // A null label from NameUtil leaves the current label as it was rather than blanking it.
        if (label != null) {
          this.setLabel(label);
        }

      }
    }
  }

  /**
   * Gets the label
   * 
   * @return the label
   */
  public String getLabel() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "Label");
    return retValue;
  }

  /**
   * Sets the label
   * 
   * @param pLabel the label to set
   */
  public void setLabel(final String pLabel) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "Label", pLabel);
  }

  /**
   * Gets the description
   * 
   * @return the description
   */
  public String getDescription() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }

  /**
   * Sets the description
   * 
   * @param pDescription the description to set
   */
  public void setDescription(final String pDescription) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }

  /**
   * Gets the search tip
   * 
   * @return the search tip
   */
  public String getSearchTip() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "SearchTip");
    return retValue;
  }

  /**
   * Sets the search tip
   * 
   * @param pSearchTip the search tip to set
   */
  public void setSearchTip(final String pSearchTip) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "SearchTip", pSearchTip);
  }

  /**
   * Gets the semQL condition
   * 
   * @return the semQL condition
   */
  public String getSemQLCondition() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "SemQLCondition");
    return retValue;
  }

  /**
   * Sets the semQL condition
   * 
   * @param pSemQLCondition the semQL condition to set
   */
  public void setSemQLCondition(final String pSemQLCondition) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "SemQLCondition", pSemQLCondition);
  }

  /**
   * Gets the owner
   * 
   * @return the owner
   */
  public Entity getEntity() {
    Entity retValue;
    retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsSearchForms", this);
    return retValue;
  }

  /**
   * Adds a sub search parameter..
   * 
   * @return the sub search parameter
   */
  public SearchParameter addSearchParameter() {
    // The constructor has already registered the child and linked it to this form; only its
    // position is set here.
    final SearchParameter child = new SearchParameter(mObjectMgr, this);
    child.setPosInForm(nextPos());
    return child;
  }

  /**
   * Removes the sub search parameter
   * 
   * @param child the sub search parameter
   */
  public void removeSearchParameter(final SearchParameter child) {
    // A null parameter, or one owned by another form, is ignored without error, so a form never
    // removes another form's parameters.
    if (child == null || child.getSearchForm() != this) {
      return;
    }
    mObjectMgr.removeObject(child);
  }

  /**
   * Gets the collection of sub search parameters
   * 
   * @return the collection of sub search parameters
   */
  public Collection<SearchParameter> getSearchParameters() {
    // Unchecked cast: the element type of the collection from the object manager is not verified
    // here.
    @SuppressWarnings("unchecked")
    final Collection<SearchParameter> retList =
        mObjectMgr.getReferencingObjects("SearchFormOwnsSearchParameters", this);
    return retList;
  }

  /**
   * Getter for computed property DisplayName
   * 
   * @return the value of DisplayName property
   */
  @Override
  @ComputedProperty(dependencies = {
      "name"}) public String getDisplayName() {
    String retval = "";
    // By default we return the Name.
    // Sub-classes may override this method to implement a more appropriate
    // naming scheme.
    retval = getName();

    // A null name shows as "<UNKNOWN_NAME>", so getDisplayName and toString never return null.
    retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;

    return retval;
  }

  /**
   * Returns the IDValue of this object
   * 
   * @return the IDValue of this object
   */
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  /**
   * Returns the string representation of this object
   * 
   * @return the string representation of this object
   */
  @Override
  public String toString() {
    return getDisplayName();
  }

  /**
   * Getter for the realm ID
   * 
   * @return the realm ID
   */
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }

  /**
   * Returns the owner as an IDomainSubject
   * 
   * @return the owner as an IDomainSubject
   */
  @Override
  public IDomainSubject getOwner() {
    // Same reference as getEntity, returned as an IDomainSubject.
    return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsSearchForms", this);
  }


  /**
   * Return the next position in form considering all existing {@link SearchParameter}s.
   * 
   * @return the next position.
   */
  private int nextPos() {
    // Starting at -1 makes an empty form yield 0. Otherwise the result is one past the highest
    // position, so positions 0, 3 and 1 give 4, and gaps are never filled.
    int max = -1;
    for (final SearchParameter param : getSearchParameters()) {
      max = Math.max(param.getPosInForm(), max);
    }
    return max + 1;
  }

  /**
   * Sets the auto-calculation mode.
   * 
   * @param autoCalc the auto-calculation mode to set
   */
  public void setAutoCalc(final boolean autoCalc) {
    this.autoCalc = autoCalc;
  }

  /**
   * Gets the value of auto-calculation mode.
   * 
   * @return the autoCalc
   */
  public boolean isAutoCalc() {
    return this.autoCalc;
  }

  /**
   * Adds a sub search parameter with given name.
   * 
   * @param name the name of the new search parameter
   * @return the added search parameter
   */
  public SearchParameter addSearchParameter(final String name) {
    // Auto-calculation is off, so only the name is set; no label or bind variable name is derived.
    return addSearchParameter(name, false);
  }

  /**
   * Adds a sub search parameter with given name.
   * 
   * @param name The name of the new search parameter.
   * @param autocal The auto-calculation mode of the new search parameter.
   * @return the added search parameter
   */
  public SearchParameter addSearchParameter(final String name, final boolean autocal) {
    // Auto-calculation mode must be set before the name, because setName reads it to decide
    // whether to derive the label and bind variable name.
    final SearchParameter sp = addSearchParameter();
    sp.setAutoCalc(autocal);
    sp.setName(name);
    return sp;
  }

  /**
   * Removes all search parameters.
   */
  public void removeAllSearchParameters() {
    // Each parameter goes through removeSearchParameter and its ownership check.
    for (final SearchParameter sp : getSearchParameters()) {
      removeSearchParameter(sp);
    }
  }
}
