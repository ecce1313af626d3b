/*
 * Web service endpoint for activity operations. Each operation turns request values (UUID strings,
 * locale strings, enum constants) into runtime types and calls IActivityService. The runtime
 * results are then converted back into generated web service types through the toXML overloads and
 * the shared ObjectFactory. Activity illegal state and permission denied exceptions become faults
 * carrying only the exception message. Enum conversions on both sides match constants by name, so
 * the runtime and web service enums must keep the same constant names.
 */
package com.drarara.platform.runtime.activity.ws;

import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.ActivityPermissionDeniedException;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.CompletionOptions;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;
import com.drarara.mdm.runtime.activity.TaskFilterType;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.ws.activity.Activity;
import com.drarara.mdm.ws.activity.ActivityAndTask;
import com.drarara.mdm.ws.activity.ActivityIllegalStateFault;
import com.drarara.mdm.ws.activity.ActivityIllegalStateFault_Exception;
import com.drarara.mdm.ws.activity.ActivityPermissionDeniedFault;
import com.drarara.mdm.ws.activity.ActivityPermissionDeniedFault_Exception;
import com.drarara.mdm.ws.activity.ActivityService;
import com.drarara.mdm.ws.activity.ActivityStatus;
import com.drarara.mdm.ws.activity.ActivityTask;
import com.drarara.mdm.ws.activity.ActivityType;
import com.drarara.mdm.ws.activity.ClaimTask;
import com.drarara.mdm.ws.activity.ClaimTaskResponse;
import com.drarara.mdm.ws.activity.CompleteTask;
import com.drarara.mdm.ws.activity.CompleteTaskResponse;
import com.drarara.mdm.ws.activity.DEPreTransitionValidationReport;
import com.drarara.mdm.ws.activity.DupsPreTransitionValidationReport;
import com.drarara.mdm.ws.activity.FilterType;
import com.drarara.mdm.ws.activity.GetActivity;
import com.drarara.mdm.ws.activity.GetTask;
import com.drarara.mdm.ws.activity.ListTasksResponse;
import com.drarara.mdm.ws.activity.ObjectFactory;
import com.drarara.mdm.ws.activity.PreTransitionValidationReport;
import com.drarara.mdm.ws.activity.StartActivity;
import com.drarara.mdm.ws.activity.TaskFilter;
import com.drarara.mdm.ws.activity.UnclaimTask;
import com.drarara.mdm.ws.activity.UnclaimTaskResponse;
import com.drarara.mdm.ws.activity.impl.DupsTransitionProblemReport;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.jws.WebService;

