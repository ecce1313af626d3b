/*
 * Represents one job: a name, a UUID, a set of parameter names and an ordered list of task
 * definitions. Each add method hands its work to one TaskListSupport, which creates the task,
 * appends it and returns it. The caller can then keep configuring that same instance with its
 * chained setters. getTaskDefinitions shows tasks in the order they were added, through a
 * read-only view.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.ITaskDefinition;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class JobDefinition implements IJobDefinition {

  private String mName;
  /**
   * Being a HashSet, adding the same parameter name twice keeps one entry, and iteration order is
   * not the order of insertion.
   */
  private Set<String> mJobParamsName = new HashSet<>();
  /**
   * The only holder of this job's tasks; every add method and getTaskDefinitions go through it.
   */
  private TaskListSupport taskListSupport = new TaskListSupport();

  private UUID mUUID;

  public GroupTaskDefinition addGroupTask(String pName, UUID pUUID){
    return taskListSupport.addGroupTask(pName, pUUID);
  }

  public DBDDLTaskDefinition addDDLTask(String pName, UUID pUUID) {
    return taskListSupport.addDDLTask(pName, pUUID);
  }

  public DBUpdateTaskDefinition addUpdateTask(String pName, UUID pUUID) {
    return taskListSupport.addUpdateTask(pName, pUUID);
  }

  public DBQueryTaskDefinition addQueryTask(String pName, UUID pUUID) {
    return taskListSupport.addQueryTask(pName, pUUID);
  }

  public RowTransformerTaskDefinition addRowTransformerTask(String pName, UUID pUUID) {
    return taskListSupport.addRowTransformerTask(pName, pUUID);
  }

  public RowValidatorTaskDefinition addRowValidatorTask(String pName, UUID pUUID) {
    return taskListSupport.addRowValidatorTask(pName, pUUID);
  }

  public CustomJavaTaskDefinition addCustomJavaTaskDefinition(String pName, UUID pUUID) {
    return taskListSupport.addCustomJavaTaskDefinition(pName, pUUID);
  }

  public DBLoopTaskDefinitionImpl addDBLoopTaskDefinition(String name, UUID uuid) {
    return taskListSupport.addDBLoopTaskDefinition(name, uuid);
  }

  public VarLoopTaskDefinitionImpl addVarLoopTaskDefinition(String name, UUID uuid) {
    return taskListSupport.addVarLoopTaskDefinition(name, uuid);
  }

  public DBLoadTaskDefinitionImpl addLoadTaskDefinition(String name, UUID uuid) {
    return taskListSupport.addLoadTaskDefinition(name, uuid);
  }
  
  public GroovyTaskDefinitionImpl addGroovyTaskDefinition(String name, UUID uuid) {
    return taskListSupport.addGroovyTaskDefinition(name, uuid);
  }


  public JobDefinition(String pName, UUID pUUID) {
    this.mName = pName;
    this.mUUID = pUUID;
  }

  
  @Override
  public String getName() {
    return mName;
  }

  
  @Override
  public List<ITaskDefinition> getTaskDefinitions() {
    return taskListSupport.getTaskDefinitions();
  }

  
  @Override
  public Set<String> getJobParamsName() {
    // Returns the live set itself, not a copy, so a caller that changes it changes this job's
    // parameters.
    return mJobParamsName;
  }

  public void addJobParamName(String pParamName) {
    mJobParamsName.add(pParamName);
  }

  /**
   * Replaces the contents rather than merging. Because clear runs first, a null argument leaves
   * the set empty before addAll throws NullPointerException.
   */
  public void setJobParamsName(Collection<String> pJobParamsName) {
    mJobParamsName.clear();
    mJobParamsName.addAll(pJobParamsName);
  }

  @Override
  public UUID getJobDefUUID() {
    return mUUID;
  }
  @Override
  public String toString() {
    // For example, a job named load gives "load[" followed by the UUID's standard text form and
    // "]".
    return mName+"[" +mUUID+"]";
  }
}
