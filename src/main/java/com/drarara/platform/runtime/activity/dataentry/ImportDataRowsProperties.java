package com.drarara.platform.runtime.activity.dataentry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the CSV import settings and a two-way link between CSV column indexes and target attribute
 * names. setMapping and clearMapping keep both maps in step.
 */
public class ImportDataRowsProperties {

  public enum IDOption {
    ALL_NEW, SELECT_COLUMN
  }

  private String mName = "";
  private boolean mUseHeader = true;
  /**
   * Maps a column index to its attribute names. One column may feed several attributes. After
   * clearMapping, a column can stay here with an empty set.
   */
  Map<Integer, Set<String>> mColIndexToAttrMap;
  /**
   * Maps an attribute name to its column indexes. An entry is dropped once its set is empty, so a
   * key here always has at least one column.
   */
  Map<String, Set<Integer>> mAttrToColIndexMap;
  private String mCsvFileEncoding;
  private String mCsvFieldSeparator;
  private String mCsvDecimalSeparator;
  private String mCsvDateFormat;
  private String mCsvDateTimeFormat;
  private IDOption mIDOptionSelected = IDOption.SELECT_COLUMN;

  public ImportDataRowsProperties() {
    this.mColIndexToAttrMap = new HashMap<>();
    this.mAttrToColIndexMap = new HashMap<>();
  }

  public ImportDataRowsProperties(ImportDataRowsProperties pCopyFrom) {
    this.duplicate(pCopyFrom);
  }

  public void duplicate(ImportDataRowsProperties pCopyFrom) {
    this.mName = pCopyFrom.getName();
    this.mUseHeader = pCopyFrom.isUseHeader();

    this.mCsvFileEncoding = pCopyFrom.getCsvFileEncoding();
    this.mCsvFieldSeparator = pCopyFrom.getCsvFieldSeparator();
    this.mCsvDecimalSeparator = pCopyFrom.getCsvDecimalSeparator();
    this.mCsvDateFormat = pCopyFrom.getCsvDateFormat();
    this.mCsvDateTimeFormat = pCopyFrom.getCsvDateTimeFormat();
    this.mIDOptionSelected = pCopyFrom.getIDOptionSelected();
    Map<Integer, Set<String>> colIndexToAttrMap = new HashMap<>();
    for (Map.Entry<Integer, Set<String>> entry : pCopyFrom.mColIndexToAttrMap.entrySet()) {
      colIndexToAttrMap.put(entry.getKey(), new HashSet<>(entry.getValue()));
    }
    Map<String, Set<Integer>> attrToColIndexMap = new HashMap<>();
    for (Map.Entry<String, Set<Integer>> entry : pCopyFrom.mAttrToColIndexMap.entrySet()) {
      attrToColIndexMap.put(entry.getKey(), new HashSet<>(entry.getValue()));
    }
    this.mColIndexToAttrMap = colIndexToAttrMap;
    this.mAttrToColIndexMap = attrToColIndexMap;
  }

  /**
   * Provides if a Target Attribute is linked to at least one CSV column
   *
   * @param pAttributeName Target attribute to look for
   * @return if a Target Attribute is linked to at least one CSV column
   */
  public boolean isMapped(String pAttributeName) {
    // Relies on clearMapping removing attributes whose column set became empty; otherwise a fully
    // unlinked attribute would still count as mapped.
    if (getSourceColIndex(pAttributeName) != null) {
      return true;
    }
    return false;
  }

