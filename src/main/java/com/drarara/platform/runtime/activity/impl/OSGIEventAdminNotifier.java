/*
 * Turns task lifecycle callbacks (a task created, a task unclaimed) into localized notification
 * messages and posts them through the OSGi EventAdmin on one fixed topic. Each callback builds a
 * subject from its own message key, using the load ID, the task label and the assignee role. It
 * builds the body with the shared assigned-message helper, then hands both to notify. notify packs
 * subject, body and recipient role into the event properties.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.data.core.i18n.Messages;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

public class OSGIEventAdminNotifier implements IActivityNotifier {

    /**
     * Event admin that receives every notification event; it is set once by the constructor and is
     * not null-checked here.
     */
    private EventAdmin mEventAdmin;

    public OSGIEventAdminNotifier(EventAdmin pEventAdmin) {
        super();
        mEventAdmin = pEventAdmin;
    }

    @Override
    public void notifyTaskCreated(IModel pLogicalModel, IActivityTask pCreatedTask, IActivityTask pPreviousTask,
            Activity pActivityWithHistory, Locale pUserLocale) {
    	
    	Locale locale = pUserLocale ;
    	// Label of the task's human task in the user's locale, used only in the subject; the body
    	// helper looks it up again on its own.
    	String taskLabel = pLogicalModel.getLabelProvider().getLabel(pCreatedTask.getHumanTask(), locale);
        String subject = Messages.getString("OSGIEventAdminNotifier_SubjectNewTask", locale,
                pCreatedTask.getLoadID(), taskLabel, pCreatedTask.getTaskAssigneeRole());
        String body = getActivityAssignedMessageBody(pLogicalModel, pCreatedTask, pPreviousTask, pActivityWithHistory, locale);

        // The recipient is the task's assignee role, not an individual performer.
        notify(subject, body, pCreatedTask.getTaskAssigneeRole());
        
    }

    @Override
    public void notifyTaskUnclaimed(IModel pLogicalModel, IActivityTask pUnclaimedTask, IActivityTask pPreviousTask,
            Activity pActivityWithHistory, Locale pUserLocale, String pPreviousPerformer) {

    	Locale locale = pUserLocale ;
    	String taskLabel = pLogicalModel.getLabelProvider().getLabel(pUnclaimedTask.getHumanTask(), locale);
        String subject = Messages.getString("OSGIEventAdminNotifier_SubjectTaskUnclaimed", locale,
        		pUnclaimedTask.getLoadID(), taskLabel, pUnclaimedTask.getTaskAssigneeRole());
        String body = getActivityAssignedMessageBody(pLogicalModel, pUnclaimedTask, pPreviousTask, pActivityWithHistory, locale);

        // As for created tasks, the unclaimed task's assignee role is the recipient.
        notify(subject, body, pUnclaimedTask.getTaskAssigneeRole());        
    }
    
    /**
     * Builds the body from the workflow, application and task labels resolved through the model's
     * label provider, together with the task's load ID, activity label, creation date, creation
     * user and a comment.
     */
    private String getActivityAssignedMessageBody(IModel pLogicalModel, IActivityTask pTask,IActivityTask pPreviousTask,
    		Activity pActivityWithHistory, Locale pLocale){
    	IModelLabelProvider labelProvider = pLogicalModel.getLabelProvider() ;
        String wflowLabel = labelProvider.getLabel(pTask.getHumanTask().getWorkflow(), pLocale);
        String applicationLabel = labelProvider.getLabel(pLogicalModel.getApplication(pTask.getApplicationName()), pLocale);
        String taskLabel = labelProvider.getLabel(pTask.getHumanTask(), pLocale);


        // When a previous task is given, its completion comments are shown; when it is null, the
        // activity start comments are shown instead.
        String indentedComment = (pPreviousTask != null ?
        		pPreviousTask.getTaskCompletionComments() : pTask.getActivityStartComments());
        
        // A null comment becomes an empty string so the message always gets a value for that
        // argument.
        if(indentedComment == null){
        	indentedComment = "";
        } else {
        	// Each newline is followed by four spaces so later comment lines are indented in the
        	// body, e.g. "a\nb" becomes "a\n    b".
        	indentedComment = indentedComment.replace("\n", "\n    ");
        }

        // The nine arguments are positional and their order must match the placeholders of the
        // TaskAssigned message pattern.
        return Messages.getString("OSGIEventAdminNotifier_TaskAssigned", pLocale,
                pTask.getTaskAssigneeRole(), wflowLabel, applicationLabel,
                pTask.getLoadID(), pTask.getActivity().getActivityLabel(), taskLabel,
                indentedComment
                , pTask.getTaskCreationDate(), pTask.getTaskCreationUser());
    }

    private void notify(final String pSubject, final String pBody, final String pRole) {

        // Event properties are "Body" (the text), "NotificationProperties" (a map holding subject
        // and recipient) and "NotificationContent" (an empty map).
        Map<String, Object> notifParams = new HashMap<String, Object>();
        notifParams.put("Body", pBody);
        Map<String, String> props = new HashMap<>();
        props.put("PARAM_SUBJECT", pSubject);
        props.put("PARAM_TO", pRole);
        notifParams.put("NotificationProperties", props);
        notifParams.put("NotificationContent", Collections.emptyMap());

        // postEvent delivers the event asynchronously, so this returns without waiting for any
        // handler.
        mEventAdmin.postEvent(new Event("com/drarara/platform/NOTIFICATIONS", notifParams));
    }

}
