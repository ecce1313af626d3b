package com.drarara.mdm.dataui.domain.appmodel.i18n;

import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.infra.i18n.MessageBundleLoader;
import com.drarara.mdm.dataui.infra.i18n.MessageBundleRegistry;
import com.drarara.mdm.dataui.infra.i18n.MissingMessageException;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple {@link MessageSource} implementation, backed by the {@link MessageBundleRegistry} of a
 * {@link MessageBundleLoader}, which loads a data location's bundle on its first lookup (and again
 * after a model change has removed it).
 * <p>
 *  If a message couldn't be looked up, the assigned key is used as a fall back.
 */
public class DefaultMessageSource implements MessageSource {

	private final Logger logger= LoggerFactory.getLogger( getClass( ) );
	private final MessageBundleLoader messageBundleLoader;
	private final MessageBundleRegistry messageBundleRegistry;
	
	public DefaultMessageSource( MessageBundleLoader messageBundleLoader ) {
		this.messageBundleLoader= Preconditions.checkNotNull( messageBundleLoader, "messageBundleLoader must not be null" );
		this.messageBundleRegistry= messageBundleLoader.getRegistry( );
	}
	
	@Override
	public String getMessage( MessageKey key, Locale locale ) throws MissingMessageException {
		Preconditions.checkNotNull( key , "key must not be null");
		// Load message bundle if not present (a model change removes it)
		if( !messageBundleRegistry.containsMessageBundle( key.getDataLocation( ) ) ) {
			messageBundleLoader.loadMessageBundle( key.getDataLocation( ) );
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
