/*
 * Stores direct duplicates management instances as rows of MTA_DUPSMGT_INSTANCE, each identified
 * by data location name, application name and load ID. Create and update share bindingsBuilder for
 * the non-key columns. Create adds the key columns and a fresh random UUID in ID, while update
 * uses the key columns as its condition. Reading rebuilds the instance from the row: operation IDs
 * come from a JSON list of longs, and the definition is looked up by name in the application model
 * for the key's location and application. The optional current operation and stepper instance are
 * set after construction.
 */
package com.drarara.mdm.dataui.domain.dups.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.MapBuilder;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.infra.json.UncheckedObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.sql.DataSource;

@ParametersAndReturnValuesAreNonnullByDefault
public class JdbcDirectDupsManagementInstanceDao implements DirectDupsManagementInstanceDao {

  /**
   * The UUID converter is taken once from the dialect of the repository data source and reused for
   * the ID and stepper instance columns.
   */
  public JdbcDirectDupsManagementInstanceDao(
      ApplicationModelProvider applicationModelProvider, DataSource repositoryDataSource) {
    this.applicationModelProvider = checkNotNull(applicationModelProvider);
    this.repositoryDataSource = checkNotNull(repositoryDataSource);

    this.objectMapper = UncheckedObjectMapper.create();
    this.uuidConverter = DBMeta.getDialect(repositoryDataSource).uuidConverter();
  }

  @Override
  public void createDirectDupsManagerInstance(DirectDupsManagementInstance directDupsManagementInstance) {
    checkNotNull(directDupsManagementInstance);
    // The ID column gets a new random UUID on every insert, unrelated to the three key columns
    // supplied by whereId.
    SimpleJdbcHelper.insert(
        repositoryDataSource,
        TABLE_NAME,
        bindingsBuilder(directDupsManagementInstance)
            .putAll(whereId(directDupsManagementInstance.getId()))
            .put(ID, uuidConverter.convertToDB(UUID.randomUUID()))
            .build());
  }

  @Override
  public void updateDirectDupsManagerInstance(DirectDupsManagementInstance directDupsManagementInstance) {
    checkNotNull(directDupsManagementInstance);
    // The bindings exclude the key columns and ID, so an update leaves those values as they were
    // and changes only the stored state of the instance.
    SimpleJdbcHelper.updateSingle(
        repositoryDataSource,
        TABLE_NAME,
        whereId(directDupsManagementInstance.getId()),
        bindingsBuilder(directDupsManagementInstance).build());
  }

  @Override
  public DirectDupsManagementInstance getDirectDupsManagerInstance(DirectDupsManagementInstance.Id id) {
    checkNotNull(id);
    // The outer checkNotNull turns a null result from select into a NullPointerException instead
    // of returning null.
    return checkNotNull(SimpleJdbcHelper.select(
        repositoryDataSource,
        TABLE_NAME,
        whereId(id),
        (rs, rowNum) -> {
          // The column holds a JSON array of longs; for example "[12,15]" becomes operation IDs 12
          // and 15 in that order.
          List<Long> operationIds =
              objectMapper.readFromJson(
                  rs.getString(OPERATION_IDS), new TypeReference<List<Long>>() {});
          // The model is fetched for each row from the requested ID's location and application,
          // and the definition is then found by the stored manager name.
          ApplicationModel applicationModel =
              applicationModelProvider.getApplicationModel(
                  id.dataLocationName(), id.applicationName());
          DupsManagerDefinition definition =
              applicationModel.findDupsManagerDefinition(rs.getString(DUPSMGR_NAME));

          DirectDupsManagementInstance instance = new DirectDupsManagementInstance(
              id,
              rs.getString(OWNER),
              definition,
              operationIds.stream().map(DupsOperationId::valueOf).collect(Collectors.toList()),
              FilterCondition.from(rs.getString(FILTER_CONDITION)),
              rs.getBoolean(ALL_DONE_REQUIRED),
              rs.getBoolean(PROMPT_ID_ON_ACCEPT_SUGGESTION),
              rs.getBoolean(EDIT_GOLDEN_ENABLED));

          // Stored as text. For example, "42" is parsed with Long.parseLong into operation 42, and
          // a null column leaves the current operation unset.
          String currentOperationId = rs.getString(CURRENT_OPERATION_ID);
          if (currentOperationId != null) {
            instance.setCurrentOperationId(
                DupsOperationId.valueOf(Long.parseLong(currentOperationId)));
          }

          // A null stepper reference leaves the stepper instance ID unset; otherwise the database
          // value is converted back to a UUID.
          Object idInDb = rs.getObject(R_STEPPER_INSTANCE);
          if (idInDb != null) {
            StepperInstanceId stepperInstanceId = StepperInstanceId.create((UUID) uuidConverter.convertFromDB(idInDb, UUID.class));
            instance.setStepperInstanceId(stepperInstanceId);
          }
          instance.setWaitDialogEnabled(rs.getBoolean(WAIT_DIALOG_ENABLED));

          return instance;
        }));
  }

