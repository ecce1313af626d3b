/*
 * Stores legacy workflow instances and their event logs in repository tables and reads them back
 * as domain objects. Instance and event rows are written with SimpleJdbcHelper inserts, while
 * label and priority are changed with a named-parameter update. Every read goes through query,
 * which, for each matching instance row, also loads that instance's events and asks the load
 * service for the current load status. Each method that acts on an existing instance first
 * resolves its row UUID through instanceUUID, so an unknown id fails with
 * NoSuchLegacyWorkflowException before anything is written or submitted.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowEvent;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowPriority;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowRepository;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowTaskStatus;
import com.drarara.mdm.dataui.domain.legacyworkflow.NoSuchLegacyWorkflowException;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.platform.repository.domain.repository.WorkflowInstance;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Keeps the workflow instances in the repository: one MTA_INTEG_LOAD row (CLASSNAME WorkflowInstance)
 * per instance, its load, and its events in MTA_WFI_EVENT, numbered from 0 in their order. The load
 * status comes from the load service, which submits and cancels the load.
 */
public class JdbcLegacyWorkflowRepository implements LegacyWorkflowRepository {

	/**
	 * The text ends with "and " so callers must append a condition; query then adds the ordering
	 * by load id.
	 */
	private static final String SELECT_INSTANCES = "select IL.UUID, IL.LOADID, IL.APP_NAME, IL.WORKFLOW_NAME, IL.WORKFLOW_LABEL, "
			+ "IL.WORKFLOW_PRIORITY, DL.NAME DL_NAME from MTA_INTEG_LOAD IL inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID) "
			+ "where IL.CLASSNAME = 'WorkflowInstance' and ";

	/**
	 * Kept besides the template because SimpleJdbcHelper inserts and dialect sequence calls take
	 * the data source itself.
	 */
	private final DataSource repositoryDataSource;

	private final NamedParameterJdbcTemplate jdbcTemplate;

	private final LoadService loadService;

	/**
	 * Chosen from the data source's dialect so that UUIDs are written and read in the form that
	 * database stores them.
	 */
	private final IDBConverter<Object, UUID> uuidConverter;

