package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.IGroupTaskDefinition;

import java.util.List;

/**
 * <p>Group task IRuntime implementation. </p>
 * For now, a group task does not have any additional functionalities compared to the abstract group runtime task implementation.
 *
 */
public class GroupTaskImpl extends AbstractGroupTaskImpl {

  /**
   * Children are passed unchanged to the abstract group implementation. This class adds no
   * behaviour of its own.
   */
  public GroupTaskImpl(final IGroupTaskDefinition taskDefinition, final List<IRuntimeTask<?>> pChilds) {
    super(taskDefinition, pChilds);
  }

  /**
   * The name comes straight from the group definition.
   */
  public String getName() {
    return taskDefinition.getName();
  }


  @Override
  public IGroupTaskDefinition getTaskDefinition() {
    return taskDefinition;
  }

}
