package com.drarara.mdm.datahub.dataaccess.error;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Service to look up the localized error message for a constraint violation
 * occurred on an entity for a given locale.
 */
public interface ErrorMessageLookupService {

  /**
   * Returns the localized error message for a constraint violation occurred
   * on an entity. The method retrieves the constraint type and name
   * from <code>errorEntry</code> and the root locale is used.
   * 
   * @param dataLocationName
   *          The data location name for which the constraint was violated
   * @param entityName
   *          The name of the entity where the constraint was violated
   * @param errorEntry
   *          The error entry representing the violated constraint on the
   *          entity. The error must have the following entries:
   *          <code>ConstraintType</code>, <code>ConstraintName</code>.
   * @return The localized error message for this constraint violation.
   */
  default Optional<String> query(DataLocationName dataLocationName,
      EntityName entityName, Map<String, ?> errorEntry) {

    // Uses the root locale. The constraint type and name are read from the map by the overload
    // below.
    return this.query(dataLocationName, entityName, errorEntry, Locale.ROOT);
  }

  /**
   * Returns the localized error message for a constraint violation occurred
   * on an entity for a given <code>locale</code>. The method retrieves
   * the constraint type and name from <code>errorEntry</code>.
   * 
   * @param dataLocationName
   *          The data location name for which the constraint was violated
   * @param entityName
   *          The name of the entity where the constraint was violated
   * @param errorEntry
   *          The error entry representing the violated constraint on the
   *          entity. The error must have the following entries:
   *          <code>ConstraintType</code>, <code>ConstraintName</code>.
   * @param locale
   *          The locale to use to retrieve the error message.
   * @return The localized error message for this constraint violation.
   */
  default Optional<String> query(DataLocationName dataLocationName,
      EntityName entityName, Map<String, ?> errorEntry, Locale locale) {

    // Keys are matched exactly as "ConstraintType" and "ConstraintName". A missing key gives null,
    // which the Object overload turns into an empty result. errorEntry itself must not be null.
    // Both values have static type Object, so this call binds to the Object overload, not the
    // String one.
    return this.query(dataLocationName, entityName,
        errorEntry.get("ConstraintType"), errorEntry.get("ConstraintName"),
        locale);
  }

  /**
   * Returns the localized error message for a constraint violation occurred
   * on an entity. The root locale is used.
   * 
   * @param dataLocationName
   *          The data location name for which the constraint was violated
   * @param entityName
   *          The name of the entity where the constraint was violated
   * @param constraintType
   *          <code>ConstraintType entry</code> value from the error map.
   *          Null values are allowed. In this case, an empty optional is
   *          returned
   * @param constraintName
   *          <code>ConstraintName</code> entry value from the error map
   *          Null values are allowed. In this case, an empty optional is
   *          returned
   * @return The localized error message for this constraint violation.
   */
  default Optional<String> query(DataLocationName dataLocationName,
      EntityName entityName, Object constraintType, Object constraintName) {

    // The arguments are typed Object, so this resolves to the five-argument Object overload with
    // the root locale. Nulls are filtered there.
    return this.query(dataLocationName, entityName, constraintType,
        constraintName, Locale.ROOT);
  }

  /**
   * Returns the localized error message for a constraint violation occurred
   * on an entity for a given <code>locale</code>.
   * 
   * @param dataLocationName
   *          The data location name for which the constraint was violated
   * @param entityName
   *          The name of the entity where the constraint was violated
   * @param constraintType
   *          <code>ConstraintType</code> entry value from the error map
   *          Null values are allowed. In this case, an empty optional is
   *          returned
   * @param constraintName
   *          <code>ConstraintName</code> entry value from the error map
   *          Null values are allowed. In this case, an empty optional is
   *          returned
   * @param locale
   *          The locale to use to retrieve the error message.
   * @return The localized error message for this constraint violation.
   */
  default Optional<String> query(DataLocationName dataLocationName,
      EntityName entityName, Object constraintType, Object constraintName,
      Locale locale) {

    // Only null is rejected here. Any non-null value is passed on in its toString form, so enums
    // or other objects work if their string matches the validation type and name. Empty strings
    // are passed through, and the String overload's implementation handles them.
    if (constraintType != null && constraintName != null) {
      // After toString the arguments are Strings, so this calls the abstract String overload and
      // does not recurse into this method.
      return this.query(dataLocationName, entityName, constraintType.toString(),
          constraintName.toString(), locale);
    } else {
      return Optional.empty();
    }
  }

  /**
   * Returns the localized error message for a constraint violation occurred
   * on an entity. The root locale is used.
   * 
   * @param dataLocationName
   *          The data location name for which the constraint was violated
   * @param entityName
   *          The name of the entity where the constraint was violated
   * @param constraintType
   *          <code>ConstraintType</code> entry value from the error map
   *          Null values are allowed. In this case, an empty optional is
   *          returned
   * @param constraintName
   *          <code>ConstraintName</code> entry value from the error map
   *          Null values are allowed. In this case, an empty optional is
   *          returned
   * @return The localized error message for this constraint violation.
   */
  default Optional<String> query(DataLocationName dataLocationName,
      EntityName entityName, String constraintType, String constraintName) {

    // The String-typed arguments select the abstract five-argument String overload. The Object
    // overload's null filter is bypassed, so implementations must accept null type or name
    // themselves.
    return query(dataLocationName, entityName, constraintType, constraintName,
        Locale.ROOT);
  }

  /**
   * Returns the localized error message for a constraint violation occurred
   * on an entity for a given <code>locale</code>.
   * 
   * @param dataLocationName
   *          The data location name for which the constraint was violated
   * @param entityName
   *          The name of the entity where the constraint was violated
   * @param constraintType
   *          <code>ConstraintType</code> entry value from the error map
   *          Null values are allowed. In this case, an empty optional is
   *          returned
   * @param constraintName
   *          <code>ConstraintName</code> entry value from the error map
   *          Null values are allowed. In this case, an empty optional is
   *          returned
   * @param locale
   *          The locale to use to retrieve the error message.
   * @return The localized error message for this constraint violation.
   */
  public Optional<String> query(DataLocationName dataLocationName,
      EntityName entityName, String constraintType, String constraintName,
      @Nullable Locale locale);

}
