package com.drarara.mdm.backend.runtime.bindings;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

public interface StandardBindings {

  String V_USERNAME = "V_USERNAME";

  @Deprecated
  String V_DATABRANCH = "V_DATABRANCH";

  @Deprecated
  String V_DATAEDITION = "V_DATAEDITION";

  String V_DATALOCATION = "V_DATALOCATION";

  String V_LOADID = "V_LOADID";

  String V_BATCHID = "V_BATCHID";

  String V_BATCHSUBMITDATE = "V_BATCHSUBMITDATE";

  String V_USER_ROLES = "V_USER_ROLES";
  String V_USER_FIRSTNAME = "V_USER_FIRSTNAME";
  String V_USER_LASTNAME = "V_USER_LASTNAME";
  String V_USER_EMAIL = "V_USER_EMAIL";
  String V_USER_PRIMARY_PHONE = "V_USER_PRIMARY_PHONE";
  String V_USER_SECONDARY_PHONE = "V_USER_SECONDARY_PHONE";
  String V_USER_JOB_TITLE = "V_USER_JOB_TITLE";

  @Deprecated
  // wrong name, use V_USER_DEPARTMENT instead
  String V_USER_DEPARTEMENT = "V_USER_DEPARTEMENT";
  String V_USER_DEPARTMENT = "V_USER_DEPARTMENT";
  String V_USER_ADDRESS = "V_USER_ADDRESS";
  String V_USER_CITY = "V_USER_CITY";
  String V_USER_COUNTRY = "V_USER_COUNTRY";
  String V_USER_POSTAL_CODE = "V_USER_POSTAL_CODE";
  String V_USER_LANGUAGE = "V_USER_LANGUAGE";
  String V_USER_TIMEZONE = "V_USER_TIMEZONE";
  String V_USER_DECIMAL_SEPARATOR = "V_USER_DECIMAL_SEPARATOR";
  String V_USER_THOUSAND_SEPARATOR = "V_USER_THOUSAND_SEPARATOR";
  String V_SERVER_BASE_URL = "V_SERVER_BASE_URL";
  String V_USER_COMPANY_NAME = "V_USER_COMPANY_NAME";

  /**
   * V_BATCHSUBMITDATE is reserved here even though the factory never registers it as a bind
   * variable.
   */
  Set<String> RESERVED_BINDINGS = ImmutableSet.of(V_LOADID, V_BATCHID, V_BATCHSUBMITDATE, V_DATABRANCH, V_DATAEDITION,
      V_USERNAME, V_USER_ROLES, V_USER_FIRSTNAME, V_USER_LASTNAME, V_USER_EMAIL, V_USER_PRIMARY_PHONE,
      V_USER_SECONDARY_PHONE, V_USER_JOB_TITLE, V_USER_DEPARTMENT, V_USER_DEPARTEMENT, V_USER_COMPANY_NAME, V_USER_ADDRESS,
      V_USER_CITY, V_USER_COUNTRY, V_USER_POSTAL_CODE, V_USER_LANGUAGE, V_USER_TIMEZONE, V_USER_DECIMAL_SEPARATOR,
      V_USER_THOUSAND_SEPARATOR, V_SERVER_BASE_URL, V_DATALOCATION);

  String PLATFORM_BINDING_PREFIX = "V_";
  String VIEW_BINDING_PREFIX = "VB_";

  /**
   * Helper function to build the Map<String, Object> of bindings.
   *
   * @param optionalLoadIdLongValue : optional load id value
   * @param platformVariables the platform variables
   * @param modelVariables the model variables
   * @param serverBaseUrl the server base URL
   * @param dataLocationName the data location name
   *
   * @return a Map<String, Object> with untyped values
   */
  public static Map<String, Object> buildBindingMap(@Nullable final Long optionalLoadIdLongValue,
      final Map<String, TypedData> platformVariables, final Map<String, TypedData> modelVariables,
      final String serverBaseUrl, final String dataLocationName) {

    // A null long becomes a null LoadId. This overload never binds a batch id.
    final LoadId optionalLoadId = optionalLoadIdLongValue == null ? null : LoadId.valueOf(optionalLoadIdLongValue);

    return buildBindingMap(optionalLoadId, null, platformVariables, modelVariables, serverBaseUrl, dataLocationName);
  }

  /**
   * Helper function to build the Map<String, Object> of bindings.
   *
   * @param optionalLoadId : optional load id
   * @param optionalBatchId : optional batch id
   * @param platformVariables the platform variables
   * @param modelVariables the model variables
   * @param serverBaseUrl the server base URL
   * @param dataLocationName the data location name
   *
   * @return a Map<String, Object> with untyped values
   */
  public static Map<String, Object> buildBindingMap(@Nullable final LoadId optionalLoadId,
      @Nullable BatchId optionalBatchId, final Map<String, TypedData> platformVariables,
      final Map<String, TypedData> modelVariables, final String serverBaseUrl, final String dataLocationName) {

    return TypedData.toUntypedMap(buildTypedBindingMap(optionalLoadId, optionalBatchId, platformVariables,
        modelVariables, serverBaseUrl, dataLocationName));
  }



