package com.drarara.mdm.dataui.domain.valuesources;

import com.drarara.mdm.datahub.dataaccess.ExpressionSet;

/**
 * <p>The ValueSource interface aims at defining an object that will contain the specific data related to one or several fields.</p>
 * <p>A value source may be made up of other ValueSources, as references are.<br>
 *  This interface provides means to get the underlying value expressions of a value source.</p>
 */
public interface ValueSource {

   /**
    * Returns the expressions held by this value source.
    *
    * @return an ExpressionSet.
    */
   public ExpressionSet getExpressions();
}
