package com.valmeren.bdf;

/**
 * Thrown when a backend refuses (part of) a synchronization. It holds the
 * errors of the answers; toString() shows them as XML after the message.
 */
public class BusSynchronizationException extends BusApplicationException {
  /**
   * Errors are set through setErrors(), as in the superclass. Callers can catch this apart from
   * other application errors.
   */
  public BusSynchronizationException(String message) {
    super(message);
  }
}