	public JdbcLegacyWorkflowRepository(DataSource repositoryDataSource, LoadService loadService) {
		this.repositoryDataSource = checkNotNull(repositoryDataSource);
		this.jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource);
		this.loadService = checkNotNull(loadService);
		this.uuidConverter = DBMeta.getDialect(repositoryDataSource).uuidConverter();
	}

	@Override
	public LegacyWorkflowInstance createWorkflowInstance(DataLocationName dataLocationName, ApplicationName applicationName,
			LegacyWorkflowName workflowName, String username, Instant timestamp) {
		// The load id is reserved before the insert so that the stored row and the returned id
		// carry the same number.
		final LoadId loadId = loadService.nextLoadId();
		final Map<String, Object> values = new LinkedHashMap<>();
		values.put("UUID", uuidConverter.convertToDB(UUID.randomUUID()));
		// The revision comes from the SEQ_REVISION sequence through the dialect, so each inserted
		// row gets its own value.
		values.put("REVISION", DBMeta.getDialect(repositoryDataSource).nextSeqVal(repositoryDataSource, "SEQ_REVISION"));
		values.put("CREDATE", Date.from(timestamp));
		values.put("CREATOR", username);
		values.put("CLASSNAME", WorkflowInstance.class.getSimpleName());
		values.put("LOADID", loadId.longValue());
		// queryForObject expects exactly one data location with this name, so an unknown name
		// fails here before any row is inserted.
		values.put("O_DATALOCATION", jdbcTemplate.queryForObject("select UUID from MTA_DATA_LOCATION where NAME = :NAME",
				Map.of("NAME", dataLocationName.nameString()), (rs, rowNum) -> rs.getObject(1)));
		// A new instance starts RUNNING with NORMAL priority and no label; the label is only set
		// later through updateWorkflowInstance.
		values.put("STATUS", LoadStatus.RUNNING.name());
		values.put("APP_NAME", applicationName.nameString());
		values.put("WORKFLOW_NAME", workflowName.nameString());
		values.put("WORKFLOW_PRIORITY", LegacyWorkflowPriority.NORMAL.name());
		SimpleJdbcHelper.insert(repositoryDataSource, "MTA_INTEG_LOAD", values);
		// Reading the row back builds the instance the same way as every other read, with its load
		// status and an empty event list.
		return getWorkflowInstance(LegacyWorkflowId.create(dataLocationName, applicationName, loadId));
	}

	@Override
	public LegacyWorkflowInstance getWorkflowInstance(LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		// Load id, data location name and application name together select the instance; if
		// several rows match, the one first in load id order is returned.
		final List<LegacyWorkflowInstance> instances = query("IL.LOADID = :LOADID and DL.NAME = :DL_NAME and IL.APP_NAME = :APP_NAME",
				Map.of("LOADID", workflowId.loadId().longValue(), "DL_NAME", workflowId.dataLocationName().nameString(),
						"APP_NAME", workflowId.applicationName().nameString()));
		if (instances.isEmpty()) {
			throw new NoSuchLegacyWorkflowException("No legacy workflow " + workflowId, null);
		}
		return instances.get(0);
	}

	@Override
	public Collection<LegacyWorkflowInstance> getWorkflowInstancesByLoadId(LoadId loadId) {
		// Load id alone can match instances in several data locations or applications, so this
		// returns every match rather than failing.
		return query("IL.LOADID = :LOADID", Map.of("LOADID", loadId.longValue()));
	}

	@Override
	public Collection<LegacyWorkflowInstance> getRunningWorkflowInstances() {
		// Matches the RUNNING status written at creation; no method here changes that column.
		return query("IL.STATUS = 'RUNNING'", Map.of());
	}

	@Override
	public void updateWorkflowInstance(LegacyWorkflowId workflowId, Optional<String> comments, LegacyWorkflowPriority priority)
			throws NoSuchLegacyWorkflowException {
		final Map<String, Object> params = new HashMap<>();
		// Resolving the UUID first makes an unknown id throw before the update runs, instead of
		// updating no rows.
		params.put("UUID", instanceUUID(workflowId));
		// An empty Optional writes null and so clears any label set earlier.
		params.put("LABEL", comments.orElse(null));
		params.put("PRIORITY", priority.name());
		jdbcTemplate.update("update MTA_INTEG_LOAD set WORKFLOW_LABEL = :LABEL, WORKFLOW_PRIORITY = :PRIORITY where UUID = :UUID", params);
	}

	@Override
	public void logEvent(LegacyWorkflowId workflowId, LegacyWorkflowEvent event) throws NoSuchLegacyWorkflowException {
		final Object instance = instanceUUID(workflowId);
		final Map<String, Object> values = new LinkedHashMap<>();
		values.put("UUID", uuidConverter.convertToDB(UUID.randomUUID()));
		values.put("O_WF_INSTANCE", instance);
		// The sequence number is the count of events already logged for the instance, so the first
		// event gets 0 and the third gets 2; events reads them back in this order.
		values.put("EVENT_SEQUENCE", jdbcTemplate.queryForObject("select count(*) from MTA_WFI_EVENT where O_WF_INSTANCE = :ID",
				Map.of("ID", instance), Integer.class));
		values.put("EVENT_TYPE", event.type().name());
		values.put("EVENT_DATE", Date.from(event.eventDate()));
		values.put("PERFORMER", event.performer());
		values.put("TASK_NAME", event.taskName().nameString());
		values.put("TASK_INSTANCE_INDEX", event.taskInstanceIndex());
		values.put("TASK_STATUS", event.taskStatus().name());
		// Absent optional values are stored as null; events turns null columns back into empty
		// Optionals.
		values.put("R_STEPPER_INST", event.stepperInstanceId().map(id -> uuidConverter.convertToDB(id.uuid())).orElse(null));
		values.put("ASSIGNED_TO_ROLE", event.assignedToRole().orElse(null));
		values.put("ASSIGNER_ROLE", event.assignerRole().orElse(null));
		values.put("ASSIGNEE", event.assignee().orElse(null));
		values.put("UNASSIGNED_ASSIGNEE", event.unassignedAssignee().orElse(null));
		values.put("PREVIOUS_TASK_NAME", event.previousTaskName().map(LegacyWorkflowTaskName::nameString).orElse(null));
		values.put("TRANSITION_NAME", event.transitionName().map(LegacyWorkflowTransitionName::nameString).orElse(null));
		values.put("COMMENTS", event.comment().orElse(null));
		SimpleJdbcHelper.insert(repositoryDataSource, "MTA_WFI_EVENT", values);
	}

	@Override
	public void submitWorkflowLoad(LegacyWorkflowId workflowId, IntegrationJobName jobName, String username) throws NoSuchLegacyWorkflowException {
		// Called only to check that the instance exists, so an unknown id throws before the load
		// service is asked to submit.
		instanceUUID(workflowId);
		loadService.submitLoad(workflowId.loadId(), jobName, username);
	}

	@Override
	public void cancelWorkflowLoad(LegacyWorkflowId workflowId, String username) throws NoSuchLegacyWorkflowException {
		// Same existence check as in submitWorkflowLoad, done before the load is cancelled.
		instanceUUID(workflowId);
		loadService.cancelLoad(workflowId.loadId(), username);
	}

	/**
	 * Uses the same join and conditions as getWorkflowInstance but reads only the UUID, which
	 * avoids the event and load status lookups that query makes.
	 */
	private Object instanceUUID(LegacyWorkflowId workflowId) {
		final List<Object> ids = jdbcTemplate.query("select IL.UUID from MTA_INTEG_LOAD IL inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID) "
				+ "where IL.CLASSNAME = 'WorkflowInstance' and IL.LOADID = :LOADID and DL.NAME = :DL_NAME and IL.APP_NAME = :APP_NAME",
				Map.of("LOADID", workflowId.loadId().longValue(), "DL_NAME", workflowId.dataLocationName().nameString(),
						"APP_NAME", workflowId.applicationName().nameString()), (rs, rowNum) -> rs.getObject(1));
		if (ids.isEmpty()) {
			throw new NoSuchLegacyWorkflowException("No legacy workflow " + workflowId, null);
		}
		return ids.get(0);
	}

	private List<LegacyWorkflowInstance> query(String condition, Map<String, ?> params) {
		final List<LegacyWorkflowInstance> instances = new ArrayList<>();
		// The row callback runs once per instance row and makes one events query and one
		// load-service call for each, so the cost grows with the number of matching instances.
		jdbcTemplate.query(SELECT_INSTANCES + condition + " order by IL.LOADID", params, rs -> {
			final LegacyWorkflowId id = LegacyWorkflowId.create(DataLocationName.valueOf(rs.getString("DL_NAME")),
					ApplicationName.valueOf(rs.getString("APP_NAME")), LoadId.valueOf(rs.getLong("LOADID")));
			instances.add(LegacyWorkflowInstance.builder().id(id)
					.name(LegacyWorkflowName.valueOf(rs.getString("WORKFLOW_NAME")))
					.customLabel(Optional.ofNullable(rs.getString("WORKFLOW_LABEL")))
					.priority(LegacyWorkflowPriority.valueOf(rs.getString("WORKFLOW_PRIORITY")))
					.events(events(id, rs.getObject("UUID")))
					.loadStatus(loadService.queryLoadInformation(id.loadId()).loadStatus())
					.build());
		});
		return instances;
	}

	private List<LegacyWorkflowEvent> events(LegacyWorkflowId id, Object instance) {
		final List<LegacyWorkflowEvent> events = new ArrayList<>();
		// Ordering by sequence keeps the list in logging order, which the elapsed time computation
		// below relies on.
		jdbcTemplate.query("select * from MTA_WFI_EVENT where O_WF_INSTANCE = :ID order by EVENT_SEQUENCE", Map.of("ID", instance), rs -> {
			final Instant date = rs.getTimestamp("EVENT_DATE").toInstant();
			// Elapsed time is measured from the previous event already in the list; the first
			// event has none. For example, events at 10:00 and 10:05 give the second one five
			// minutes.
			events.add(LegacyWorkflowEvent.builder()
					.type(LegacyWorkflowEvent.Type.valueOf(rs.getString("EVENT_TYPE")))
					.workflowId(id)
					.eventDate(date)
					.elapsedTime(events.isEmpty() ? Optional.empty() : Optional.of(Duration.between(events.get(events.size() - 1).eventDate(), date)))
					.performer(rs.getString("PERFORMER"))
					.taskName(LegacyWorkflowTaskName.valueOf(rs.getString("TASK_NAME")))
					.taskInstanceIndex(rs.getInt("TASK_INSTANCE_INDEX"))
					.taskStatus(LegacyWorkflowTaskStatus.valueOf(rs.getString("TASK_STATUS")))
					.stepperInstanceId(Optional.ofNullable(rs.getObject("R_STEPPER_INST"))
							.map(uuid -> StepperInstanceId.create(uuidConverter.convertFromDB(uuid, UUID.class))))
					.assignedToRole(optional(rs, "ASSIGNED_TO_ROLE", Function.identity()))
					.assignerRole(optional(rs, "ASSIGNER_ROLE", Function.identity()))
					.assignee(optional(rs, "ASSIGNEE", Function.identity()))
					.unassignedAssignee(optional(rs, "UNASSIGNED_ASSIGNEE", Function.identity()))
					.previousTaskName(optional(rs, "PREVIOUS_TASK_NAME", LegacyWorkflowTaskName::valueOf))
					.transitionName(optional(rs, "TRANSITION_NAME", LegacyWorkflowTransitionName::valueOf))
					.comment(optional(rs, "COMMENTS", Function.identity()))
					.build());
		});
		return events;
	}

	/**
	 * A null column gives an empty Optional without calling the mapper, so valueOf-style mappers
	 * never receive null.
	 */
	private static <T> Optional<T> optional(ResultSet rs, String column, Function<String, T> mapper) throws SQLException {
		return Optional.ofNullable(rs.getString(column)).map(mapper);
	}
}
