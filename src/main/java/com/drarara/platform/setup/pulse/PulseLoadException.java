/*
 * Checked exception carrying a Reason that tells why a pulse load was refused.
 */
package com.drarara.platform.setup.pulse;

public class PulseLoadException extends Exception {
  public static enum Reason {
    NO_DATALOC_CONFIGURED, PLATFORM_NOT_READY
  }

  private Reason reason;

  public PulseLoadException(Reason reason) {
    super();
    this.reason = reason;
  }

  public Reason getReason() {
    return reason;
  }


}
