/*
 * Defines a loop over a variable: it names the variable that holds the iterable and the loop
 * variable, and keeps one child task definition as the loop body. Each set and add method builds a
 * new task of one type, stores it as the only child and returns it so it can be configured.
 * TaskListSupport appends, but these methods overwrite, so calling two of them leaves only the
 * child from the last call. Loops can nest, because the loop-creating methods place a fresh loop
 * definition, with its own child slot, in the body.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.domain.ApiType;
import com.drarara.platform.engine.domain.ITaskDefinition;
import com.drarara.platform.engine.domain.VarLoopTaskDefinition;

import java.util.UUID;

public class VarLoopTaskDefinitionImpl extends AbstractAtomicTaskDefinition<VarLoopTaskDefinitionImpl>
    implements VarLoopTaskDefinition {

  /**
   * Null until one of the methods below is called; each call replaces whatever child was there.
   */
  private ITaskDefinition childTaskDefinition;
  private String iterableVariableName;
  private String loopVariableName;
  
  protected VarLoopTaskDefinitionImpl(String pName, UUID pUUID) {
    super(pName, pUUID);
  }

  @Override
  public ITaskDefinition getChildTaskDefinition() {
    return childTaskDefinition;
  }

  @Override
  public String getIterableVariableName() {
    return iterableVariableName;
  }

  @Override
  public String getLoopVariableName() {
    return loopVariableName;
  }

  /**
   * Only the name is stored here; nothing checks that such a variable exists.
   */
  public VarLoopTaskDefinitionImpl setIterableVariableName(String iterableVariableName) {
    this.iterableVariableName = iterableVariableName;
    return this;
  }
  public VarLoopTaskDefinitionImpl setLoopVariableName(String loopVariableName) {
    this.loopVariableName = loopVariableName;
    return this;
  }
  /**
   * The earlier child, if any, is dropped without notice; the same holds for every method below.
   */
  public GroupTaskDefinition setGroupTask(String pName, UUID pUUID) {
    
    GroupTaskDefinition taskDefinition = new GroupTaskDefinition(pName, pUUID);
    this.childTaskDefinition = taskDefinition;
    return taskDefinition;
  }

  public DBDDLTaskDefinition setDDLTask(String pName, UUID pUUID) {
    DBDDLTaskDefinition taskDefinition = new DBDDLTaskDefinition(pName, pUUID);
    this.childTaskDefinition = taskDefinition;
    return taskDefinition;
    
  }

  public DBUpdateTaskDefinition setUpdateTask(String pName, UUID pUUID) {
    DBUpdateTaskDefinition taskDefinition = new DBUpdateTaskDefinition(pName, pUUID);
    this.childTaskDefinition = taskDefinition;
    return taskDefinition;
  }

  public DBQueryTaskDefinition setQueryTask(String pName, UUID pUUID) {
    DBQueryTaskDefinition taskDefinition = new DBQueryTaskDefinition(pName, pUUID);
    this.childTaskDefinition = taskDefinition;
    return taskDefinition;
  }

  public RowTransformerTaskDefinition setRowTransformerTask(String pName, UUID pUUID) {
    RowTransformerTaskDefinition taskDefinition = new RowTransformerTaskDefinition(pName, pUUID);
    this.childTaskDefinition = taskDefinition;
    return taskDefinition;
  }

  /**
   * A non-null pPluginID registers a Java plugin on the new validator before it becomes the child.
   * With null, no plugin is added here, and the caller can add one later on the returned instance.
   */
  public RowValidatorTaskDefinition setRowValidatorTask(String pName, UUID pUUID, String pPluginID) {
    RowValidatorTaskDefinition taskDefinition = new RowValidatorTaskDefinition(pName, pUUID);
    if (pPluginID != null) {
      taskDefinition.addPlugin(ApiType.JAVA_PLUGIN, pPluginID);
    }
    this.childTaskDefinition = taskDefinition;
    return taskDefinition;
  }

  /**
   * Despite the add prefix, this works like the set methods: it replaces the single child rather
   * than appending.
   */
  public CustomJavaTaskDefinition addCustomJavaTaskDefinition(String pName, UUID pUUID) {
    CustomJavaTaskDefinition taskDefinition = new CustomJavaTaskDefinition(pName, pUUID);
    this.childTaskDefinition = taskDefinition;
    return taskDefinition;
  }

  public DBLoopTaskDefinitionImpl setDBLoopTaskDefinition(String name, UUID uuid) {
    DBLoopTaskDefinitionImpl taskDefinition = new DBLoopTaskDefinitionImpl(name, uuid);
    this.childTaskDefinition = taskDefinition;
    return taskDefinition;
  }

  /**
   * Creates a nested variable loop as the body. Its own child and variable names are set on the
   * returned instance, not on this one.
   */
  public VarLoopTaskDefinitionImpl setVarLoopTaskDefinition(String name, UUID uuid) {
    VarLoopTaskDefinitionImpl taskDefinition = new VarLoopTaskDefinitionImpl(name, uuid);
    this.childTaskDefinition = taskDefinition;
    return taskDefinition;
  }

  public DBLoadTaskDefinitionImpl setLoadTaskDefinition(String name, UUID uuid) {
    DBLoadTaskDefinitionImpl taskDefinition = new DBLoadTaskDefinitionImpl(name, uuid);
    this.childTaskDefinition = taskDefinition;
    return taskDefinition;
  }
  /**
   * Stores the new Groovy task as the body. Its code is still unset until setTaskCode is called on
   * the returned instance.
   */
  public GroovyTaskDefinitionImpl setGroovyTaskDefinition(String name, UUID uuid) {
    GroovyTaskDefinitionImpl taskDefinitionImpl = new GroovyTaskDefinitionImpl(name, uuid);
    this.childTaskDefinition = taskDefinitionImpl;
    return taskDefinitionImpl;
  }

}