  /**
   * Add Target attribute to the CSV column target attribute set
   *
   * @param pSourceColIndex      Source CSV column index
   * @param pTargetAttributeName Target Attribute name
   */
  public void setMapping(Integer pSourceColIndex, String pTargetAttributeName) {
    // Updates both directions. Adding a pair that already exists changes nothing, because both
    // sides are sets.
    Set<String> attributesNamesSet = mColIndexToAttrMap.get(pSourceColIndex);
    if (attributesNamesSet == null) {
      attributesNamesSet = new HashSet<>();
      mColIndexToAttrMap.put(pSourceColIndex, attributesNamesSet);
    }
    attributesNamesSet.add(pTargetAttributeName);

    Set<Integer> colIndexSet = mAttrToColIndexMap.get(pTargetAttributeName);
    if (colIndexSet == null) {
      colIndexSet = new HashSet<>();
      mAttrToColIndexMap.put(pTargetAttributeName, colIndexSet);
    }
    colIndexSet.add(pSourceColIndex);
  }

  /**
   * Set target attributes to the CSV column target attribute set
   *
   * @param pSourceColIndex        Source CSV column index
   * @param pTargetAttributeNameSet Target Attributes list
   */
  public void setMapping(Integer pSourceColIndex, Set<String> pTargetAttributeNameSet) {
    for (String attributeName : pTargetAttributeNameSet) {
      setMapping(pSourceColIndex, attributeName);
    }
  }

  /**
   * Remove a list of Target Attributes name from the CSV column target Attribute Set
   *
   * @param pSourceColIndexToClear CSV column index of the source
   * @param pAttributeNameSetToClear List of target attributes list to clear
   */
  public void clearMapping(Integer pSourceColIndexToClear, Set<String> pAttributeNameSetToClear) {
    // Unlinks the column from each listed attribute and drops an attribute once no column remains,
    // so isMapped then returns false.
    for (String attributeName : pAttributeNameSetToClear) {
      Set<Integer> colIndexSet = mAttrToColIndexMap.get(attributeName);
      if (colIndexSet != null) {
        colIndexSet.remove(pSourceColIndexToClear);
        if (colIndexSet.size() == 0) {
          mAttrToColIndexMap.remove(attributeName);
        }
      }
    }

    // The listed attributes are removed from the column's entry, which is kept even when empty, so
    // getTargetAttributes returns an empty set rather than null for a cleared column.
    Set<String> attributesNamesSet = mColIndexToAttrMap.get(pSourceColIndexToClear);
    if (attributesNamesSet != null) {
      attributesNamesSet.removeAll(pAttributeNameSetToClear);
    }
  }

  /**
   * Retrieve the list of Target Attributes linked to the CSV column index
   *
   * @param pSourceColIndex Source CSV column index
   * @return List of Target Attributes linked to the CSV column index
   */
  public Set<String> getTargetAttributes(int pSourceColIndex) {
    // Returns null for a column that was never mapped, and otherwise the live set held by this
    // object.
    return this.mColIndexToAttrMap.get(pSourceColIndex);
  }

  /**
   * Retrieve the list of CSV columns index linked to the Target Attribute
   *
   * @param pAttributeName Target Attribute name
   * @return List of the CSV columns index linked to the Target Attribute
   */
  public Set<Integer> getSourceColIndex(String pAttributeName) {
    // Returns null when no column is linked to the attribute.
    return this.mAttrToColIndexMap.get(pAttributeName);
  }

