/*
 * Immutable value describing who is notified when a legacy workflow transition fires: subject and
 * message keys, extra e-mail addresses, and one flag per recipient group relative to the workflow,
 * an admin role, and the previous and next tasks. Instances come from builder(), whose build()
 * first assembles the value with _build() and then checks that the other-task flag comes with a
 * task.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Optional;
import java.util.Set;

/**
 * Notification definition of a legacy workflow transition
 *
 */
@AutoValue
public abstract class LegacyWorkflowTransitionNotificationDefinition {

   public abstract MessageKey subjectKey();

   public abstract MessageKey messageKey();

   public abstract Set<String> customEmails();

   public abstract boolean toPerformersInWorkflow();

   /**
    * When true, build() requires otherTask to be present, so these two properties are set and read
    * together.
    */
   public abstract boolean toPerformersOfOtherTask();
   public abstract Optional<LegacyWorkflowTaskName> otherTask();

   public abstract boolean toMembersOfAdminRole();

   public abstract boolean toMembersOfPreviousTaskAssignedToRole();
   public abstract boolean toMembersOfPreviousTaskAssignerRole();
   public abstract boolean toPerformersOfPreviousTask();
   public abstract boolean toPreviousTaskAssignee();

   public abstract boolean toMembersOfNextTaskAssignedToRole();
   public abstract boolean toMembersOfNextTaskAssignerRole();
   public abstract boolean toPerformersOfNextTask();
   public abstract boolean toNextTaskAssignee();


   public static Builder builder() {
      return new AutoValue_LegacyWorkflowTransitionNotificationDefinition.Builder();
   }

   @AutoValue.Builder
   public static abstract class Builder {
      public abstract Builder subjectKey(MessageKey val);

      public abstract Builder messageKey(MessageKey val);

      public abstract Builder customEmails(Set<String> val);

      public abstract Builder toPerformersInWorkflow(boolean val);

      public abstract Builder toPerformersOfOtherTask(boolean val);
      public abstract Builder otherTask(Optional<LegacyWorkflowTaskName> val);

      public abstract Builder toMembersOfAdminRole(boolean val);

      public abstract Builder toMembersOfPreviousTaskAssignedToRole(boolean val);
      public abstract Builder toMembersOfPreviousTaskAssignerRole(boolean val);
      public abstract Builder toPerformersOfPreviousTask(boolean val);
      public abstract Builder toPreviousTaskAssignee(boolean val);

      public abstract Builder toMembersOfNextTaskAssignedToRole(boolean val);
      public abstract Builder toMembersOfNextTaskAssignerRole(boolean val);
      public abstract Builder toPerformersOfNextTask(boolean val);
      public abstract Builder toNextTaskAssignee(boolean val);

      /**
       * Package-private, so code outside this package can only get instances through build() and
       * its cross-field check.
       */
      abstract LegacyWorkflowTransitionNotificationDefinition _build();

      /**
       * The check runs on the assembled value rather than on builder state, so it sees the final
       * flag and task. Example: toPerformersOfOtherTask(true) with otherTask(Optional.empty())
       * makes checkState throw IllegalStateException with the message below; with the flag false,
       * an empty otherTask is accepted.
       */
      public LegacyWorkflowTransitionNotificationDefinition build() {
         final LegacyWorkflowTransitionNotificationDefinition definition = _build();
         if (definition.toPerformersOfOtherTask()) {
            Preconditions.checkState(definition.otherTask().isPresent(), "otherTask must be present if toPerformersOfOtherTask is true!");
         }
         return definition;
      }
   }
}
