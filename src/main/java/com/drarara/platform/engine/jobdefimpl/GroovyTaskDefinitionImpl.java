/*
 * Holds the Groovy source text of an atomic task as a plain string. A chained setter stores the
 * text and getTaskCode returns it unchanged.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.domain.GroovyTaskDefinition;

import java.util.UUID;

public class GroovyTaskDefinitionImpl  extends AbstractAtomicTaskDefinition<GroovyTaskDefinition>  implements GroovyTaskDefinition{

  /**
   * Null until setTaskCode is called.
   */
  private String groovyCode;

  protected GroovyTaskDefinitionImpl(String name, UUID uuid) {
    super(name, uuid);
  }

  @Override
  public String getTaskCode() {
    return this.groovyCode;
  }
  
  public GroovyTaskDefinitionImpl setTaskCode(String code) {
    this.groovyCode = code;
    return this;
  }

}
