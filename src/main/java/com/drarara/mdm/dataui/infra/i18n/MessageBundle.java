/*
 * Holds the translated messages of one data location, grouped by locale and then by key, built
 * through a mutable Builder and frozen into immutable maps. The builder merges repeated
 * addMessages calls for the same locale, with later values winning per key. Lookups go through
 * getLocalizedStringWithFallback, which asks this bundle for each candidate locale, and an
 * IllegalStateException from that utility becomes a MissingMessageException.
 */
package com.drarara.mdm.dataui.infra.i18n;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.i18n.LocaleFallbackUtil.getLocalizedStringWithFallback;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.i18n.LocaleFallbackUtil.LocalizedStringSource;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageBundle {
	
	public static class Builder {
		private final DataLocationName dloc;
		private Map<Locale, Map<String, String>> messages = new HashMap<>();

		public Builder(DataLocationName dloc) {
			this.dloc = Preconditions.checkNotNull(dloc, "dloc must not be null");
		}

		public Builder addMessages(Locale locale, Map<String, String> messages) {
			Preconditions.checkNotNull(locale);
			Preconditions.checkNotNull(messages);
			if (this.messages.containsKey(locale)) {
				// Copying the caller's map keeps later changes to it out of the builder. For a
				// locale already added, putAll overwrites keys present in both maps: adding
				// {a=1,b=2} and then {b=3} leaves {a=1,b=3}.
				this.messages.get(locale).putAll(new HashMap<>(messages));
			} else {
				this.messages.put(locale, new HashMap<>(messages));
			}
			return this;
		}
		
		public MessageBundle build() {
			final ImmutableMap.Builder<Locale, ImmutableMap<String, String>> messagesBuilder = ImmutableMap.builder();
			for (Locale l: messages.keySet()) {
				// ImmutableMap.copyOf snapshots each locale's map, so calling addMessages after
				// build does not alter a built bundle. A null key or value in the added messages
				// makes build fail.
				messagesBuilder.put(l, ImmutableMap.copyOf(messages.get(l)));
			}
			return new MessageBundle(dloc, messagesBuilder.build());
		}		
	}

	public static Builder builder(DataLocationName dloc) {
		return new Builder(dloc);
	}

	private final Logger logger = LoggerFactory.getLogger(getClass());
	private final DataLocationName dloc;
	private final ImmutableMap<Locale, ImmutableMap<String, String>> messages;

	private MessageBundle(DataLocationName dloc, ImmutableMap<Locale, ImmutableMap<String, String>> messages) {
		this.dloc = checkNotNull(dloc);
		this.messages = checkNotNull(messages);
	}

	public DataLocationName getDataLocation() {
		return dloc;
	}

	/**
	 * Only key is checked for null; locale is passed as it is to the fallback utility.
	 */
	public String getMessage(String key, Locale locale) throws MissingMessageException {
		checkNotNull(key, "key must not be null");

		try {
			if (logger.isTraceEnabled()) {
				logger.trace("Resolving message key '{}' for Locale '{}'", key, locale);
			}
			return getLocalizedStringWithFallback(locale, new LocalizedStringSource() {
				@Override
				public String getLocalizedString(Locale locale) {
					if (!messages.containsKey(locale) || !messages.get(locale).containsKey(key)) {
						return null;
					} else {
						if (logger.isTraceEnabled()) {
							logger.trace("Message key '{}' resolved with Locale '{}'", key, locale);
						}
						return messages.get(locale).get(key);
					}
				}
			});
		} catch (IllegalStateException e) {
			// Only IllegalStateException is translated, and it is kept as the cause of the
			// MissingMessageException.
			throw new MissingMessageException(String.format("No i18n message found for key '%s'", key), e);
		}
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		for (Locale l: messages.keySet()) {
			builder.append("Messages for locale '").append(l).append("':\n\r");
			for (Entry<String, String> msg: messages.get(l).entrySet()) {
				builder.append(msg.getKey()).append("=").append(msg.getValue()).append("\n\r");
			}
		}
		return builder.toString();
	}
}
