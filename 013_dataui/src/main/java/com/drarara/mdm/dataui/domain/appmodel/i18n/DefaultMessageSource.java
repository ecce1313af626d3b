package com.drarara.mdm.dataui.domain.appmodel.i18n;

import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.infra.i18n.MessageBundleRegistry;
import com.drarara.mdm.dataui.infra.i18n.MissingMessageException;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple {@link MessageSource} implementation, backed by a {@link MessageBundleRegistry}.
 * This implementation is initialized with a {@link MessageBundleRegistry} that must be
 * populated before a lookup can be performed.
 * <p>
 *  If a message couldn't be looked up, the assigned key is used as a fall back.
 */
public class DefaultMessageSource implements MessageSource {

	private final Logger logger= LoggerFactory.getLogger( getClass( ) );
	private final MessageBundleRegistry messageBundleRegistry;
	
	public DefaultMessageSource( MessageBundleRegistry messageBundleRegistry ) {
		this.messageBundleRegistry= Preconditions.checkNotNull( messageBundleRegistry, "messageBundleRegistry must not be null" );
	}
	
	@Override
	public String getMessage( MessageKey key, Locale locale ) throws MissingMessageException {
		Preconditions.checkNotNull( key , "key must not be null");
		// This is checked first so that an unloaded bundle fails with IllegalStateException
		// instead of being hidden by the key fallback below.
		if( !messageBundleRegistry.containsMessageBundle( key.getDataLocation( ) ) ) {
			throw new IllegalStateException( String.format( "MessageBundle for DataLocation '%s' not loaded",  key.getDataLocation( ) ) );
		}
		try {
			return messageBundleRegistry.getMessageBundle(key.getDataLocation()).getMessage( key.getKey() , locale );
		} catch ( MissingMessageException e ) {
			// A missing message inside a loaded bundle is not an error for callers. It is logged
			// with its cause, and the raw key text is returned as the display string.
			logger.warn( String.format( "Message for key [%s] is missing from localized message bundle. Key value is returned instead", key), e );
			return key.getKey( ); //fallback on key
		}
	}
}
