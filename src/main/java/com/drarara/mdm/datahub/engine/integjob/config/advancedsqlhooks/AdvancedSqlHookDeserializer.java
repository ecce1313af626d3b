/*
 * Turns the JSON object for advanced SQL hooks into an AdvancedSqlHooks value. The whole object is
 * first read into a tree. Then the optional lists of task insertions, modifications and deletions
 * are each looked up by key and bound separately through the parser's codec. A missing key yields
 * the shared empty-list constant from AdvancedSqlHooks, so an absent section never becomes null,
 * and keys other than these three are not read.
 */
package com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.common.collect.ImmutableList;

import java.io.IOException;

public class AdvancedSqlHookDeserializer extends StdDeserializer<AdvancedSqlHooks> {

    private static final String TASK_INSERTIONS = "taskInsertions";
    private static final String TASK_MODIFICATIONS = "taskModifications";
    private static final String TASK_DELETIONS = "taskDeletions";

    public AdvancedSqlHookDeserializer() {
        this(null);
    }

    public AdvancedSqlHookDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public AdvancedSqlHooks deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {

        // Reading the object into a tree once lets each section be looked up by name in any order,
        // instead of consuming the stream token by token.
        ObjectCodec codec = parser.getCodec();
        TreeNode ruleNode = codec.readTree(parser);
        ImmutableList<TaskInsertion> taskInsertions = parseTaskInsertions(codec, ruleNode);
        ImmutableList<TaskModification> taskModifications = parseTaskModifications(codec, ruleNode);
        ImmutableList<TaskDeletion> taskDeletions = parseTaskDeletions(codec, ruleNode);

        return new AdvancedSqlHooks(taskInsertions, taskModifications, taskDeletions);
    }


    private ImmutableList<TaskInsertion> parseTaskInsertions(ObjectCodec codec, TreeNode ruleNode) throws IOException {
        TreeNode taskInsertions = ruleNode.get(TASK_INSERTIONS);
        if (taskInsertions == null) {
            return AdvancedSqlHooks.NO_TASK_INSERTIONS;
        }

        // Re-parses only this subtree so that each element is bound as a TaskInsertion through its
        // setters and their null checks; an empty JSON array gives an empty list.
        return taskInsertions.traverse(codec).readValueAs(new TypeReference<ImmutableList<TaskInsertion>>() {});

    }

    private ImmutableList<TaskModification> parseTaskModifications(ObjectCodec codec, TreeNode ruleNode) throws IOException {
        TreeNode taskModifications = ruleNode.get(TASK_MODIFICATIONS);
        if (taskModifications == null) {
            return AdvancedSqlHooks.NO_TASK_MODIFICATIONS;
        }

        // Uses the same lookup and binding as for insertions, but for TaskModification elements
        // under the modifications key.
        return taskModifications.traverse(codec).readValueAs(new TypeReference<ImmutableList<TaskModification>>() {
        });
    }


    private ImmutableList<TaskDeletion> parseTaskDeletions(ObjectCodec codec, TreeNode ruleNode) throws IOException {
        TreeNode taskDeletions = ruleNode.get(TASK_DELETIONS);
        if (taskDeletions == null) {
            return AdvancedSqlHooks.NO_TASK_DELETIONS;
        }

        // Deletions are bound last, and a missing key gives the shared empty deletions list.
        return taskDeletions.traverse(codec).readValueAs(new TypeReference<ImmutableList<TaskDeletion>>() {
        });
    }


}
