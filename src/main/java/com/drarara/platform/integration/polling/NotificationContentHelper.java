/*
 * Holds the property names of batch notifications, which types they take, which are deprecated,
 * demo sample values for each, and a parser for the packed job-parameter string. The type sets
 * feed the `current*Properties` methods. Those methods remove the names listed in
 * `DEPRECATED_PROPERTIES`. `getSampleValue` reads the immutable sample map that the static block
 * builds. `getJobParameters` converts text shaped like the `JobParameters` sample into a map of
 * typed values through `JobParamType`.
 */
package com.drarara.platform.integration.polling;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.drarara.platform.repository.domain.repository.JobParamType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NotificationContentHelper {
	/**
	 * Each value is both a map key here and, for the names that NotificationScriptingHelper puts
	 * into its script prefix, a Groovy variable name, so a renamed value must stay a valid
	 * identifier.
	 */
	public static final String BATCH_ID= "BatchId";
	public static final String BATCH_STATUS= "BatchStatus";
	public static final String BATCH_SUBMITTER= "BatchSubmitter";
	public static final String START_DATE= "StartDate";
	public static final String END_DATE= "EndDate";
	public static final String JOB_NAME= "JobName";
	public static final String QUEUE_NAME= "QueueName";
	public static final String DATA_LOCATION_NAME= "DataLocationName";
	public static final String ENTITY_NAMES= "EntityNames";
	public static final String TOTAL_ROW_COUNT= "TotalRowCount";
	public static final String ERROR_COUNT= "ErrorCount";
	public static final String INSERT_COUNT= "InsertCount";
	public static final String UPDATE_COUNT= "UpdateCount";
	public static final String DELETE_COUNT= "DeleteCount";
	
	public static final String MERGE_COUNT= "MergeCount";
	public static final String LOAD_ID= "LoadId";
	public static final String PROGRAM_NAME= "ProgramName";
	public static final String LOAD_DESCRIPTION= "LoadDescription";
	
	@Deprecated
	public static final String DATA_EDITION= "DataEdition";
	public static final String MODEL_NAME= "ModelName"; 
	public static final String MODEL_BRANCH = "ModelBranch";
	public static final String MODEL_EDITION= "ModelEdition";
	public static final String JOB_PARAMETERS= "JobParameters";
	@Deprecated
	public static final String WORKFLOW_NAME= "WorkflowName";
	@Deprecated
	public static final String ACTIVITY_LABEL= "ActivityLabel";
	@Deprecated
	public static final String ACTIVITY_PRIORITY= "ActivityPriority";
	@Deprecated
	public static final String ACTIVITY_INITIATOR= "ActivityInitiator";
	public static final String JOB_RESTART_NUMBER= "JobRestartNumber";
	@Deprecated
	public static final String ACTIVITY_LAST_COMMENT= "ActivityLastComment";
	public static final String SERVER_BASE_URL = "ServerBaseUrl";
	
	/**
	 * The static block uses only `DONE`, through `name()`, as the sample batch status.
	 */
	public enum BatchStatus {
		DONE, ERROR, SUSPENDED, WARNING;
	}
	
	/**
	 * Groups property names by value type. `BatchStatus` and `ActivityPriority` are in none of
	 * these sets, and `StartDate` and `EndDate` are the only dates.
	 */
	public static final Set<String> DATE_PROPERTIES = Sets.newHashSet(START_DATE, END_DATE);
	/**
	 * Includes the deprecated `DataEdition`, which is why `currentNumberProperties` has to
	 * subtract the deprecated names.
	 */
	public static final Set<String> NUMBER_PROPERTIES = Sets.newHashSet(BATCH_ID, LOAD_ID, DATA_EDITION, MODEL_BRANCH, MODEL_EDITION, TOTAL_ROW_COUNT, ERROR_COUNT, INSERT_COUNT, UPDATE_COUNT, DELETE_COUNT,MERGE_COUNT,JOB_RESTART_NUMBER);
	public static final Set<String> STRING_PROPERTIES = Sets.newHashSet(DATA_LOCATION_NAME, JOB_NAME, QUEUE_NAME, PROGRAM_NAME, LOAD_DESCRIPTION, BATCH_SUBMITTER, MODEL_NAME, WORKFLOW_NAME, ACTIVITY_LABEL, ACTIVITY_INITIATOR, ACTIVITY_LAST_COMMENT,SERVER_BASE_URL);
	/**
	 * The two properties whose values can hold several items: the entity name list and the packed
	 * job-parameter string.
	 */
	public static final Set<String> MULTILINE_PROPERTIES = Sets.newHashSet(JOB_PARAMETERS, ENTITY_NAMES);
	/**
	 * Filled once by the static block, then read only through `getSampleValue`.
	 */
	private static final Map<String, String> sampleValues;
	
	/**
	 * Returns Guava's unmodifiable difference view over `NUMBER_PROPERTIES`, leaving out only
	 * `DataEdition`. Changes to the source set would show through the view.
	 */
	public static final Set<String> currentNumberProperties(){
		return Sets.difference(NUMBER_PROPERTIES, Sets.newHashSet(DEPRECATED_PROPERTIES));
	}
	
	/**
	 * Leaves out the four deprecated workflow and activity names, so eight of the twelve string
	 * properties remain.
	 */
	public static final Set<String> currentStringProperties(){
		return Sets.difference(STRING_PROPERTIES, Sets.newHashSet(DEPRECATED_PROPERTIES));
	}
	
	/**
	 * No date property is deprecated, so both `StartDate` and `EndDate` come back.
	 */
	public static final Set<String> currentDateProperties(){
		return Sets.difference(DATE_PROPERTIES, Sets.newHashSet(DEPRECATED_PROPERTIES));
	}

	static{
		// Guava's `ImmutableMap` builder fails at `build()` on a duplicate key, so each property
		// may be put only once. `StartDate` and `EndDate` have no entry.
		sampleValues = ImmutableMap.<String, String>builder()
								   .put(BATCH_ID, "1")
								   .put(LOAD_ID, "2")
								   .put(BATCH_SUBMITTER, "semadmin")
								   .put(BATCH_STATUS, BatchStatus.DONE.name())
								   .put(LOAD_DESCRIPTION, "Loading getting-started demo application data to MDM demo")
								   .put(PROGRAM_NAME, "Getting Started Demo ETL")
								   .put(JOB_NAME, "INTEGRATE_DATA")
								   .put(QUEUE_NAME, "DEFAULT")
								   .put(DATA_LOCATION_NAME, "CustomerAndFinancialMDM")
								   .put(ENTITY_NAMES, "Contact,Customer,Employee,CostCenter")
								   .put(TOTAL_ROW_COUNT, "1000")
								   .put(ERROR_COUNT, "6")
								   .put(INSERT_COUNT, "200")
								   .put(UPDATE_COUNT, "300")
								   .put(MERGE_COUNT, "100")
								   .put(DELETE_COUNT, "400")
								   .put(DATA_EDITION, "0")
								   .put(MODEL_NAME,"CustomersAndFinancialMDM")
								   .put(MODEL_BRANCH,"0")
								   .put(MODEL_EDITION,"0")
								   .put(JOB_PARAMETERS, "V_BATCHID;LONG;108,V_USERNAME;STRING;semadmin")
								   .put(WORKFLOW_NAME, "")
								   .put(ACTIVITY_LABEL, "")
								   .put(ACTIVITY_PRIORITY, "")
								   .put(ACTIVITY_INITIATOR, "")
								   .put(JOB_RESTART_NUMBER, "0")
								   .put(ACTIVITY_LAST_COMMENT, "")
								   .put(SERVER_BASE_URL, "http://localhost:8088/drarara")
								   .build();
		
	}
	
	/**
	 * Lists all thirty property-name constants above, deprecated ones included, and works as the
	 * full catalogue.
	 */
	public static final String[] ALL_PROPERTIES =  new String[]{BATCH_ID,BATCH_STATUS, BATCH_SUBMITTER, LOAD_ID, LOAD_DESCRIPTION, PROGRAM_NAME, JOB_NAME, QUEUE_NAME, DATA_LOCATION_NAME, WORKFLOW_NAME,DATA_EDITION, MODEL_NAME,MODEL_BRANCH,MODEL_EDITION, JOB_PARAMETERS, ENTITY_NAMES, ACTIVITY_LABEL, ACTIVITY_PRIORITY, ACTIVITY_INITIATOR, ACTIVITY_LAST_COMMENT, TOTAL_ROW_COUNT, ERROR_COUNT, INSERT_COUNT, UPDATE_COUNT,DELETE_COUNT,MERGE_COUNT, START_DATE, END_DATE, JOB_RESTART_NUMBER, SERVER_BASE_URL};
	/**
	 * Read by the `current*Properties` methods when they subtract deprecated names.
	 */
	public static final String[] DEPRECATED_PROPERTIES =  new String[]{DATA_EDITION, WORKFLOW_NAME, ACTIVITY_LABEL, ACTIVITY_PRIORITY, ACTIVITY_INITIATOR, ACTIVITY_LAST_COMMENT};


	/**
	 * Never returns null: a name with no sample, such as `StartDate`, gives the empty string.
	 */
	public static String getSampleValue(String property) {
		String res = sampleValues.get(property);
		if (res == null) {
			res = "";
		}
		return res;
	}
	
	/**
	 * Parses `name;TYPE;value` groups separated by commas into a map of converted values. An empty
	 * input gives an empty map. A null input fails on `length()`. A group missing either `;` makes
	 * `substring` throw.
	 */
	public static Map<String, Object> getJobParameters(String asString) {
		final Map<String, Object> props = new HashMap<>();
		
		int currentIndex = 0;
		// Each pass consumes one group and moves `currentIndex` past it. The loop stops once the
		// index reaches the end of the string.
		while(currentIndex< asString.length()){
			final int partIndex = asString.indexOf(';',currentIndex);
			final String paramName = asString.substring(currentIndex, partIndex);
			currentIndex=partIndex+1;
			final int partIndex2 = asString.indexOf(';',currentIndex);
			final String paramType = asString.substring(currentIndex, partIndex2);
			currentIndex=partIndex2+1;
			String paramValue = null;
			// When the text ends right after the type's `;`, `paramValue` stays null and is still
			// handed to `convertToObject`.
			if (currentIndex<asString.length()){
				// A further `;` means another group follows, so this value ends at the last comma
				// before that group's name.
				int newPartIndex = asString.indexOf(';', currentIndex);
				if (newPartIndex > -1){
					// Trace with the sample `V_BATCHID;LONG;108,V_USERNAME;STRING;semadmin`: the
					// value starts at 15. The next `;` is at 29. The last comma before it is at
					// 18, so the value is `108`, and parsing resumes at 19 with `V_USERNAME`.
					final String tempPart = asString.substring(0, newPartIndex);
					final int partIndex3 = tempPart.lastIndexOf(',');
					paramValue = asString.substring(currentIndex, partIndex3);
					currentIndex=partIndex3+1;
				} else {
					// Only the final group's value may contain commas. It takes the rest of the
					// string, so with the sample that is `semadmin`.
					paramValue = asString.substring(currentIndex);
					currentIndex=asString.length();
				}
			}
			// A repeated parameter name overwrites the earlier entry. The type text is looked up
			// with `JobParamType.valueOf`, so it must match one of that type's names exactly.
			props.put(paramName, JobParamType.valueOf(paramType).convertToObject(paramValue));
			
		}
		
		return props;
	}
}
