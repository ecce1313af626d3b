/*
 * Resolves message keys to localized text from the resource bundle named by BUNDLE_NAME, through
 * one shared LocalizationSupport. Each constant is a bundle key whose value equals its own name,
 * so callers pass keys rather than text. The monitors call getString with the default locale and,
 * where needed, arguments passed on for formatting.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

public class Messages
{

  public static final String STARTING = "STARTING";

  public static final String EVALUATE = "EVALUATE";

  public static final String EVALUATE_RETURN = "EVALUATE_RETURN";

  public static final String CREATE_SQL_STATEMENT = "CREATE_SQL_STATEMENT";

  public static final String JDBC_QUERY = "JDBC_QUERY";

  public static final String JDBC_QUERY_RESULT = "JDBC_QUERY_RESULT";

  public static final String JDBC_UPDATE = "JDBC_UPDATE";

  public static final String ROW_COUNT = "ROW_COUNT";

  public static final String COMMIT = "COMMIT";

  public static final String DATAROW_STARTING = "DATAROW_STARTING";

  public static final String DATAROW_ENDING = "DATAROW_ENDING";

  public static final String ARRAY_FETCH = "ARRAY_FETCH";

  public static final String BATCH_SIZE = "BATCH_SIZE";

  public static final String PLUGIN = "PLUGIN";

  public static final String EXECUTING_BATCH = "EXECUTING_BATCH";

  public static final String STOP = "STOP";

  public static final String EXECUTING_POST = "EXECUTING_POST";

  public static final String POST_FINISHED = "POST_FINISHED";

  public static final String DONE = "DONE";

  public static final String ERROR = "ERROR";

  public static final String WARNING = "WARNING";

  public static final String WARNING_ERROR = "WARNING_ERROR";

  public static final String STOPPED = "STOPPED";


  /**
   * AbstractExecutionMonitor writes this key and JOB_STARTED as string literals instead of using
   * these constants.
   */
  public static final String JOB_FINISHED = "JOB_FINISHED";

  public static final String JOB_STARTED = "JOB_STARTED";



  /**
   * For this package, this gives com.drarara.platform.engine.core.impl.product.messages.
   */
  private static final String BUNDLE_NAME              = Messages.class.getPackage().getName() + ".messages";

  /**
   * Built once when the class loads; this class's loader is used to find the bundle.
   */
  private static final LocalizationSupport sLocalizationSupport =
      new LocalizationSupport(BUNDLE_NAME, Messages.class.getClassLoader());

  /**
   * Private, so the class is used only through its static members.
   */
  private Messages()
  {
  }

  public static String getString(String pKey, Locale pLocale)
  {
    // The form without arguments passes an empty array, not null, to getMessage.
    return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
  }

  public static String getString(String pKey, Locale pLocale, Object... pArgs)
  {
    // The argument order differs here: getMessage takes the key, then the arguments, then the
    // locale.
    return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
  }
}
