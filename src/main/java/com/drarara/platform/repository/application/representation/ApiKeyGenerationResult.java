package com.drarara.platform.repository.application.representation;

/**
 * A newly generated API key: its name (its prefix) and its token, which is shown once and never
 * stored.
 */
public final class ApiKeyGenerationResult {

	private final String apiKeyName;
	private final String apiKeyToken;

	public ApiKeyGenerationResult(String apiKeyName, String apiKeyToken) {
		this.apiKeyName = apiKeyName;
		this.apiKeyToken = apiKeyToken;
	}

	public String getApiKeyName() {
		return apiKeyName;
	}

	public String getApiKeyToken() {
		return apiKeyToken;
	}
}
