package com.drarara.mdm.datahub.admin.model;

/**
 * Constant names are the serialized values by default; renaming one breaks workflows that already
 * hold the old name.
 */
public enum WorkflowTaskType {
  AUTHORING_TASK,
  BUILTIN_CANCEL,
  BUILTIN_END,
  BUILTIN_START,
  BUILTIN_SUBMIT;

}