  /**
   * Builds values for every non-key column. An absent current operation and a null stepper
   * instance ID are both written as null, and operation IDs are serialized as a JSON array of
   * longs.
   */
  private MapBuilder<String, Object> bindingsBuilder(DirectDupsManagementInstance directDupsManagementInstance) {
    List<Long> operationIds =
        directDupsManagementInstance.getOperationIds().stream()
            .map(DupsOperationId::longValue)
            .collect(Collectors.toList());
    return new MapBuilder<String, Object>()
        .put(OWNER, directDupsManagementInstance.getOwnerName())
        .put(DUPSMGR_NAME, directDupsManagementInstance.getDefinition().getName())
        .put(FILTER_CONDITION, directDupsManagementInstance.getFilterCondition().getCondition())
        .put(ALL_DONE_REQUIRED, directDupsManagementInstance.isAllDoneRequiredOnFinish())
        .put(PROMPT_ID_ON_ACCEPT_SUGGESTION, directDupsManagementInstance.shouldPromptGoldenIdOnAcceptSuggestion())
        .put(EDIT_GOLDEN_ENABLED, directDupsManagementInstance.isEditGoldenEnabled())
        .put(OPERATION_IDS, objectMapper.writeToJson(operationIds))
        .put(
            CURRENT_OPERATION_ID,
            directDupsManagementInstance.getCurrentOperationId()
                .map(dupsOperationId -> Long.toString(dupsOperationId.longValue()))
                .orElse(null))
        .put(
            R_STEPPER_INSTANCE,
            directDupsManagementInstance.getStepperInstanceId() == null ?
                null : uuidConverter.convertToDB(directDupsManagementInstance.getStepperInstanceId().uuid()))
        .put(WAIT_DIALOG_ENABLED, directDupsManagementInstance.isWaitDialogEnabled());
  }

  /**
   * These three columns identify a row; they serve as insert values as well as the condition for
   * update and select.
   */
  private static Map<String, Object> whereId(DirectDupsManagementInstance.Id id) {
    return ImmutableMap.of(
        DLOC_NAME, id.dataLocationName().nameString(),
        APP_NAME, id.applicationName().nameString(),
        LOAD_ID, id.loadId().longValue()
    );
  }

  private static final String TABLE_NAME = "MTA_DUPSMGT_INSTANCE";
  private static final String ID = "ID";
  private static final String DLOC_NAME = "DLOC_NAME";
  private static final String APP_NAME = "APP_NAME";
  private static final String LOAD_ID = "LOAD_ID";
  private static final String OWNER = "OWNER";
  private static final String DUPSMGR_NAME = "DUPSMGR_NAME";
  private static final String FILTER_CONDITION = "FILTER_CONDITION";
  private static final String ALL_DONE_REQUIRED = "ALL_DONE_REQUIRED";
  private static final String PROMPT_ID_ON_ACCEPT_SUGGESTION = "PROMPT_ID_ON_ACCEPT_SUGGESTION";
  private static final String OPERATION_IDS = "OPERATION_IDS";
  private static final String CURRENT_OPERATION_ID = "CURRENT_OPERATION_ID";
  private static final String R_STEPPER_INSTANCE = "R_STEPPER_INSTANCE";
  private static final String EDIT_GOLDEN_ENABLED = "EDIT_GOLDEN_ENABLED";
  private static final String WAIT_DIALOG_ENABLED = "WAIT_DIALOG_ENABLED";

  private final ApplicationModelProvider applicationModelProvider;
  private final DataSource repositoryDataSource;

  /**
   * Created once in the constructor and used to write and read the OPERATION_IDS JSON.
   */
  private final UncheckedObjectMapper objectMapper;

  private final IDBConverter<Object, UUID> uuidConverter;
}
