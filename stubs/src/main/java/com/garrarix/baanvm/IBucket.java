/*
 * Stand-in for the Baan VM host's bucket type (see IBaanVM).
 */
package com.garrarix.baanvm;

/**
 * A message exchanged with 3GL: a header (function or result tag) and a payload; toString() is the payload text.
 */
public interface IBucket {

  String getHeader();

  byte[] getBucket();
}
