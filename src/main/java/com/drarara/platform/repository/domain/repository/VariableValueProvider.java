/*
 * Keeps a provider's label, description, plug-in ID and configuration as object-manager
 * properties. The configuration is turned into a JSON string on write and parsed back on read.
 * Secret and MaybeSecret values are wrapped in one-key objects, so they can be told apart from
 * plain strings.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.Secret;
import com.drarara.semql.variableprovider.VariableProviderConfiguration;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A variable value provider of the platform (MTA_VAR_PROVIDER): a named instance of a variable
 * provider plug-in, which model variables take their values from.
 */
public class VariableValueProvider extends AbstractRepositoryObject {

	/**
	 * One mapper is shared by the reader and the writer, which only parse and build trees with it.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * These are the wrapper keys: a field stored as an object with one of them reads back as a
	 * Secret or a MaybeSecret.
	 */
	private static final String SECRET = "secret";
	private static final String MAYBE_SECRET = "maybeSecret";

	protected VariableValueProvider(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public VariableValueProvider(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
	}

	public String getLabel() {
		return (String) mObjectMgr.getPropVal(this, "Label");
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/** @return the ID of the variable provider plug-in that the provider runs. */
	public String getProviderPluginID() {
		return (String) mObjectMgr.getPropVal(this, "ProviderPluginID");
	}

	public void setProviderPluginID(String pProviderPluginID) {
		mObjectMgr.setPropVal(this, "ProviderPluginID", pProviderPluginID);
	}

	/**
	 * @return the configuration of the provider, stored as a JSON object: strings, integers and
	 *         booleans as such, a Secret as {"secret": its stored form}, a MaybeSecret as
	 *         {"maybeSecret": its stored form}; null when none is stored
	 */
	public VariableProviderConfiguration getVariableProviderConfig() {
		final String stored = (String) mObjectMgr.getPropVal(this, "VariableProviderConfig");
		// When nothing is stored the result is null, not an empty configuration.
		if (stored == null) {
			return null;
		}
		try {
			final Map<String, Object> properties = new LinkedHashMap<>();
			// Walks the top-level fields in document order, and the LinkedHashMap keeps that order
			// in the properties.
			for (Iterator<Map.Entry<String, JsonNode>> it = MAPPER.readTree(stored).fields(); it.hasNext();) {
				final Map.Entry<String, JsonNode> field = it.next();
				final JsonNode value = field.getValue();
				// The wrapper checks come first because has() matches only an object node with
				// that key, so a plain string value never takes these branches.
				if (value.has(SECRET)) {
					properties.put(field.getKey(), Secret.fromString(value.get(SECRET).asText()));
				} else if (value.has(MAYBE_SECRET)) {
					properties.put(field.getKey(), DataNotification.toMaybeSecret(value.get(MAYBE_SECRET).asText()));
				} else if (value.isBoolean()) {
					properties.put(field.getKey(), value.booleanValue());
				} else if (value.isIntegralNumber()) {
					properties.put(field.getKey(), value.intValue());
				} else if (!value.isNull()) {
					// Other non-null values, such as strings or decimal numbers, are kept as their
					// text, and fields holding JSON null are dropped.
					properties.put(field.getKey(), value.asText());
				}
			}
			return VariableProviderConfiguration.fromProperties(properties);
		} catch (JsonProcessingException e) {
			// Stored text that is not valid JSON becomes an unchecked exception that names the
			// provider.
			throw new IllegalStateException("Invalid configuration of variable value provider " + getName(), e);
		}
	}

	public void setVariableProviderConfig(VariableProviderConfiguration pConfig) {
		// Null clears the stored property, so the getter then returns null.
		if (pConfig == null) {
			mObjectMgr.setPropVal(this, "VariableProviderConfig", null);
			return;
		}
		final ObjectNode json = MAPPER.createObjectNode();
		pConfig.getProperties().forEach((name, value) -> {
			// These checks mirror the reader. For example, a Long 5 is neither Boolean nor
			// Integer, so it is written as the string "5" and reads back as a String, while a null
			// value is left out.
			if (value instanceof Secret secret) {
				json.putObject(name).put(SECRET, secret.toString());
			} else if (value instanceof MaybeSecret maybeSecret) {
				json.putObject(name).put(MAYBE_SECRET, maybeSecret.toString());
			} else if (value instanceof Boolean flag) {
				json.put(name, flag);
			} else if (value instanceof Integer number) {
				json.put(name, number);
			} else if (value != null) {
				json.put(name, value.toString());
			}
		});
		mObjectMgr.setPropVal(this, "VariableProviderConfig", json.toString());
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
