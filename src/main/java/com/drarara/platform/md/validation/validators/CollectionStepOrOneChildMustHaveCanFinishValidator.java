/*
 * Requires that at least one step in the flattened child step list of a collection step can finish
 * its sub-level, adding one message otherwise; objects that are not collection steps get an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Iterator;
import java.util.List;

public class CollectionStepOrOneChildMustHaveCanFinishValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport vRet = new ValidationReport();
		if(pObject instanceof CollectionStep) {
			final CollectionStep step = (CollectionStep) pObject;
			final List<AbstractStep> childs = step.flattenListChildSteps();
			boolean oneChildHasCanFinish = false;

			// The loop stops at the first child whose flag is true, because the condition also
			// tests the found flag; an empty child list leaves the flag false and adds the
			// message.
			for (final Iterator<AbstractStep> iterator = childs.iterator(); iterator.hasNext() && !oneChildHasCanFinish;) {
				final AbstractStep child = iterator.next();
				oneChildHasCanFinish = child.isCanFinishSubLevel();
			}

			if(!oneChildHasCanFinish) {
				vRet.addMessage(ModelValidationMessage.collectionStepOrChildMustHaveCanFinish(step, step.getNameWithPath()));
			}
		}
        return vRet;
	}

}
