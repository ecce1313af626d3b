package com.drarara.platform.repository.application.command;

import com.google.auto.value.AutoValue;

/**
 * Removes the API key of that prefix.
 */
@AutoValue
public abstract class RemoveApiKeyCommand {

	public abstract String keyPrefix();

	public static RemoveApiKeyCommand from(String keyPrefix) {
		return new AutoValue_RemoveApiKeyCommand(keyPrefix);
	}
}