  /**
   * Guess the column mapping with Target Attributes
   */
  public void guessMapping(IImportPreview pPreview, IImportTarget pTarget) {

    // Builds two lookups from the candidate expressions of the selected ID option: an exact
    // upper-case key and a looser key made of letters only. When two expressions share a key, the
    // later one wins.
    Map<String, String> linkWithUppercasedKeys = new HashMap<>();
    Map<String, String> linkWithOnlyAlphaKeys = new HashMap<>();

    for (String key : pTarget.getPossibleExpressionsList(mIDOptionSelected)) {
      linkWithUppercasedKeys.put(key.toUpperCase(), key);
      // For example, "gold_first_name" gives "GOLD_FIRST_NAME" for the exact key and "FIRSTNAME"
      // for the loose one, so a header "First Name" still matches.
      linkWithOnlyAlphaKeys.put(onlyAlphaWithoutGoldPrefix(key.toUpperCase()), key);
    }

    int nbOfRows = pPreview.getNumberOfColumns();
    for (int colIndex = 0; colIndex < nbOfRows; colIndex++) {
      // An exact match is tried before the loose one. Matches are added to the existing mappings;
      // earlier links are not cleared first.
      String colHeader = pPreview.getHeader(this.isUseHeader(), colIndex).toUpperCase();
      if (linkWithUppercasedKeys.containsKey(colHeader)) {
        setMapping(colIndex, linkWithUppercasedKeys.get(colHeader));
      } else if (linkWithOnlyAlphaKeys.containsKey(onlyAlphaWithoutGoldPrefix(colHeader))) {
        setMapping(colIndex, linkWithOnlyAlphaKeys.get(onlyAlphaWithoutGoldPrefix(colHeader)));
      }

    }

  }

  /**
   * Remove 'GOLD_' and all characters of the string that are not an alphabetic characters
   *
   * @param pOriginalString String to convert
   * @return converted String
   */
  private String onlyAlphaWithoutGoldPrefix(String pOriginalString) {
    // Removes every "GOLD_" occurrence, not only a leading one. Callers pass upper-cased text, so
    // a lower-case "gold_" would be left in place.
    if (pOriginalString.contains("GOLD_")) {
      pOriginalString = pOriginalString.replace("GOLD_", "");
    }
    // Drops digits, underscores, spaces and non-ASCII letters; "ADDRESS_2" and "ADDRESS 1" both
    // become "ADDRESS".
    return pOriginalString.replaceAll("[^A-Za-z]+", "");
  }


  /**
   * Clear of Target Attributes and CSV columns links
   */
  public void clearAll() {
    // Clears only the column links; the name, header flag, CSV settings and ID option are kept.
    this.mColIndexToAttrMap.clear();
    this.mAttrToColIndexMap.clear();
  }

  public boolean isUseHeader() {
    return mUseHeader;
  }

  public void setUseHeader(boolean pUseHeader) {
    this.mUseHeader = pUseHeader;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public String getCsvFileEncoding() {
    return this.mCsvFileEncoding;
  }

  public String getCsvFieldSeparator() {
    return this.mCsvFieldSeparator;
  }

  public String getCsvDecimalSeparator() {
    return this.mCsvDecimalSeparator;
  }

  public String getCsvDateFormat() {
    return this.mCsvDateFormat;
  }

  public String getCsvDateTimeFormat() {
    return this.mCsvDateTimeFormat;
  }

  public void setCsvFileEncoding(String pCsvFileEncoding) {
    this.mCsvFileEncoding = pCsvFileEncoding;
  }

  public void setCsvFieldSeparator(String pCsvFieldSeparator) {
    this.mCsvFieldSeparator = pCsvFieldSeparator;
  }

  public void setCsvDecimalSeparator(String pCsvDecimalSeparator) {
    this.mCsvDecimalSeparator = pCsvDecimalSeparator;
  }

  public void setCsvDateFormat(String pCsvDateFormat) {
    this.mCsvDateFormat = pCsvDateFormat;
  }

  public void setCsvDateTimeFormat(String pCsvDateTimeFormat) {
    this.mCsvDateTimeFormat = pCsvDateTimeFormat;
  }

  public IDOption getIDOptionSelected() {
    return this.mIDOptionSelected;
  }

  public void setIDOptionSelected(IDOption pIDOptionSelected) {
    this.mIDOptionSelected = pIDOptionSelected;
  }

  /**
   * Retrieve the list of Target Attributes that are linked with at least one CSV column
   *
   * @return List of Target Attributes that are linked with at least one CSV column
   */
  public Set<String> getMappedAttributes() {
    // Returns a live view of the attribute map's keys, so it follows later mapping changes.
    return mAttrToColIndexMap.keySet();
  }

}
