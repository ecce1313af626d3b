/*
 * Builds a tree of task definitions. A group owns one TaskListSupport that creates each child,
 * appends it and hands it back, so callers chain setters on the returned child and can nest groups
 * through addGroupTask. Every add method except addRowValidatorTask simply delegates; that one
 * also attaches a Java plugin. Reads of the children go through the same support object, so adds
 * and reads share its list.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.domain.ApiType;
import com.drarara.platform.engine.domain.IGroupTaskDefinition;
import com.drarara.platform.engine.domain.ITaskDefinition;

import java.util.List;
import java.util.UUID;

/**
 * Task containing an ordered list of child tasks. Every add method appends a new child and returns
 * it for further configuration.
 */
public class GroupTaskDefinition extends AbstractTaskDefinition<GroupTaskDefinition>
    implements IGroupTaskDefinition {

  /**
   * One list per group, created with the instance, so a new group starts with no children.
   */
  private TaskListSupport taskListSupport = new TaskListSupport();

  /**
   * The superclass handles the group's name and UUID; no children are added here.
   */
  public GroupTaskDefinition(String pName, UUID pUUID) {
    super(pName, pUUID);

  }

  /**
   * Read-only view in insertion order. Children added after this call still appear in it.
   */
  @Override
  public List<ITaskDefinition> getTaskDefinitions() {
    return taskListSupport.getTaskDefinitions();
  }

  /**
   * Nothing here checks for repeated names or UUIDs, so two children may share them.
   */
  public GroupTaskDefinition addGroupTask(String pName, UUID pUUID) {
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

  /**
   * A null pPluginID adds the validator with no plugin. Any other value is registered on the child
   * as a JAVA_PLUGIN after the child has been appended.
   */
  public RowValidatorTaskDefinition addRowValidatorTask(String pName, UUID pUUID, String pPluginID) {
    RowValidatorTaskDefinition taskDef = taskListSupport.addRowValidatorTask(pName, pUUID);
    if (pPluginID != null) {
      taskDef.addPlugin(ApiType.JAVA_PLUGIN, pPluginID);
    }
    return taskDef;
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


}
