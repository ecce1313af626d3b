/*
 * Warns when a model job orders its tasks so that a task's entity holds a foreign reference to the
 * entity of a later task. Tasks are first sorted by their position in the job. Each task is then
 * tested against every later one with referenceExistsBetweenEntities, and each matching pair adds
 * one warning.
 */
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

public class ModelJobTasksOrderingValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		// Any other input throws instead of returning an empty report.
		if (!(pObject instanceof ModelJob)) {
			throw new IllegalArgumentException("Instance of ModelJob expected");
		}

		final ModelJob job = (ModelJob) pObject;
		final ValidationReport report = new ValidationReport();

		final List<ModelJobTask> tasks = createListOfTaskOrderedByPosInJob(job);

		for (int i = 0; i < tasks.size(); i++) {

			final Entity toEntity = tasks.get(i).getEntity();

			// Only later tasks are checked. For example, with three sorted tasks A, B and C, the
			// pairs tested are A-B, A-C and B-C, each in that direction.
			final List<ModelJobTask> nextTasks = tasks.subList(i + 1, tasks.size());

			for (final ModelJobTask nt : nextTasks) {
				if (referenceExistsBetweenEntities(toEntity, nt.getEntity())) {
					report.addMessage(ModelValidationMessage.warnTaskOrderingInModelJob(job, tasks.get(i), nt));
				}
			}
		}

		return report;
	}

	/**
	 * Copies the job's tasks into a new list and sorts that list by posInJob, so the job's own
	 * collection is not reordered. The comparison of positions is delegated to
	 * ObjectUtils.defaultCompare.
	 */
	public static List<ModelJobTask> createListOfTaskOrderedByPosInJob(ModelJob pModelJob) {
		final List<ModelJobTask> orderedTasks = new ArrayList<ModelJobTask>(pModelJob.getModelTasks());
		Collections.sort(orderedTasks, new Comparator<ModelJobTask>() {
			public int compare(ModelJobTask pO1, ModelJobTask pO2) {
				return ObjectUtils.defaultCompare(pO1.getPosInJob(), pO2.getPosInJob());
			}
		});
		return orderedTasks;
	}

	/**
	 * Returns true at the first foreign attribute of the first entity whose reference points to
	 * the second entity. Returns false when no attribute does, including when the first entity has
	 * no foreign attributes.
	 */
	public static boolean referenceExistsBetweenEntities(Entity pFromEntity, Entity pToEntity) {
		for (final ForeignAttribute att : pFromEntity.getForeignAttributes()) {
			if (att.getReference().getToEntity().equals(pToEntity)) {
				return true;
			}
		}
		return false;
	}
}
