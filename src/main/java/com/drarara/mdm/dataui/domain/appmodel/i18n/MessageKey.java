/*
 * Defines the message key value type. create builds a key from a string and a data location, then
 * returns the canonical instance from a weak interner. Equal keys therefore share one object,
 * which can be garbage collected once nothing else uses it.
 */
package com.drarara.mdm.dataui.domain.appmodel.i18n;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.drarara.mdm.core.domain.DataLocationName;

/**
 * Key for i18n message. Is attached to a DataLocation
 */
@AutoValue
public abstract class MessageKey{
	
	private static final Interner<MessageKey> interner = Interners.newWeakInterner(); 
	
	public static MessageKey create( String key, DataLocationName dloc ){
		return interner.intern( new AutoValue_MessageKey( key , dloc ) );
	}
	
	public abstract String getKey();
	public abstract DataLocationName getDataLocation();
	
	@Override @Memoized
	public abstract int hashCode( );
}
