package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Validator that sends a warning message when tasks involving tables with
 * foreign keys are not sorted, in the model job editor, by the foreign keys
 * dependencies. For example, if a reference from task A to task B exists
 * through a foreign key, this validator will generate a warning if task A
 * is located before task B in the model job.
 */
public class ModelJobTasksOrderingValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        // Unlike the other validators here, a wrong type throws instead of yielding an empty
        // report.
        if (!(pObject instanceof ModelJob)) {
            throw new IllegalArgumentException("Instance of ModelJob expected");
        }

        final ModelJob job=(ModelJob) pObject;
        final ValidationReport report = new ValidationReport();
        List<ModelJobTask> tasks = createListOfTaskOrderedByPosInJob(job);
        // Each task is compared with every task placed after it. The earlier task's entity is
        // passed as the referencing side, despite the variable name. One task can raise several
        // warnings, one per later task it references.
        for(int i = 0; i < tasks.size(); i ++) {
            Entity toEntity = tasks.get(i).getEntity();
            List<ModelJobTask> nextTasks = tasks.subList(i + 1, tasks.size());
            for(ModelJobTask nt : nextTasks) {
                if(referenceExistsBetweenEntities(toEntity, nt.getEntity())) {
                    report.addMessage(ModelValidationMessage.warnTaskOrderingInModelJob(
                            job, tasks.get(i), nt));
                }
            }
        }
        return report;
    }

    /**
     * Creates a list of tasks ordered by "PosInJob"
     * @param pModelJob the model job containing the task.
     * @return List of tasks ordered
     */
    public static List<ModelJobTask> createListOfTaskOrderedByPosInJob(ModelJob pModelJob) {
        // The tasks are copied so that sorting leaves the job's own list unchanged.
        // Collections.sort is stable, so tasks with equal positions keep their list order.
        List<ModelJobTask> orderedTasks=new ArrayList<ModelJobTask>(pModelJob.getModelTasks());
        Collections.sort(orderedTasks, new Comparator<ModelJobTask>() {
                @Override
                public int compare(ModelJobTask pO1, ModelJobTask pO2) {
                    return ObjectUtils.defaultCompare(pO1.getPosInJob(), pO2.getPosInJob());
                }
            } );
        return orderedTasks;
    }

    /**
     * Indicates whether a reference exists from the entity pFromEntity to the entity pToEntity.
     * @param pFromEntity the entity that possibly contains a reference to pToEntity.
     * @param pToEntity the referenced entity.
     * @return whether a reference from pFromEntity to pToEntity exists.
     */
    public static boolean referenceExistsBetweenEntities(Entity pFromEntity, Entity pToEntity) {
        // The match uses equals on the target entity. If two tasks share an entity that references
        // itself, the earlier task warns about the later one.
        for(ForeignAttribute att : pFromEntity.getForeignAttributes()) {
            if(att.getReference().getToEntity().equals(pToEntity)) {
                return true;
            }
        }
        return false;
    }
}
