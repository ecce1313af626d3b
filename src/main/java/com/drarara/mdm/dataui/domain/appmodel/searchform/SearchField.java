package com.drarara.mdm.dataui.domain.appmodel.searchform;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueDescriptor;

import java.util.Map;

/**
 * The definition of the field used to display the details of an entity property.
 */
@AutoValue
public abstract class SearchField {



  public static final String TEXT_COMPONENT_NAME = "semTextSearchField";

  public static final String DATE_PICKER_COMPONENT_NAME = "semDatepickerSearchField";

  public static final String DROP_DOWN_COMPONENT_NAME = "semDropdownSearchField";

  public static final String VALUE_PICKER_COMPONENT_NAME = "semValuepickerSearchField";

  public static final String CHECKBOX_COMPONENT_NAME = "semCheckboxSearchField";

  //Drop-down Component properties
  public static final String LOV_DISPLAY_MODE_PROPERTY = "lovDisplayMode";

  public static final String LOV_SORT_MODE_PROPERTY = "lovSortMode";


  //ValuePicker properties

  public static final String VALUE_PICKER_DATA_CONTEXT_PROPERTY = "dataAccessContext";

  public static final String VALUE_PICKER_FILTER_CONDITION_PROPERTY = "filterCondition";

  public static final String VALUE_PICKER_SORT_CRITERIA_PROPERTY = "sortCriteria";

  public static final String VALUE_PICKER_DISTINCT_VALUES_PROPERTY = "distinctValues";

  public static final String VALUE_PICKER_BOUND_VALUE_EXPRESSION_PROPERTY = "boundValueExpression";

  public static final String VALUE_PICKER_PRIMARY_TEXT_EXPRESSION_PROPERTY = "primaryTextExpression";

  public static final String VALUE_PICKER_SECONDARY_TEXT_EXPRESSION_PROPERTY =
      "secondaryTextExpression";

  public static final String VALUE_PICKER_USAGE_COUNT_EXPRESSION_PROPERTY = "usageCountExpression";

  public static final String VALUE_PICKER_USAGE_COUNT_ASCENDING_PROPERTY = "usageCountAscending";


  protected SearchField() {}

  /**
   * The name of the property associated with this field.
   *
   * @return the name of the property associated with this field.
   */
  public abstract String getName();

  /**
   * The message key from which this field label can be resolved for a given locale.
   *
   * @return the message key from which this field label can be resolved for a given locale.
   */
  public abstract MessageKey getLabelKey();

  /**
   * The name of the component used to edit the value.
   *
   * @return the name of the component used to edit the value.
   */
  public abstract String getComponentName();

  /**
   * The value descriptor providing the component for this field.
   *
   * @return the value descriptor providing the component for this field.
   */
  public abstract AtomicValueDescriptor getValueDescriptor();

  /**
   * The properties of the component used to edit the value.
   *
   * @return the properties for the component used to edit the value.
   */
  public abstract Map<String, Object> getComponentProperties();



  @AutoValue.Builder
  public abstract static class Builder {

    /**
     * The package-private constructor keeps other packages from subclassing the builder.
     */
    Builder() {}

    public abstract Builder name(String name);

    public abstract Builder labelKey(MessageKey labelKey);

    public abstract Builder componentName(String componentName);

    public abstract Builder valueDescriptor(AtomicValueDescriptor valueDescriptor);

    public abstract Builder componentProperties(Map<String, Object> componentProperties);

    /**
     * Value picker fields need a data access context and non-empty bound value and primary text
     * expressions. Other component names skip these checks. The secondary text, sort and usage
     * count properties stay optional.
     */
    public SearchField build() {
      // getComponentName throws IllegalStateException if componentName was never set, so it must
      // be set before build whatever the component.
      if (VALUE_PICKER_COMPONENT_NAME.equals(getComponentName())) {
        Preconditions.checkState(getComponentProperties().get(VALUE_PICKER_DATA_CONTEXT_PROPERTY) != null,
            "ValuePicker's data access context is required");
        // The property is cast to String, so a non-String value throws ClassCastException instead
        // of failing the check. Both null and "" fail the check.
        Preconditions.checkState(
            !Strings
                .isNullOrEmpty((String) getComponentProperties()
                    .get(VALUE_PICKER_BOUND_VALUE_EXPRESSION_PROPERTY)),
            "ValuePicker's bound expression is required");
        Preconditions.checkState(
            !Strings
                .isNullOrEmpty((String) getComponentProperties()
                    .get(VALUE_PICKER_PRIMARY_TEXT_EXPRESSION_PROPERTY)),
            "ValuePicker's primaryText expression is required");
      }
      // Runs for every component and after validation, so the built field holds the map returned
      // by MapUtil.immutableCopy. componentProperties must have been set, or this throws
      // IllegalStateException.
      componentProperties(MapUtil.immutableCopy(getComponentProperties()));
      return autoBuild();
    }

    abstract Map<String, Object> getComponentProperties();


    abstract String getComponentName();

    abstract SearchField autoBuild();
  }

  public static Builder builder() {
    return new AutoValue_SearchField.Builder();
  }


}