  public static Map<String, TypedData> buildTypedBindingMap(
      final Map<String, TypedData> platformVariables, final Map<String, TypedData> modelVariables,
      final String serverBaseUrl, final String dataLocationName) {
    // These null checks fail fast with the argument name, before the delegated call repeats them.
    Preconditions.checkNotNull(platformVariables, "platformVariables");
    Preconditions.checkNotNull(modelVariables, "modelVariables");
    return buildTypedBindingMap(null, null, platformVariables, modelVariables, serverBaseUrl, dataLocationName);
  }


  /**
   * Helper function to build the Map<String, TypedData> of bindings.
   *
   * @param optionalLoadId : optional load id
   * @param optionalBatchId : optional batch id
   * @param platformVariables the platform variables
   * @param modelVariables the model variables, which must not use a reserved name
   * @param serverBaseUrl the server base URL
   * @param dataLocation the data location name
   *
   * @return a Map<String, TypedData> with typed values
   */
  public static Map<String, TypedData> buildTypedBindingMap(@Nullable final LoadId optionalLoadId,
      @Nullable final BatchId optionalBatchId, final Map<String, TypedData> platformVariables,
      final Map<String, TypedData> modelVariables, final String serverBaseUrl, final String dataLocation) {
    Preconditions.checkNotNull(platformVariables, "platformVariables");
    Preconditions.checkNotNull(modelVariables, "modelVariables");

    // A HashMap is used, so the resulting bindings have no guaranteed iteration order.
    final Map<String, TypedData> map = new HashMap<>();

    /*
     * Add the load context (V_LOADID, V_BATCHID, etc..) :
     */
    map.put(V_DATALOCATION, TypedData.createString(dataLocation));
    // V_DATABRANCH and V_DATAEDITION are always bound to 0, whatever the inputs.
    map.put(V_DATABRANCH, TypedData.createLong(0L));
    map.put(V_DATAEDITION, TypedData.createLong(0L));
    // V_LOADID and V_BATCHID are bound only when given, so expressions that use them fail to
    // resolve when they are null.
    if (optionalLoadId != null) {
      map.put(V_LOADID, TypedData.createLong(optionalLoadId.longValue()));
    }
    if (optionalBatchId != null) {
      map.put(V_BATCHID, TypedData.createLong(optionalBatchId.longValue()));
    }

    /*
     * Add the platform variables
     */
    map.put(V_SERVER_BASE_URL, TypedData.createString(serverBaseUrl));
    // Platform variables go through safePut, so they may repeat V_DATALOCATION, V_SERVER_BASE_URL
    // and the other keys already set only with equal values. A different value throws.
    for (final Map.Entry<String, TypedData> variable : platformVariables.entrySet()) {
      safePut(map, variable.getKey(), variable.getValue());
    }

    /*
     * Add the model variables
     */
    for (final Map.Entry<String, TypedData> modelVariable : modelVariables.entrySet()) {
      // Model variable names are checked before insertion. For example, "V_FOO", "PARAM_X" and
      // "QUERY_PARAM_X" are rejected with a RuntimeException, and "COUNTRY" is accepted.
      if (!isValidModelVariableName(modelVariable.getKey())) {
        throw new RuntimeException(MessageFormat.format(
            "{0} is a platform reserved variable name and cannot be overriden by Model Variable.",
            modelVariable.getKey()));
      }
      safePut(map, modelVariable.getKey(), modelVariable.getValue());
    }
    return map;
  }

  static Map<String, Object> buildBindingMap(final LoadId optionalLoadId, final Map<String, TypedData> platformVariables,
      final Map<String, TypedData> modelVariables, final String serverBaseUrl, final String dataLocationName) {
    return buildBindingMap(optionalLoadId, null, platformVariables, modelVariables, serverBaseUrl, dataLocationName);
  }

  /**
   * An absent name is inserted, and the equality check after that is then trivially true. Putting
   * the same name again with an equal value does nothing, while a different value throws
   * IllegalArgumentException.
   */
  static void safePut(final Map<String, TypedData> map, final String name, final TypedData value) {
    if (!map.containsKey(name)) {
      map.put(name, value);
    }
    final Object previousValue = map.get(name);
    if (!Objects.equals(previousValue, value)) {
      throw new IllegalArgumentException("Bindings are overlaping " + name + " binding has more than one value: "
          + previousValue + " and " + value);
    }
  }

  /**
   * The prefix check is case-sensitive, so a name like "v_foo" is accepted. A null name throws
   * NullPointerException.
   */
  static boolean isValidModelVariableName(final String pVariableName) {
    if ((pVariableName.startsWith(PLATFORM_BINDING_PREFIX) && !pVariableName.startsWith(VIEW_BINDING_PREFIX))
        || pVariableName.startsWith("PARAM_")
        || pVariableName.startsWith("QUERY_PARAM_")) {
      return false;
    }
    return true;
  }

  /**
   * This overwrites any existing V_LOADID without the overlap check that safePut applies.
   */
  public static void withLoadId(final Map<String, TypedData> bindingMap, final LoadId loadId) {

    bindingMap.put(StandardBindings.V_LOADID, TypedData.createLong(loadId.longValue()));


  }

  /**
   * This overwrites any existing V_BATCHID without the overlap check that safePut applies.
   */
  public static void withBatchId(final Map<String, TypedData> bindingMap, final BatchId batchId) {

    bindingMap.put(StandardBindings.V_BATCHID, TypedData.createLong(batchId.longValue()));


  }
}
