/*
 * Reacts to data location model change events posted on a Guava EventBus by dropping cached data
 * tied to that data location: the message bundle, the application models and the application doc
 * model. The constructor registers the instance with the bus, so building it is enough for
 * handleEvent to receive events; the bus itself is not kept in a field. The DataLocationName
 * carried by each event drives all three invalidations.
 */
package com.drarara.mdm.dataui.infra.eventhandling;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.events.DataLocationModelChangedEvent;
import com.drarara.mdm.dataui.domain.appmodel.impl.CachingApplicationModelProvider;
import com.drarara.mdm.dataui.domain.doc.model.CachingApplicationDocModelProvider;
import com.drarara.mdm.dataui.infra.i18n.MessageBundleRegistry;

import javax.annotation.ParametersAreNonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the required behavior following a data location model update.
 * <p>
 * It ensures caches (including the application model, i18n message bundles...) are invalidated or updated.
 * </p>
 *
 */
@ParametersAreNonnullByDefault
public class DataLocationModelChangedEventHandler {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final CachingApplicationModelProvider applicationModelRegistry;
    private final MessageBundleRegistry messageBundleRegistry;
    private final CachingApplicationDocModelProvider applicationDocModelProvider;

    public DataLocationModelChangedEventHandler(EventBus eventBus,
                                                CachingApplicationModelProvider applicationModelRegistry, MessageBundleRegistry messageBundleRegistry,
                                                CachingApplicationDocModelProvider applicationDocModelProvider) {
        checkNotNull(eventBus);
        this.applicationModelRegistry = checkNotNull(applicationModelRegistry);
        this.messageBundleRegistry = checkNotNull(messageBundleRegistry);
        this.applicationDocModelProvider = checkNotNull(applicationDocModelProvider);

        // Registration comes after every field is assigned, so a handler the bus invokes sees all
        // three collaborators set.
        eventBus.register(this);
    }

    @Subscribe
    public void handleEvent(DataLocationModelChangedEvent event) {
        checkNotNull(event);
        DataLocationName dataLocationName = event.getDataLocationName();

        // The default registry's removeMessageBundle throws IllegalArgumentException for a
        // location with no registered bundle, so this check lets events for locations whose bundle
        // was never loaded pass through.
        if (messageBundleRegistry.containsMessageBundle(dataLocationName)) {
            messageBundleRegistry.removeMessageBundle(dataLocationName);
        }

        // The model caches are invalidated unconditionally; whether anything was cached for this
        // location is left to the providers.
        applicationModelRegistry.invalidateApplicationModels(dataLocationName);
        applicationDocModelProvider.invalidateApplicationDocModel(dataLocationName);

        logger.debug("Clear cache for {}", dataLocationName.nameString());
    }

}
