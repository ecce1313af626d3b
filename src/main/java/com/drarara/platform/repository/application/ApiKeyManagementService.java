package com.drarara.platform.repository.application;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.idm.core.apikey.ApiKeyToken;
import com.drarara.platform.repository.application.command.NewApiKeyCommand;
import com.drarara.platform.repository.application.command.RemoveApiKeyCommand;
import com.drarara.platform.repository.application.command.ReplaceApiKeysCommand;
import com.drarara.platform.repository.application.command.UpdateApiKeyCommand;
import com.drarara.platform.repository.application.representation.ApiKeyGenerationResult;
import com.drarara.platform.repository.application.representation.ApiKeyRepresentation;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ApiKey;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Lists, generates, replaces, updates and removes the API keys of the repository.
 * <p>
 * A generated token is {@code <prefix>.<secret>}: the prefix (8 characters) names the key, the
 * secret (32 characters) is only given once; the key stores the Base64 SHA-256 hash of the whole
 * token, with encoding type {@value #ENCODING_TYPE}.
 */
public class ApiKeyManagementService {

	public static final String ENCODING_TYPE = "SHA-256";

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final IRepositoryConfiguredMDAProvider mdaProvider;
	private final SecureRandom random = new SecureRandom();

	public ApiKeyManagementService(IRepositoryConfiguredMDAProvider mdaProvider) {
		this.mdaProvider = mdaProvider;
	}

	private IWorkUnit workUnit(String user) {
		return mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID).createWorkUnit(user);
	}

	public List<ApiKeyRepresentation> listApiKeys() {
		try (IWorkUnit wu = workUnit("READONLY")) {
			return wu.getObjects(ApiKey.class, null).stream().map(ApiKeyManagementService::represent).toList();
		}
	}

	public List<String> listApiKeysNames() {
		try (IWorkUnit wu = workUnit("READONLY")) {
			return wu.getObjects(ApiKey.class, null).stream().map(ApiKey::getKeyPrefix).sorted().toList();
		}
	}

	public Optional<ApiKeyRepresentation> getApiKeyWithPrefix(String keyPrefix) {
		try (IWorkUnit wu = workUnit("READONLY")) {
			return find(wu, keyPrefix).map(ApiKeyManagementService::represent);
		}
	}

	/**
	 * The key of a token that a client sends ({@code <prefix>.<secret>}, the {@code API-Key} header):
	 * the key of the token's prefix when it stores the token's hash and has not expired; empty for a
	 * malformed token, an unknown (or removed) key, another hash or an expired key.
	 */
	public Optional<ApiKeyRepresentation> getApiKeyOfToken(String token) {
		final ApiKeyToken apiKeyToken;
		try {
			apiKeyToken = ApiKeyToken.valueOf(token);
		} catch (IllegalArgumentException e) {
			return Optional.empty();
		}
		return getApiKeyWithPrefix(apiKeyToken.getKeyPrefix())
				.filter(key -> ENCODING_TYPE.equals(key.encodingType()) && MessageDigest.isEqual(
						hash(apiKeyToken.toString()).getBytes(StandardCharsets.UTF_8), key.keyHash().getBytes(StandardCharsets.UTF_8)))
				.filter(key -> key.expirationDate() == null || key.expirationDate().after(new Date()));
	}

	/** Replaces all the API keys with the ones of the command. */
	public void replaceApiKeys(ReplaceApiKeysCommand command) {
		try (IWorkUnit wu = workUnit(command.replacerName())) {
			wu.getObjMgr().removeObjects(List.copyOf(wu.getObjects(ApiKey.class, null)));
			command.apiKeys().forEach(data -> create(wu, data));
			wu.persist();
		}
	}

	/** Replaces the API keys of the same prefix as the ones of the command, or adds them. */
	public void replaceSingleApiKey(ReplaceApiKeysCommand command) {
		try (IWorkUnit wu = workUnit(command.replacerName())) {
			for (ReplaceApiKeysCommand.ApiKeyData data : command.apiKeys()) {
				find(wu, data.keyPrefix()).ifPresent(wu.getObjMgr()::removeObject);
				create(wu, data);
			}
			wu.persist();
		}
	}

	/** Generates a key of a new prefix; its token is in the result only. */
	public ApiKeyGenerationResult generateNewApiKey(NewApiKeyCommand command) {
		try (IWorkUnit wu = workUnit(command.creatorName())) {
			String prefix = randomText(8);
			while (find(wu, prefix).isPresent()) {
				prefix = randomText(8);
			}
			final String token = prefix + "." + randomText(32);
			final ApiKey apiKey = new ApiKey(wu.getObjMgr());
			apiKey.setKeyPrefix(prefix);
			apiKey.setKeyHash(hash(token));
			apiKey.setEncodingType(ENCODING_TYPE);
			apiKey.setLabel(command.label());
			apiKey.setDescription(command.description());
			apiKey.setAllowedOriginIps(command.allowedOriginIps());
			apiKey.setExpirationDate(command.expirationDate());
			apiKey.setRoles(command.roles());
			apiKey.setUserName(command.userName());
			wu.persist();
			return new ApiKeyGenerationResult(prefix, token);
		}
	}

	/** Sets the given properties of the key of the command's prefix. */
	@SuppressWarnings("unchecked")
	public void updateApiKey(UpdateApiKeyCommand command) {
		try (IWorkUnit wu = workUnit(command.updaterName())) {
			final ApiKey apiKey = find(wu, command.keyPrefix())
					.orElseThrow(() -> new IllegalArgumentException("No API key of prefix " + command.keyPrefix()));
			for (Map.Entry<UpdateApiKeyCommand.ApiKeyProperty, Object> value : command.newValues().entrySet()) {
				switch (value.getKey()) {
				case USER_NAME -> apiKey.setUserName((String) value.getValue());
				case LABEL -> apiKey.setLabel((String) value.getValue());
				case DESCRIPTION -> apiKey.setDescription((String) value.getValue());
				case ALLOWED_ORIGINS -> apiKey.setAllowedOriginIps((String) value.getValue());
				case EXPIRATION_DATE -> apiKey.setExpirationDate((Date) value.getValue());
				case ROLES -> apiKey.setRoles((Set<String>) value.getValue());
				}
			}
			wu.persist();
		}
	}

	public void removeApiKey(RemoveApiKeyCommand command) {
		try (IWorkUnit wu = workUnit("platform")) {
			find(wu, command.keyPrefix()).ifPresent(wu.getObjMgr()::removeObject);
			wu.persist();
		}
	}

	private static Optional<ApiKey> find(IWorkUnit wu, String keyPrefix) {
		final Collection<ApiKey> keys = wu.getObjects(ApiKey.class, new PropFilter("KeyPrefix", keyPrefix));
		return keys.stream().findFirst();
	}

	private static void create(IWorkUnit wu, ReplaceApiKeysCommand.ApiKeyData data) {
		final ApiKey apiKey = new ApiKey(wu.getObjMgr());
		apiKey.setKeyPrefix(data.keyPrefix());
		apiKey.setKeyHash(data.keyHash());
		apiKey.setEncodingType(data.encodingType());
		apiKey.setLabel(data.label());
		apiKey.setDescription(data.description());
		apiKey.setAllowedOriginIps(data.allowedOriginIps());
		apiKey.setExpirationDate(data.expirationDate());
		apiKey.setRoles(data.roles());
		apiKey.setUserName(data.userName());
	}

	private static ApiKeyRepresentation represent(ApiKey apiKey) {
		return ApiKeyRepresentation.builder().keyPrefix(apiKey.getKeyPrefix()).label(apiKey.getLabel())
				.description(apiKey.getDescription()).keyHash(apiKey.getKeyHash()).encodingType(apiKey.getEncodingType())
				.userName(apiKey.getUserName()).roles(apiKey.getRoles()).allowedOriginIps(apiKey.getAllowedOriginIps())
				.expirationDate(apiKey.getExpirationDate()).build();
	}

	private String randomText(int length) {
		final StringBuilder text = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			text.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
		}
		return text.toString();
	}

	/** @return the Base64 SHA-256 hash of the token, as stored with encoding type {@value #ENCODING_TYPE}. */
	public static String hash(String token) {
		try {
			return Base64.getEncoder().encodeToString(
					MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
