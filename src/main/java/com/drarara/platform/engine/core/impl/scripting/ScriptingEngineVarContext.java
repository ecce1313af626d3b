package com.drarara.platform.engine.core.impl.scripting;

import java.util.HashMap;
import java.util.Map;

/**
 * The variable named 'context' accessible from the scripts.
 * 
 *
 */
class ScriptingEngineVarContext {

  // The context properties that can be accessed
  // from within scripts.
  private Map<String,Object> context=new HashMap<>();
  
  /**
   * Entries are copied, so later changes to the caller's map are not seen by scripts; a null map
   * throws NullPointerException.
   */
  public ScriptingEngineVarContext(Map<String,Object> context) {
    this.context.putAll(context);
  }
  
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("context[");
    stringBuilder.append(context);
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
  
  /**
   * Gives null both for an absent name and for a name mapped to null.
   */
  public Object get(String name) {
    return context.get(name);
  }

}
