/*
 * Owns an ordered list of task definitions and builds them. Each add method constructs one
 * concrete task type from a name and UUID, appends it to the end of the list and returns it. The
 * returned object is the same instance that the list holds, so settings applied after adding are
 * visible through getTaskDefinitions. There is no check on names or UUIDs: adding the same pair
 * twice gives two separate entries.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.domain.ITaskDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class TaskListSupport {
  /**
   * The ArrayList keeps insertion order, which is the order in which tasks are reported.
   */
  private List<ITaskDefinition> taskDefinitions = new ArrayList<>();
  public List<ITaskDefinition> getTaskDefinitions(){
    // An unmodifiable view, not a copy. It reflects tasks added later, but callers cannot add or
    // remove through it; only the add methods below grow the list.
    return Collections.unmodifiableList(this.taskDefinitions);
  }

  /**
   * The pattern is the same for every method: construct, append, then return the new instance for
   * further configuration.
   */
  public GroupTaskDefinition addGroupTask(String pName, UUID pUUID) {
    GroupTaskDefinition taskDef = new GroupTaskDefinition(pName, pUUID);
    taskDefinitions.add(taskDef);
    return taskDef;
  }


  public DBDDLTaskDefinition addDDLTask(String pName, UUID pUUID) {
    DBDDLTaskDefinition taskDef = new DBDDLTaskDefinition(pName, pUUID);
    taskDefinitions.add(taskDef);
    return taskDef;
  }

  public DBUpdateTaskDefinition addUpdateTask(String pName, UUID pUUID) {
    DBUpdateTaskDefinition taskDef = new DBUpdateTaskDefinition(pName, pUUID);
    taskDefinitions.add(taskDef);
    return taskDef;
  }

  public DBQueryTaskDefinition addQueryTask(String pName, UUID pUUID) {
    DBQueryTaskDefinition taskDef = new DBQueryTaskDefinition(pName, pUUID);
    taskDefinitions.add(taskDef);
    return taskDef;
  }

  public RowTransformerTaskDefinition addRowTransformerTask(String pName, UUID pUUID){
    RowTransformerTaskDefinition taskDef = new RowTransformerTaskDefinition(pName, pUUID);
    taskDefinitions.add(taskDef);
    return taskDef;
  }

  public RowValidatorTaskDefinition addRowValidatorTask(String pName, UUID pUUID){
    RowValidatorTaskDefinition taskDef = new RowValidatorTaskDefinition(pName, pUUID);
    taskDefinitions.add(taskDef);
    return taskDef;
  }

  public CustomJavaTaskDefinition addCustomJavaTaskDefinition(String pName, UUID pUUID){
    CustomJavaTaskDefinition taskDef = new CustomJavaTaskDefinition(pName, pUUID);
    taskDefinitions.add(taskDef);
    return taskDef;
  }

  public DBLoopTaskDefinitionImpl addDBLoopTaskDefinition(String name, UUID uuid) {
    DBLoopTaskDefinitionImpl taskDefinitionImpl = new DBLoopTaskDefinitionImpl(name, uuid);
    taskDefinitions.add(taskDefinitionImpl);
    return taskDefinitionImpl;
  }

  public VarLoopTaskDefinitionImpl addVarLoopTaskDefinition(String name, UUID uuid) {
    VarLoopTaskDefinitionImpl taskDefinitionImpl = new VarLoopTaskDefinitionImpl(name, uuid);
    taskDefinitions.add(taskDefinitionImpl);
    return taskDefinitionImpl;
  }

  public DBLoadTaskDefinitionImpl addLoadTaskDefinition(String name, UUID uuid) {
    DBLoadTaskDefinitionImpl taskDefinitionImpl = new DBLoadTaskDefinitionImpl(name, uuid);
    taskDefinitions.add(taskDefinitionImpl);
    return taskDefinitionImpl;
  }
  public GroovyTaskDefinitionImpl addGroovyTaskDefinition(String name, UUID uuid) {
    GroovyTaskDefinitionImpl taskDefinitionImpl = new GroovyTaskDefinitionImpl(name, uuid);
    taskDefinitions.add(taskDefinitionImpl);
    return taskDefinitionImpl;
  }
}
