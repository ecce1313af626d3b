package com.drarara.platform.engine.core.impl.scripting;

import com.drarara.commons.util.groovy.GroovyScriptService;
import com.drarara.platform.engine.core.impl.product.ConnectionManager;

import java.util.Map;

/**
 * Scripting engine using cached class.
 * 
 * Each call to the {@link AbstractGroovyShellScriptingEngine#evaluate(String) } method is compiled
 * and cached to improve execution performance.
 *
 */
public class CachedGroovyScriptEngine extends AbstractGroovyShellScriptingEngine {

  private GroovyScriptService mGroovyService;

  /**
   * Creates the scripting engine by this class. <code>pGroovyService</code>
   * is the service used to access to the script engine
   *
   * @param pGroovyService
   */
  public CachedGroovyScriptEngine(GroovyScriptService pGroovyService, Map<String, Object> context, ConnectionManager connectionManager) {
    super(context, connectionManager);
    mGroovyService = pGroovyService;
  }

  /**
   * @see IScriptingEngine#evaluateBoolean(String)
   */
  @Override
  public boolean evaluateBoolean(String pExpression) {
    // Any non-Boolean result counts as false, including null, 1 or the string "true".
    Object res = mGroovyService.evaluate(pExpression, mGroovyBinding);
    if (res instanceof Boolean) {
      return (Boolean) res;
    }
    else {
      return false;
    }
  }

  /**
   * @see IScriptingEngine#evaluate(String)
   */
  @Override
  public void evaluate(String pExpression) {
    // The result is discarded; a script reports back only through bound variables such as
    // engine.stop.
    mGroovyService.evaluate(pExpression, mGroovyBinding);
  }

}
