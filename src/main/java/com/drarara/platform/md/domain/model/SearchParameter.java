package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/**
 * <B>Class</B> Search Parameter.
 * <p>A parameter of Search Form</p>
 */
public class SearchParameter implements IDomainSubject {

  /** The Object manager. */
  protected ObjMgr mObjectMgr;
  /**
   * Held on this instance only, not set through the object manager, and false until setAutoCalc is
   * called.
   */
  private boolean autoCalc;

  /**
   * Instantiates a new search parameter.
   * 
   * @param dummyForConstructorUniqueSignature the dummy for constructor unique signature
   * @param pObjectMgr the object manager
   */
  protected SearchParameter(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // This constructor sets no defaults, no owner and no atomic type, so the boolean and int
    // getters would fail on unboxing null.
    mObjectMgr = pObjectMgr;
  }

  /**
   * Instantiates a new search parameter.
   * 
   * @param pObjectMgr the object manager
   * @param pSearchForm the owner
   */
  SearchParameter(ObjMgr pObjectMgr, SearchForm pSearchForm) {
    // Fields initialisation
    mObjectMgr = pObjectMgr;

    // Registering object
    mObjectMgr.registerObject(this);

    // Initialising properties with default values
    mObjectMgr.setPropVal(this, "DisplayCount", false);
    // Stored directly rather than through setDisplayType, so displayTypeUpdated does not run
    // during construction.
    mObjectMgr.setPropVal(this, "DisplayType", SearchDisplayType.TEXT_FIELD);
    // Stays 0 until SearchForm.addSearchParameter assigns the next free position.
    mObjectMgr.setPropVal(this, "PosInForm", 0);
    // The owner link must be set before the default string type is applied, because the type
    // checks reach the builtin type helper through getSearchForm().getEntity().getModel().
    mObjectMgr.setPropVal(this, "UseDistinct", false);

    // Setting composition/association
    mObjectMgr.setReference(this, "SearchFormOwnsSearchParameters", pSearchForm);

    // set the string abstract type as a default value
    setAbstractAtomicType(getSearchForm().getEntity().getModel().getBuiltinTypeHelper()
        .getStringType());
  }


  /**
   * Gets the internal identifier
   * 
   * @return the internal ID
   */
  public UUID getInternalID() {
    UUID retValue;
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
   * Sets the name; in auto-calculation mode the label and the bind variable name are derived
   * from it.
   * 
   * @param pName the name to set
   */
  public void setName(final String pName) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "Name", pName);

