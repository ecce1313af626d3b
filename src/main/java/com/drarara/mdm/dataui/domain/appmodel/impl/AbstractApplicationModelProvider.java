package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.cache.LoadingCacheUtil;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.infra.i18n.MessageBundleLoader;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class of {@link CachingApplicationModelProvider} which defines DataLoction based ApplicationModel retrieval
 * and caching.
 * <p>
 * The provider builds {@link ApplicationModel} instances given a {@link DataLocationName} and a {@link ApplicationName}.
 * <p>
 * A {@link MessageBundleLoader} implementation should be passed to this provider implementation. It is used to load the message bundle
 * of a DataLocation before an ApplicationModel is retrieved from this provider
 * <p>
 * The internal cache specification can be set with the JVM-level {@link SystemProperties} property
 * mdm.dataui.domain.appmodel.security.cachespec (by default, at most 50 entries are kept).
 */
@ParametersAndReturnValuesAreNonnullByDefault
public abstract class AbstractApplicationModelProvider implements CachingApplicationModelProvider {
	
	/**
	 * Cache key for one application in one data location. Both parts must be non-null.
	 */
	@AutoValue
	protected static abstract class ApplicationModelKey{
		public static ApplicationModelKey create( DataLocationName dlocName, ApplicationName appName ){
			// Argument order differs: create takes the data location first, but the value
			// constructor takes the application name first.
			return new AutoValue_AbstractApplicationModelProvider_ApplicationModelKey(appName, dlocName  );
		}
		
		public abstract ApplicationName getAppName();
		public abstract DataLocationName getDlocName();
	}
	
	private final LoadingCache<ApplicationModelKey, ApplicationModel> applicationModels;
	
	// @formatter:off
	private static CacheBuilder<Object, Object> cacheBuilder( ){
		// By default at most 50 models are kept. The named system property can supply another
		// cache spec.
		return SystemProperties
				.cacheBuilderSpecProperty("mdm.dataui.domain.appmodel.security.cachespec", 
								CacheBuilder.newBuilder( ).maximumSize( 50 ) );
	}
	// @formatter:on
	
	/** Loads the message bundle of a DataLocation before its ApplicationModel is retrieved **/
	private final MessageBundleLoader messageBundleLoader;
	protected final Logger logger= LoggerFactory.getLogger( getClass( ) );
	
	protected AbstractApplicationModelProvider(MessageBundleLoader messageBundleLoader) {
		this.messageBundleLoader = Preconditions.checkNotNull(messageBundleLoader, "messageBundleLoader must not be null");
		
		// Models are built lazily on first request through createApplicationModel. The cache keeps
		// one model per key until it is evicted or invalidated.
		this.applicationModels= cacheBuilder( )
				.build( new CacheLoader<ApplicationModelKey, ApplicationModel>( ) {

			@Override
			public ApplicationModel load( ApplicationModelKey cacheKey ) {
				logger.debug( "Creating ApplicationModel for {}/{}", cacheKey.getDlocName( ), cacheKey.getAppName( ) );
				final ApplicationModel applicationModel= createApplicationModel( cacheKey.getDlocName() ,cacheKey.getAppName( ) );

				logger.debug( "ApplicationModel created for {}/{}", cacheKey.getDlocName( ), cacheKey.getAppName( ) );
				return applicationModel;
			}

		} );
	}
	
	/**
	 * The message bundle is loaded only when the registry lacks it. Invalidating models does not
	 * touch the registry, so a rebuilt model reuses the loaded bundle.
	 */
	@Override
	public ApplicationModel getApplicationModel(DataLocationName dlocName, ApplicationName appName) {
		
		// Load message bundle if not present
		if( !messageBundleLoader.getRegistry( ).containsMessageBundle( dlocName ) ) {
			// The bundle is loaded before the cache lookup so that the data location's messages
			// are in the registry when the model is created.
			messageBundleLoader.loadMessageBundle( dlocName );
		}
		
		// Load application model 
		return LoadingCacheUtil.getUncheckedUnwrappingExceptions(this.applicationModels, ApplicationModelKey.create(
				dlocName,
				appName));
	}
	
	@Override
	public boolean isApplicationModelLoaded( DataLocationName dlocName , ApplicationName appName) {
		Objects.requireNonNull( dlocName);
		Objects.requireNonNull( appName);
		// This looks up the map view, so checking never triggers a load.
		return this.applicationModels.asMap( ).containsKey( ApplicationModelKey.create( dlocName , appName ) );
	}

	@Override
	public void invalidateApplicationModels(DataLocationName dlocName) {
		if ( logger.isDebugEnabled( ) ) {
			logger.debug( "Invalidate ApplicationModel on DataLocation '{}'", dlocName );
		}
		// Matching keys are copied into a list first, so the cache is not changed while its key
		// set is being streamed. Models of other data locations stay cached.
		final List<ApplicationModelKey> toInvalidate= this.applicationModels.asMap( ).keySet( ).stream( )
				.filter(key -> key.getDlocName( ).equals( dlocName ) )
				.collect( Collectors.toList( ) );
		
		this.applicationModels.invalidateAll( toInvalidate );
	}
	
	/**
	 * Called when an {@link ApplicationModel} must be created (non-cached values).
	 */
	protected abstract ApplicationModel createApplicationModel( DataLocationName dlocName , ApplicationName appName );
	
}
