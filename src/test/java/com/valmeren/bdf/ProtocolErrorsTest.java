package com.valmeren.bdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusError;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.exception.BusException;

import org.junit.jupiter.api.Test;

class ProtocolErrorsTest {

    /**
     * The text is set both as the error message and as the element's data, which toString shows.
     */
    static BusError error(BusDocFactory f, int type, String message) {
        BusError e = f.createError("error", "fatal");
        e.setErrorType(type);
        e.addErrorMessage(message);
        e.appendChild(f.createBusinessDataElement(message));
        return e;
    }

    @Test
    void errorsOfAnAnswerBecomeExceptions() throws Exception {
        BusDocFactory f = new BusDocFactoryImpl();
        BusDoc answer = f.createBusDoc();
        // A busdoc without errors throws nothing, for either check.
        ProtocolErrors.seekAndThrowManagerExceptions(answer);
        ProtocolErrors.seekAndThrowSynchronizeExceptions(new BusDoc[] { answer });

        // Error type 2 gives a BusApplicationException whose message is the correlation id and
        // which carries the error itself.
        BusError datasetError = error(f, 2, "no such street");
        answer.addError(datasetError);
        BusApplicationException application = assertThrows(BusApplicationException.class,
                () -> ProtocolErrors.seekAndThrowManagerExceptions(answer));
        assertEquals(answer.getHeader().getCorrelationId().toString(), application.getMessage());
        assertSame(datasetError, application.getErrors().nextElement());
        String text = application.toString();
        assertEquals("<error type=\"fatal\">no such street</error>", text.substring(text.indexOf("<")));

        BusSynchronizationException sync = assertThrows(BusSynchronizationException.class,
                () -> ProtocolErrors.seekAndThrowSynchronizeExceptions(new BusDoc[] { f.createBusDoc(), answer }));
        assertTrue(sync.toString().endsWith("no such street</error>"));

        BusDoc fatal = f.createBusDoc();
        fatal.addError(error(f, 1, "backend down"));
        // Error type 1 gives a plain BusException, not a subclass, with the error's text as its
        // message.
        BusException plain = assertThrows(BusException.class, () -> ProtocolErrors.seekAndThrowManagerExceptions(fatal));
        assertEquals(BusException.class, plain.getClass());
        assertEquals("backend down", plain.getMessage());
    }
}
