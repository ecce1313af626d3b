/*
 * Checks that a SemQL attribute provider built over a two-view model resolves condition paths from
 * a chosen root view. Those paths cover scalar attributes, the to-one reference Workflow from a
 * task to its workflow and the child list UserTasks from a workflow to its tasks. Each test gets a
 * fresh provider through parse, which marks one view-qualified attribute as deprecated. The last
 * test checks that building the model itself refuses a reference to a view outside its list.
 */
package com.drarara.platform.language.semql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.drarara.platform.language.semql.model.attrprovider.SemQLModelAttrExpressionProvider;
import com.drarara.platform.language.semql.model.model.SemQLModel;
import com.drarara.platform.language.semql.model.model.SemQLView;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;

/** SemQL conditions written on the views of a SemQL model (workflow instances and their tasks). */
class SemQLModelAttrExpressionProviderTest {

	private static final SemQLView.Name WORKFLOW = SemQLView.Name.of("WorkflowInstance");
	private static final SemQLView.Name TASK = SemQLView.Name.of("UserTaskInstance");

	/**
	 * The two views point at each other, so a path can run task to workflow by Workflow and back
	 * to the tasks by UserTasks; the third constructor argument holds to-one references and the
	 * fourth child lists, as the conditions below use them.
	 */
	private final SemQLModel model = new SemQLModel(List.of(
			new SemQLView(WORKFLOW, Set.of("Name", "Priority", "OldLabel"), Map.of(), Map.of("UserTasks", TASK)),
			new SemQLView(TASK, Set.of("Assignee", "Status"), Map.of("Workflow", WORKFLOW), Map.of())));

	private ParsingResult<ICondition> parse(SemQLView.Name view, String condition) throws Exception {
		// The deprecated set names attributes qualified by their view, here
		// WorkflowInstance.OldLabel, while conditions write them relative to the root view.
		final SemQLModelAttrExpressionProvider provider = new SemQLModelAttrExpressionProvider(model, view,
				Set.of("WorkflowInstance.OldLabel"));
		return new SemQLParser(provider, TestModel.postgresFunctions(), new BindVariableProvider()).parseCondition(condition);
	}

	@Test
	void resolvesAttributesReferencesAndChildRecordsOfTheView() throws Exception {
		// Inside the any-block, Assignee resolves against the task records reached by
		// Workflow.UserTasks, not against the root task.
		final ParsingResult<ICondition> result = parse(TASK,
				"Status = 'OPEN' and Workflow.Priority = 'HIGH' and any Workflow.UserTasks have (Assignee = 'john')");
		assertFalse(result.hasErrors(), result.messagesDetail());
		// Names are kept as written, relative to their scope, so the nested Assignee appears bare
		// beside the root-relative paths.
		assertEquals(Set.of("Status", "Workflow.Priority", "Workflow.UserTasks", "Assignee"), result.getAttributeNames());
	}

	@Test
	void rejectsAttributesOfAnotherView() throws Exception {
		// Assignee exists only on the task view, so from the workflow root it cannot resolve.
		final ParsingResult<ICondition> result = parse(WORKFLOW, "Assignee = 'john'");
		assertTrue(result.hasErrors());
	}

	@Test
	void flagsDeprecatedAttributes() throws Exception {
		final ParsingResult<ICondition> result = parse(WORKFLOW, "OldLabel is null");
		// The flag is found on the parsed attribute by its text OldLabel, although the deprecated
		// set names it as WorkflowInstance.OldLabel.
		assertTrue(result.getSemQLAttributes().stream().anyMatch(a -> a.getSemQLText().equals("OldLabel") && a.isDeprecated()));
	}

	@Test
	void aReferenceToAnUnknownViewIsRefused() {
		// The only view given references WorkflowInstance, which is not in the list, so the
		// constructor throws.
		assertThrows(IllegalArgumentException.class, () -> new SemQLModel(List.of(
				new SemQLView(TASK, Set.of("Status"), Map.of("Workflow", WORKFLOW), Map.of()))));
	}
}
