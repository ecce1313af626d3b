/*
 * Snapshot of an OSGi bundle for JSON output, built by fromBundle from the bundle's symbolic name,
 * version, Bundle-Vendor header and state.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import javax.annotation.Nullable;

import org.osgi.framework.Bundle;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class PluginBundleMetadata {

	enum State {
		ACTIVE(Bundle.ACTIVE), UNINSTALLED(Bundle.UNINSTALLED), INSTALLED(Bundle.INSTALLED),
		RESOLVED(Bundle.RESOLVED), STOPPING(Bundle.STOPPING), UNKNOWN(-1);

		private final int state;

		private State(int state) {
			this.state = state;
		}

		/**
		 * Scans the constants in order; any code not listed, such as Bundle.STARTING, maps to
		 * UNKNOWN. Example: Bundle.RESOLVED returns RESOLVED.
		 */
		static State getValue(int intState) {
			for (State state : values()) {
				if (state.state == intState) {
					return state;
				}
			}

			return UNKNOWN;
		}
	}

	@JsonProperty("name")
	public abstract String name();

	@JsonProperty("version")
	public abstract String version();

	@JsonProperty("provider")
	public abstract @Nullable String provider();

	@JsonProperty("state")
	public abstract State state();

	public static PluginBundleMetadata fromBundle(Bundle bundle) {
		// provider is null when the bundle has no Bundle-Vendor header.
		return new AutoValue_PluginBundleMetadata(bundle.getSymbolicName(), bundle.getVersion().toString(),
				bundle.getHeaders().get("Bundle-Vendor"), State.getValue(bundle.getState()));
	}
}
