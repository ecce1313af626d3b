/*
 * Common read side of actions that apply to selected records: a name, label, icon, optional role,
 * a record condition and three selection flags. getEnabledValueSource turns the record condition
 * into a value source, and withRecordCondition returns a copy with another condition.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;

import javax.annotation.Nullable;

public interface BrowsingAction {

  String getName();

  MessageKey getLabelKey();

  String getIconUrl();

  @Nullable
  String getRequiredRole();

  FilterCondition getRecordCondition();

  /**
   * TRUE and FALSE become boolean literals without building an expression; any other condition has
   * its inner condition converted by SemQLDataAccessUtils into a boolean expression. The test uses
   * equals, so a condition that always holds but is not equal to TRUE still takes the expression
   * path.
   */
  default AtomicValueSource getEnabledValueSource() {
    if (getRecordCondition().equals(FilterCondition.TRUE)) {
      return AtomicValueSource.fromBooleanLiteral(true);
    } else if (getRecordCondition().equals(FilterCondition.FALSE)) {
      return AtomicValueSource.fromBooleanLiteral(false);
    } else {
      return AtomicValueSource.fromBooleanExpression(
          SemQLDataAccessUtils.conditionToBooleanExpression(getRecordCondition().getCondition()));
    }
  }

  boolean isEnabledWithoutSelection();

  boolean isEnabledWithSingleSelection();

  boolean isEnabledWithMultiSelection();

  BrowsingAction withRecordCondition(FilterCondition condition);
}