    // Doing auto-calculation.
    if (isAutoCalc()) {
      // An empty or null name clears both the label and the bind variable name.
      if (!StringUtils.hasLength(pName)) {
        this.setLabel(pName);
        this.setBindVariableName(pName);
      } else {
        // A null label leaves the current label unchanged, while the bind variable name is still
        // recomputed.
        final String label = NameUtil.getLabelFromName(pName);
        if (label != null) {
          this.setLabel(label);
        }
        // Reads the name stored just above, so the property write must come first.
        final String bindVariableName = computeBindVariableName();
        if (bindVariableName != null) {
          this.setBindVariableName(bindVariableName);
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
   * Gets the bind variable name
   * 
   * @return the bind variable name
   */
  public String getBindVariableName() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "BindVariableName");
    return retValue;
  }

  /**
   * Sets the bind variable name
   * 
   * @param pBindVariableName the bind variable name to set
   */
  public void setBindVariableName(final String pBindVariableName) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "BindVariableName", pBindVariableName);
  }

  /**
   * Gets the select expression for the bound parameter
   * 
   * @return the select expression for the bound parameter
   */
  public String getBoundSelectExpression() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "BoundSelectExpression");
    return retValue;
  }

  /**
   * Sets the select expression for the bound parameter
   * 
   * @param pBoundSelectExpression the select expression for the bound parameter to set
   */
  public void setBoundSelectExpression(final String pBoundSelectExpression) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "BoundSelectExpression", pBoundSelectExpression);
  }

  /**
   * Indicates that the number of occurrences of each different value is displayed
   * 
   * @return <CODE>true</CODE> if the number of occurrences of each different value is displayed;
   *         <CODE>false</CODE> otherwise
   */
  public boolean isDisplayCount() {
    boolean retValue;
    // Unboxing throws NullPointerException if DisplayCount was never set; the owning constructor
    // initialises it to false.
    retValue = (Boolean) mObjectMgr.getPropVal(this, "DisplayCount");
    return retValue;
  }

  /**
   * Sets the flag indicating that the number of occurrences of each different value is displayed
   * 
   * @param pDisplayCount <CODE>true</CODE> if the number of occurrences of each different value is
   *        displayed; <CODE>false</CODE> otherwise
   */
  public void setDisplayCount(final boolean pDisplayCount) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "DisplayCount", pDisplayCount);
  }

  /**
   * Gets the how to display the parameter
   * 
   * @return the how to display the parameter
   */
  public SearchDisplayType getDisplayType() {
    SearchDisplayType retValue;
    retValue = (SearchDisplayType) mObjectMgr.getPropVal(this, "DisplayType");
    return retValue;
  }

  /**
   * Sets the how to display the parameter
   * 
   * @param pDisplayType the how to display the parameter to set
   */
  public void setDisplayType(final SearchDisplayType pDisplayType) {
    // Read before the write so the comparison sees the previous display type.
    final SearchDisplayType oldDisplayType = getDisplayType();
    // Setting property new value.
    mObjectMgr.setPropVal(this, "DisplayType", pDisplayType);
    // Re-setting the same type keeps the LOV, lookup and expression settings. Any actual change,
    // including to or from null, resets them all.
    if (oldDisplayType != pDisplayType) {
      displayTypeUpdated(pDisplayType);
    }
  }

  /**
   * Gets the filter expression for the parameter
   * 
   * @return the filter expression for the parameter
   */
  public String getFilterExpression() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "FilterExpression");
    return retValue;
  }

  /**
   * Sets the filter expression for the parameter
   * 
   * @param pFilterExpression the filter expression for the parameter to set
   */
  public void setFilterExpression(final String pFilterExpression) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "FilterExpression", pFilterExpression);
  }

  /**
   * Gets the length of the parameter
   * 
   * @return the length of the parameter
   */
  public Integer getLength() {
    Integer retValue;
    retValue = (Integer) mObjectMgr.getPropVal(this, "Length");
    return retValue;
  }

  /**
   * Sets the length of the parameter
   * 
   * @param pLength the length of the parameter to set
   */
  public void setLength(final Integer pLength) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "Length", pLength);
  }

  /**
   * Gets the lov display mode
   * 
   * @return the lov display mode
   */
  public LovDisplayMode getLovDisplayMode() {
    LovDisplayMode retValue;
    retValue = (LovDisplayMode) mObjectMgr.getPropVal(this, "LovDisplayMode");
    return retValue;
  }

  /**
   * Sets the lov display mode
   * 
   * @param pLovDisplayMode the lov display mode to set
   */
  public void setLovDisplayMode(final LovDisplayMode pLovDisplayMode) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "LovDisplayMode", pLovDisplayMode);
  }

  /**
   * Gets the sort LOV mode
   * 
   * @return the sort LOV mode
   */
  public LovSortMode getLovSortMode() {
    LovSortMode retValue;
    retValue = (LovSortMode) mObjectMgr.getPropVal(this, "LovSortMode");
    return retValue;
  }

  /**
   * Sets the sort LOV mode
   * 
   * @param pLovSortMode the sort LOV mode to set
   */
  public void setLovSortMode(final LovSortMode pLovSortMode) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "LovSortMode", pLovSortMode);
  }

  /**
   * Gets the position in form
   * 
   * @return the position in form
   */
  public int getPosInForm() {
    int retValue;
    // Unboxing throws NullPointerException if PosInForm was never set; the owning constructor
    // initialises it to 0.
    retValue = (Integer) mObjectMgr.getPropVal(this, "PosInForm");
    return retValue;
  }

  /**
   * Sets the position in form
   * 
   * @param pPosInForm the position in form to set
   */
  public void setPosInForm(final int pPosInForm) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "PosInForm", pPosInForm);
  }

  /**
   * Gets the precision of the parameter
   * 
   * @return the precision of the parameter
   */
  public Integer getPrecision() {
    Integer retValue;
    retValue = (Integer) mObjectMgr.getPropVal(this, "Precision");
    return retValue;
  }

  /**
   * Sets the precision of the parameter
   * 
   * @param pPrecision the precision of the parameter to set
   */
  public void setPrecision(final Integer pPrecision) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "Precision", pPrecision);
  }

  /**
   * Gets the expression of the primary text to display
   * 
   * @return the expression of the primary text to display
   */
  public String getPrimaryTextExpression() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "PrimaryTextExpression");
    return retValue;
  }

  /**
   * Sets the expression of the primary text to display
   * 
   * @param pPrimaryTextExpression the expression of the primary text to display to set
   */
  public void setPrimaryTextExpression(final String pPrimaryTextExpression) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "PrimaryTextExpression", pPrimaryTextExpression);
  }

  /**
   * Gets the scale of the parameter
   * 
   * @return the scale of the parameter
   */
  public Integer getScale() {
    Integer retValue;
    retValue = (Integer) mObjectMgr.getPropVal(this, "Scale");
    return retValue;
  }

  /**
   * Sets the scale of the parameter
   * 
   * @param pScale the scale of the parameter to set
   */
  public void setScale(final Integer pScale) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "Scale", pScale);
  }

  /**
   * Gets the expression of the secondary text to display
   * 
   * @return the expression of the secondary text to display
   */
  public String getSecondaryTextExpression() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "SecondaryTextExpression");
    return retValue;
  }

  /**
   * Sets the expression of the secondary text to display
   * 
   * @param pSecondaryTextExpression the expression of the secondary text to display to set
   */
  public void setSecondaryTextExpression(final String pSecondaryTextExpression) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "SecondaryTextExpression", pSecondaryTextExpression);
  }

  /**
   * Gets the sort by occurrence count of each value
   * 
   * @return the sort by occurrence count of each value
   */
  public SortByCount getSortByCount() {
    SortByCount retValue;
    retValue = (SortByCount) mObjectMgr.getPropVal(this, "SortByCount");
    return retValue;
  }

  /**
   * Sets the sort by occurrence count of each value
   * 
   * @param pSortByCount the sort by occurrence count of each value to set
   */
  public void setSortByCount(final SortByCount pSortByCount) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "SortByCount", pSortByCount);
  }

  /**
   * Gets the sort expression
   * 
   * @return the sort expression
   */
  public String getSortExpression() {
    String retValue;
    retValue = (String) mObjectMgr.getPropVal(this, "SortExpression");
    return retValue;
  }

  /**
   * Sets the sort expression
   * 
   * @param pSortExpression the sort expression to set
   */
  public void setSortExpression(final String pSortExpression) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "SortExpression", pSortExpression);
  }

  /**
   * Indicates whether distinct values are used
   * 
   * @return <CODE>true</CODE> if distinct values are used; <CODE>false</CODE> otherwise
   */
  public boolean isUseDistinct() {
    boolean retValue;
    // Unboxing throws NullPointerException if UseDistinct was never set; the owning constructor
    // initialises it to false.
    retValue = (Boolean) mObjectMgr.getPropVal(this, "UseDistinct");
    return retValue;
  }

  /**
   * Sets the flag indicating whether distinct values are used
   * 
   * @param pUseDistinct <CODE>true</CODE> if distinct values are used; <CODE>false</CODE>
   *        otherwise
   */
  public void setUseDistinct(final boolean pUseDistinct) {

    // Setting property new value.
    mObjectMgr.setPropVal(this, "UseDistinct", pUseDistinct);
  }

  /**
   * Gets the owner
   * 
   * @return the owner
   */
  public SearchForm getSearchForm() {
    SearchForm retValue;
    retValue = (SearchForm) mObjectMgr.getReferencedObject("SearchFormOwnsSearchParameters", this);
    return retValue;
  }

  /**
   * Gets the abstract datatype
   * 
   * @return the abstract datatype
   */
  public AbstractAtomicType getAbstractAtomicType() {
    AbstractAtomicType retValue;
    retValue =
        (AbstractAtomicType) mObjectMgr.getReferencedObject("SearchParameterReferencesAbstractAtomicType",
            this);
    return retValue;
  }

  /**
   * Sets the abstract datatype
   * 
   * @param toObject the abstract datatype to set
   */
  public void setAbstractAtomicType(final AbstractAtomicType toObject) {
    // Null is accepted and clears the type. A non-null type is checked first, so a rejected type
    // changes nothing and throws IllegalArgumentException.
    if ((toObject != null) && (!isCandidateAtomicType(toObject))) {
      throw new IllegalArgumentException("Unsupported atomic type [" + toObject + "]");
    }
    // Setting a type always overwrites Length, Scale and Precision with the type's own values,
    // discarding any set through their setters.
    mObjectMgr.setReference(this, "SearchParameterReferencesAbstractAtomicType", toObject);
    // Initialize the corresponding datatype info
    initDataTypeInfo(toObject);
    // check the display type with the new datatype
    if (!getDisplayTypeCandidates().contains(getDisplayType())) {
      // TEXT_FIELD is always a candidate. Because it goes through setDisplayType, a fallback also
      // resets the LOV and expression settings; for example, switching from Boolean with CHECKBOX
      // to String does this.
      setDisplayType(SearchDisplayType.TEXT_FIELD);
    }
  }

  /**
   * Gets the candidate objects
   * 
   * @return the candidate objects
   */
  public Collection<AbstractAtomicType> getAbstractAtomicTypeCandidates() {
    final Collection<AbstractAtomicType> retList;
    retList =
        mObjectMgr.getCandidateObjects("SearchParameterReferencesAbstractAtomicType", this);
    // Filters in place with Iterator.remove, so the collection from the object manager must
    // support removal. The result holds only types that setAbstractAtomicType accepts.
    final Iterator<?> i = retList.iterator();
    while (i.hasNext()) {
      final AbstractAtomicType type = (AbstractAtomicType) i.next();
      if (!isCandidateAtomicType(type)) {
        i.remove();
      }
    }
    return retList;
  }

  /**
   * Gets the lookup Entity of the Search Parameter
   * 
   * @return the lookup Entity of the Search Parameter
   */
  public Entity getLookupEntity() {
    Entity retValue;
    retValue = (Entity) mObjectMgr.getReferencedObject("SearchParameterReferencesLookupEntity", this);
    return retValue;
  }

  /**
   * Sets the lookup Entity of the Search Parameter
   * 
   * @param toObject the lookup Entity of the Search Parameter to set
   */
  public void setLookupEntity(final Entity toObject) {
    mObjectMgr.setReference(this, "SearchParameterReferencesLookupEntity", toObject);
  }

  /**
   * Gets the candidate objects
   * 
   * @return the candidate objects
   */
  public Collection<Entity> getLookupEntityCandidates() {
    final Collection<Entity> retList;
    retList = mObjectMgr.getCandidateObjects("SearchParameterReferencesLookupEntity", this);
    return retList;
  }

  /**
   * Gets the table view of the Search Parameter
   * 
   * @return the table view of the Search Parameter
   */
  public TableView getTableView() {
    TableView retValue;
    retValue = (TableView) mObjectMgr.getReferencedObject("SearchParameterReferencesTableView", this);
    return retValue;
  }

  /**
   * Sets the table view of the Search Parameter
   * 
   * @param toObject the table view of the Search Parameter to set
   */
  public void setTableView(final TableView toObject) {
    mObjectMgr.setReference(this, "SearchParameterReferencesTableView", toObject);
  }

  /**
   * Gets the candidate objects
   * 
   * @return the candidate objects
   */
  public Collection<TableView> getTableViewCandidates() {
    final Collection<TableView> retList;
    retList = mObjectMgr.getCandidateObjects("SearchParameterReferencesTableView", this);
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
    return (IDomainSubject) mObjectMgr.getReferencedObject("SearchFormOwnsSearchParameters", this);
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

  // ///
  // private methods
  // ///
  /**
   * Computes the bind variable name.
   * 
   * @return The bind variable name.
   */
  private String computeBindVariableName() {
    String name = getName();
    // hasText is a stricter test than setName's length check, so a whitespace-only name reaches
    // here and is converted as an empty name.
    if (!StringUtils.hasText(name)) {
      name = "";
    }

    // Concatenation means the result is never null and always starts with "SEARCH_PARAM_".
    return "SEARCH_PARAM_" + NameUtil.convertValidNameToDBName(name);
  }

  /**
   * Test whether the given atomic type is valid
   * 
   * @param toObject the atomic type to test
   * @return <CODE>true</CODE> if the given atomic type is a valid one <CODE>false</CODE>
   *         otherwise.
   */
  private boolean isCandidateAtomicType(final AbstractAtomicType toObject) {
    // Built-in types are excluded by name only: Binary, ByteInteger and LongText. A null argument
    // reaches the else branch and returns false.
    if (toObject instanceof BuiltInType) {
      return (!"Binary".equals(toObject.getName()) && !"ByteInteger".equals(toObject.getName())
          && !"LongText".equals(toObject.getName()));
    } else {
      // Any other type is accepted only when it is an LOVType.
      return (toObject instanceof LOVType);
    }
  }

  /**
   * Initialize the corresponding datatype info with the specified one
   * 
   * @param type the datatype
   */
  private void initDataTypeInfo(final AbstractAtomicType type) {
    // A null type clears all three values, so stale sizes from a previous type do not remain.
    if (type != null) {
      setLength(type.getLength());
      setScale(type.getScale());
      setPrecision(type.getPrecision());
    } else {
      setLength(null);
      setScale(null);
      setPrecision(null);
    }
  }

  /**
   * The display type has been changed, we need to update the internal info
   * 
   * @param type the updated display type
   */
  private void displayTypeUpdated(final SearchDisplayType type) {
    // Restores the LOV and lookup settings to neutral values: LABEL modes, no count sorting, flags
    // false, references and expressions null.
    setLovDisplayMode(LovDisplayMode.LABEL);
    setLovSortMode(LovSortMode.LABEL);
    setLookupEntity(null);
    setTableView(null);
    setFilterExpression(null);
    setBoundSelectExpression(null);
    setUseDistinct(false);
    setDisplayCount(false);
    setSortByCount(SortByCount.NO);
    setSortExpression(null);
    setPrimaryTextExpression(null);
    setSecondaryTextExpression(null);
  }

  /**
   * Gets a list of valid display type for the current datatype
   * 
   * @return a list of candidate display type
   */
  @ComputedProperty(dependencies = {
      "abstractAtomicType"}) public Collection<?> getDisplayTypeCandidates() {
    // With a null type, no equality or instanceof test matches, so only TEXT_FIELD and
    // VALUE_PICKER are returned.
    final AbstractAtomicType dataType = getAbstractAtomicType();
    final Collection<SearchDisplayType> candidates = new ArrayList<SearchDisplayType>();
    candidates.add(SearchDisplayType.TEXT_FIELD);
    candidates.add(SearchDisplayType.VALUE_PICKER);
    // add the display types specific to the datatype
    if (getBuiltInTypeHelper().getBooleanType().equals(dataType)) {
      candidates.add(SearchDisplayType.CHECKBOX);
    } else if (getBuiltInTypeHelper().getDateType().equals(dataType)
        || getBuiltInTypeHelper().getTimestampType().equals(dataType)) {
      candidates.add(SearchDisplayType.DATE_PICKER);
    } else if (dataType instanceof LOVType) {
      candidates.add(SearchDisplayType.DROP_DOWN);
    }
    // A new list is built on each call and wrapped read-only, so callers cannot add display types
    // to it.
    return Collections.unmodifiableCollection(candidates);
  }

  /**
   * Test if the search parameter is a text one
   * 
   * @return <CODE>true</CODE> if the search parameter is a text one
   */
  public boolean isTextParam() {
    // False only for a non-String built-in type, or a user-defined type whose built-in base is not
    // String. A null type or an LOVType counts as text.
    if (((getAbstractAtomicType() instanceof BuiltInType) && !((BuiltInType) getAbstractAtomicType())
        .equals(getBuiltInTypeHelper().getStringType()))
        || ((getAbstractAtomicType() instanceof UserDefinedType) && !((UserDefinedType) getAbstractAtomicType())
            .getBuiltInType().equals(getBuiltInTypeHelper().getStringType()))) {
      return false;
    }
    return true;
  }

  /**
   * Get the builtin type helper
   * 
   * @return the builtin type helper
   */
  private BuiltInTypeHelper getBuiltInTypeHelper() {
    // Needs the form, its entity and that entity's model all linked; otherwise it throws
    // NullPointerException, even during construction.
    return getSearchForm().getEntity().getModel().getBuiltinTypeHelper();
  }
}