@WebService(serviceName = "ActivityService", portName = "ActivityServicePort", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", wsdlLocation = "../wsdl/ActivityService.wsdl", endpointInterface = "com.drarara.mdm.ws.activity.ActivityService")
public class ActivityWSImpl implements ActivityService {

  /**
   * Logical model source, used by startActivity to resolve the application, workflow and start
   * task from their names.
   */
  private final IRuntimeModelsProvider modelsProvider;
  private final DataSecurityContextProvider dataSecurityContextProvider;
  private final IActivityService activityService;
  /**
   * One factory is created per endpoint and shared by all operations to build response objects.
   */
  private final ObjectFactory mObjectFactory = new ObjectFactory();

  public ActivityWSImpl(final IRuntimeModelsProvider pModelsProvider, 
		  			final DataSecurityContextProvider dataSecurityContextProvider,
		  			IActivityService activityService) {
      // Each argument goes through Assert.assertArgumentNotNull, and the value it returns is
      // stored.
      this.modelsProvider = Assert.assertArgumentNotNull(pModelsProvider);
      this.dataSecurityContextProvider = Assert.assertArgumentNotNull(dataSecurityContextProvider);
      this.activityService = Assert.assertArgumentNotNull(activityService);
  }



    /**
     * Claims the task named by the request's UUID string; a malformed UUID makes UUID.fromString
     * throw IllegalArgumentException, which is not turned into a fault.
     */
    public ClaimTaskResponse claimTask(final ClaimTask pParameters)
        throws ActivityIllegalStateFault_Exception, ActivityPermissionDeniedFault_Exception    {

        try {
    		IActivityService srv = getActivityService();
	    	srv.claimTask(UUID.fromString(pParameters.getTaskUUID()));
	    	return mObjectFactory.createClaimTaskResponse();

        } catch (ActivityIllegalStateException ex) {
        	throw translate(ex);
        } catch (ActivityPermissionDeniedException ex) {
        	throw translate(ex);
        }
    }


    /**
     * Single accessor through which every operation reaches the activity service.
     */
    private IActivityService getActivityService() {

	    return activityService;
    }

    public UnclaimTaskResponse unclaimTask(UnclaimTask pParameters) throws ActivityIllegalStateFault_Exception    {
        try {
	    	IActivityService srv = getActivityService();
	    	// The notify flag and the locale are passed through as given; an absent locale stays
	    	// null.
	    	srv.unclaimTask(UUID.fromString(pParameters.getTaskUUID()), pParameters.isNotifyAssignee(), locale(pParameters.getNotificationLocale()));
	    	return mObjectFactory.createUnclaimTaskResponse();
        } catch (ActivityIllegalStateException ex) {
        	throw translate(ex);
        }
    }

	/**
	 * Null stays null; any other string is converted by ConversionUtils.convertStringToLocale.
	 */
	private Locale locale(String pNotificationLocale) {
		if (pNotificationLocale == null) {
			return null;
		}
		return ConversionUtils.convertStringToLocale(pNotificationLocale);
	}

	/**
	 * Maps by constant name; valueOf throws IllegalArgumentException if the runtime enum has no
	 * constant with that name.
	 */
	private ActivityPriority priority(com.drarara.mdm.ws.activity.ActivityPriority pPriority) {
		return ActivityPriority.valueOf(pPriority.name());
	}

	/**
	 * Fetches the task by UUID and returns it wrapped together with its activity.
	 */
	private ActivityAndTask taskDetail(IActivityService pService, UUID pTaskUUID) {
		return toXML(pService.getTask(pTaskUUID));
	}

	public ActivityAndTask startActivity(final StartActivity pParameters)
        throws ActivityPermissionDeniedFault_Exception  {

	    try {
	    	IActivityService srv = getActivityService();
			// The start task is resolved in three steps: the application by name, then the
			// workflow within it, then the task within that workflow.
			IApplication application = modelsProvider.getLogicalModel().getApplication(
													pParameters.getApplicationName());
			IHumanWorkflow wflow = application.getHumanWorkflow(pParameters.getHumanWorkflowName());
			IHumanTask startTask = wflow.getTask(pParameters.getStartTaskName());
			// The claim and notify flags and the converted priority and locale are forwarded as
			// given; the service returns the first task of the new activity.
			IActivityTask newTask = srv.startActivity(startTask, pParameters.getActivityLabel(),
			        pParameters.getStartComments(), priority(pParameters.getPriority()),
			        pParameters.isClaimTask(),
			        pParameters.isNotifyAssignee(),
			        locale(pParameters.getNotificationLocale()));
			return toXML(newTask);
		} catch (ActivityPermissionDeniedException ex) {
			throw translate(ex);
		}
    }

	/**
	 * The fault keeps only the exception message; its fault detail is an empty
	 * ActivityIllegalStateFault.
	 */
	private ActivityIllegalStateFault_Exception translate(ActivityIllegalStateException pEx) {
		return new ActivityIllegalStateFault_Exception(pEx.getMessage(),
                new ActivityIllegalStateFault());
	}

    public CompleteTaskResponse completeTask(CompleteTask pParameters) throws ActivityIllegalStateFault_Exception,
    			ActivityPermissionDeniedFault_Exception    {
    	
        try {
	    	IActivityService srv = getActivityService();
	    	// Stays null when the request has no completion options, and null is then passed on to
	    	// completeTask.
	    	com.drarara.mdm.runtime.activity.CompletionOptions compOptions = null;
	    	if (pParameters.getCompletionOptions() != null) {
	    		com.drarara.mdm.ws.activity.CompletionOptions wsCompOptions = pParameters.getCompletionOptions();
	    		compOptions = new CompletionOptions();
	    		compOptions.setClaimNextTask(wsCompOptions.isClaimNextTask());
	    		compOptions.setNotifyNextTaskAssignee(wsCompOptions.isNotifyNextTaskAssignee());
	    		compOptions.setNotificationLocale(locale(wsCompOptions.getNotificationLocale()));
	    	}

	    	// The transition is chosen by its name; the result reports what the completion led to.
	    	IActivityService.ITaskCompletionResult result = srv.completeTask(UUID.fromString(pParameters.getTaskUUID()), pParameters.getTransitionName(),
	    			pParameters.getCompletionComments(), compOptions);
	        
	        return toXML(result);
        } catch (ActivityIllegalStateException ex) {
        	throw translate(ex);
        } catch (ActivityPermissionDeniedException ex) {
        	throw translate(ex);
        }
    }

	/**
	 * Copies the result flags and batch ID; the nested new task and validation report go through
	 * overloads that return null for null input.
	 */
	private CompleteTaskResponse toXML(IActivityService.ITaskCompletionResult pResult) {
		CompleteTaskResponse response = new CompleteTaskResponse();
		response.setCompleted(pResult.isCompleted());
		response.setWorkflowSubmitted(pResult.isWorkflowSubmitted());
		response.setSubmittedBatchID(pResult.getSubmittedBatchID());
		response.setNewTaskStarted(pResult.isNewTaskStarted());
		response.setWorkflowCanceled(pResult.isWorkflowCanceled());
		response.setNewTask(toXML(pResult.getNewTask()));
		response.setPreTransitionValidationReport(toXML(pResult.getTransitionValidationReport()));

		return response;
	}

	/**
	 * A null report, meaning nothing was reported, maps to a null element in the response.
	 */
	private PreTransitionValidationReport toXML(IPreTransitionProblemsReport pTransitionFailure ) {
		if( pTransitionFailure == null ){
			return null;
		}
		PreTransitionValidationReport report = null;
		// The report type is chosen by class: a Dups problem report maps to the Dups type, and any
		// other report maps to the data entry type.
		if( pTransitionFailure instanceof DupsTransitionProblemReport ){
			report = new DupsPreTransitionValidationReport();
		} else {
			report = new DEPreTransitionValidationReport();
		}
		report.setSeverity(pTransitionFailure.getMaxSeverity().name());
		// The summary uses the server's default locale, not a locale from the request.
		report.setSummary(pTransitionFailure.getSummary(Locale.getDefault()));
		return report;
	}

	private ActivityPermissionDeniedFault_Exception translate(ActivityPermissionDeniedException pEx) {
		return new ActivityPermissionDeniedFault_Exception(pEx.getMessage(),
        		new ActivityPermissionDeniedFault());
	}

    /**
     * Declares no faults, so service exceptions here are not translated.
     */
    public ActivityAndTask getTask(GetTask pParameters)      {
    	IActivityService srv = getActivityService();
		return taskDetail(srv, UUID.fromString(pParameters.getTaskUUID()));
    }

    /**
     * The activity fields are converted first; then each task in the history is appended in
     * iteration order, as a bare task without the activity wrapper.
     */
    public Activity getActivity(GetActivity pParameters)      {
    	IActivityService srv = getActivityService();
        IActivity activity = srv.getActivity(UUID.fromString(pParameters.getActivityUUID()));
        Activity wsActivity = toXML(activity); 
        for (IActivityTask task : activity.getTaskHistory()) {
            wsActivity.getTaskHistory().add(toXMLTask(task));
        }
        return wsActivity;
    }

    /**
     * Copies the activity fields, turning the UUID into a string and mapping enums by name; a null
     * activity gives null.
     */
    protected Activity toXML(IActivity activity) {
        if (activity == null) {
            return null;
        }
        Activity wsActivity = mObjectFactory.createActivity();
        wsActivity.setActivityLabel(activity.getActivityLabel());
        wsActivity.setActivityUUID(activity.getActivityUUID().toString());
        wsActivity.setApplicationName(activity.getApplicationName());
        wsActivity.setCreationDate(activity.getActivityCreationDate());
        wsActivity.setInitiator(activity.getActivityInitiator());
        wsActivity.setLoadID(activity.getLoadID());
        wsActivity.setPriority(toXML(activity.getActivityPriority()));
        wsActivity.setStartComments(activity.getActivityStartComments());
        wsActivity.setStatus(toXML(activity.getActivityStatus()));
        wsActivity.setSubmitDate(activity.getActivitySubmitDate());
        wsActivity.setType(toXML(activity.getActivityType()));
        wsActivity.setWorkflowName(activity.getWorkflowName());
        return wsActivity;
    }

    /**
     * Each listed task is wrapped with its own converted activity, so an activity shared by
     * several tasks is converted once per task.
     */
    public ListTasksResponse listTasks(TaskFilter pParameters) {
    	String applicationName = pParameters.getApplicationName();
    	IActivityService srv = getActivityService();  
        TaskFilterType filterType = getFilter(pParameters.getFilterType());
        List<IActivityTask> tasks = srv.listTasks(applicationName, filterType, pageCriteria(pParameters.getPageCriteria()));
        ListTasksResponse response = mObjectFactory.createListTasksResponse();
        for (IActivityTask activityTasks : tasks) {
            response.getTask().add(toXML(activityTasks));
        }
        return response;
    }

	/**
	 * Absent paging maps to null; start index and page size are copied unchanged.
	 */
	private PageCriteria pageCriteria(TaskFilter.PageCriteria pPageCriteria) {
		if (pPageCriteria != null) {
			return new PageCriteria(pPageCriteria.getStartIndex(), pPageCriteria.getPageSize());
		}
		return null;
	}

	/**
	 * Maps the filter by constant name, the same way priority() does.
	 */
	private TaskFilterType getFilter(final FilterType pFilterType) {
		return TaskFilterType.valueOf(pFilterType.name());
	}

	/**
	 * Uses the same application and filter as listTasks but ignores the page criteria.
	 */
	public long countTasks(TaskFilter pParameters)      {
    	IActivityService srv = getActivityService();
        String applicationName = pParameters.getApplicationName();
        TaskFilterType filterType = getFilter(pParameters.getFilterType());
        return srv.countTasks(applicationName, filterType);
    }

	/**
	 * Null tasks give null; otherwise the converted task and its converted activity go into one
	 * ActivityAndTask.
	 */
	private ActivityAndTask toXML(IActivityTask activityTask) {
        if (activityTask == null) {
            return null;
        }
        ActivityTask wsTask = toXMLTask(activityTask);
        ActivityAndTask activityAndTask = mObjectFactory.createActivityAndTask();
        activityAndTask.setTask(wsTask);
        activityAndTask.setActivity(toXML(activityTask.getActivity()));
        return activityAndTask;
    }

    
    /**
     * No null check here: callers must pass a non-null task, and its UUIDs are sent as strings.
     */
    protected ActivityTask toXMLTask(IActivityTask activityTask) {
        ActivityTask wsTask = mObjectFactory.createActivityTask();
        wsTask.setActivityUUID(activityTask.getActivityUUID().toString());
        wsTask.setTaskUUID(activityTask.getTaskUUID().toString());
        wsTask.setApplicationName(activityTask.getApplicationName());
        wsTask.setTaskAssigneeRole(activityTask.getTaskAssigneeRole());
        wsTask.setTaskClaimDate(activityTask.getTaskClaimDate());
        wsTask.setTaskCompletionComments(activityTask.getTaskCompletionComments());
        wsTask.setTaskCompletionDate(activityTask.getTaskCompletionDate());
        wsTask.setTaskCreationDate(activityTask.getTaskCreationDate());
        wsTask.setTaskCreationUser(activityTask.getTaskCreationUser());
        wsTask.setTaskName(activityTask.getTaskName());
        wsTask.setTaskPerformer(activityTask.getTaskPerformer());
        wsTask.setTaskRevision(activityTask.getTaskRevision());
        wsTask.setTaskRoleNotified(activityTask.isTaskRoleNotified());
        wsTask.setTaskSequence(activityTask.getTaskSequence());
        wsTask.setTransitionTaskName(activityTask.getTransitionTaskName());
        wsTask.setWorkflowName(activityTask.getWorkflowName());
        return wsTask;
    }

	/**
	 * fromValue looks up the runtime constant name, so the web service enum's value strings must
	 * equal the runtime constant names.
	 */
	private ActivityStatus toXML(com.drarara.mdm.runtime.activity.ActivityStatus pStatus) {
		return ActivityStatus.fromValue(pStatus.name());
	}

	private ActivityType toXML(com.drarara.mdm.runtime.activity.ActivityType pActivityType) {
		return ActivityType.fromValue(pActivityType.name());
	}
	
	/**
	 * Priority going out is mapped the same way, through the web service enum's fromValue with the
	 * runtime constant name.
	 */
	private com.drarara.mdm.ws.activity.ActivityPriority toXML(ActivityPriority pPriority) {
		return com.drarara.mdm.ws.activity.ActivityPriority.fromValue(pPriority.name());
	}
	
}
