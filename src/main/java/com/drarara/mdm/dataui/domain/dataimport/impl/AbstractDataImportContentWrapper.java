package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapper;

import java.util.List;
import java.util.Optional;

@ParametersAndReturnValuesAreNonnullByDefault
abstract class AbstractDataImportContentWrapper implements DataImportContentWrapper {
  /**
   * Spellings read as boolean true. "-1" is true, as spreadsheet and database exports write it;
   * the two lists stay disjoint.
   */
  static final List<String> TRUE_VALUES = ImmutableList.of("1", "-1", "TRUE");
  static final List<String> FALSE_VALUES = ImmutableList.of("0", "FALSE");

  @Override
  public Optional<DataImportContentWrapper> getFallbackWrapper() {
    return Optional.empty();
  }
  
  @Override
  public void close() {
     
  }

}
