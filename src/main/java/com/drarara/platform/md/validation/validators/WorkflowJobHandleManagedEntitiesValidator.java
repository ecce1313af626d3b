/*
 * Base for validators that check a workflow's on-submit job handles every entity the workflow
 * manages. A subclass fixes the supported workflow type in its constructor and supplies the
 * managed entities. validate first asserts that the object's class is supported, then reports each
 * managed entity missing from the job's handled entities. A workflow with no on-submit job has
 * every managed entity reported.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Set;

public abstract class WorkflowJobHandleManagedEntitiesValidator extends AbstractRefDefValidator {

	/**
	 * This is the upper bound of accepted workflow classes, tested with isAssignableFrom in
	 * supportWorkflow.
	 */
	private Class<? extends AbstractHumanWorkflow> supportedWorkflowType;
  
	protected WorkflowJobHandleManagedEntitiesValidator(Class<? extends AbstractHumanWorkflow> supportedWorkflowType){
		this.supportedWorkflowType = supportedWorkflowType;
	}
	
	@Override
  public final ValidationReport validate(Object object, IValidationContext validationContext) {
    // Passes only when the object's class is the supported type or one of its subtypes. Any
    // other workflow class fails the argument check before any entity is checked.
    Assert.assertArgumentCondition(supportWorkflow((Class) object.getClass()),"object not supported");
    AbstractHumanWorkflow workflow = (AbstractHumanWorkflow) object;
    ValidationReport rep = new ValidationReport();
    for (Entity e : getWorkflowManagedEntities(workflow)) {
      if (!isEntityHandledByOnSubmitJob(e, workflow)) {
        rep.addMessage(ModelValidationMessage.workflowOnSubmitJobShouldHandleManagedEntity(workflow, e));
      }
    }
    return rep;
  }

	/**
	 * The returned set decides which entities are checked; an empty set gives an empty report.
	 */
	protected abstract Set<Entity> getWorkflowManagedEntities(AbstractHumanWorkflow workflow);

  protected boolean isEntityHandledByOnSubmitJob(Entity entity, AbstractHumanWorkflow workflow) {
    // With no on-submit job nothing counts as handled, so false is returned.
    if(workflow.getOnSubmitJob()!=null) {
      return workflow.getOnSubmitJob().getHandledEntities().contains(entity);
    }
    return false;
  }

  /**
   * Final, so subclasses cannot change which classes are accepted; a null type fails the assertion
   * instead of returning false.
   */
  public final boolean supportWorkflow(Class<? extends AbstractHumanWorkflow> workflowType) {
    Assert.assertArgumentNotNull(workflowType, "workflowType");
    return this.supportedWorkflowType.isAssignableFrom(workflowType);
  }

}
