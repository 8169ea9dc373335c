/*
 * Turns the errors reported in reply busdocs into exceptions. One method gathers every error of a
 * group of synchronization replies into a single BusSynchronizationException. The other turns one
 * reply's errors into either a plain BusException or a BusApplicationException. Both return
 * normally when no busdoc has errors.
 */
package com.valmeren.bdf;

import com.valmeren.co.BusDoc;
import com.valmeren.co.BusError;
import com.valmeren.exception.BusException;
import com.valmeren.services.log.Log;

import java.util.Enumeration;
import java.util.Vector;

public class ProtocolErrors
{
  public static void seekAndThrowSynchronizeExceptions(BusDoc[] busdocs)
    throws BusSynchronizationException
  {
    Vector vectorErrors = new Vector();
    for (int i = 0; i < busdocs.length; i++)
      if (busdocs[i].hasErrors())
      {
        Enumeration enum2 = busdocs[i].getErrors();
        while (enum2.hasMoreElements())
          vectorErrors.addElement(enum2.nextElement());
      }
    // Errors from all busdocs end up in one exception, in busdoc order.
    if (vectorErrors.size() > 0)
    {
      BusSynchronizationException e =
        new BusSynchronizationException("");
      e.setErrors(vectorErrors);
      throw e;
    }
  }

  public static void seekAndThrowManagerExceptions(BusDoc busdoc)
    throws BusApplicationException, BusException
  {
    if (busdoc.hasErrors())
    {
      Enumeration enum1 = busdoc.getErrors();
      Vector vectorErrors = new Vector();
      while (enum1.hasMoreElements())
      {
        BusError error = (BusError) enum1.nextElement();

        // error type 1 is reported as a plain BusException
        if (error.getErrorType() == 1)
        {
          // The message is the first entry of the error's messages, or empty when there is none.
          // Errors collected before this one are dropped.
          String errorMessage = "";
          Enumeration enum2 = error.getErrorMessages();
          if (enum2 != null && enum2.hasMoreElements())
          {
            Object obj = enum2.nextElement();
            if (obj != null)
              errorMessage = obj.toString();
          }
          BusException exception = new BusException(errorMessage);
          if ((Log.MASK & 0x400) == 0x400)
            Log.exception(exception);
          throw exception;
        }
        vectorErrors.addElement(error);
      }
      // Reached only when no error had type 1; the busdoc's correlation id becomes the exception
      // message.
      String correlationId = busdoc.getHeader().getCorrelationId().toString();
      BusApplicationException exception =
        new BusApplicationException(correlationId);
      exception.setErrors(vectorErrors);
      if ((Log.MASK & 0x400) == 0x400)
        Log.exception(exception);
      throw exception;
    }
  }
}
