package com.garrarix.b3impl.connection;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.dom.BusDocFactoryImpl;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class WaiterTest {

    @Test
    void oneOfTwoAnswersStillTimesOutAndBothComeBackInTheQuestionsOrder() throws Exception {
        BusDocFactory f = new BusDocFactoryImpl();
        BusDoc[] questions = {f.createBusDoc(), f.createBusDoc()};
        Waiter waiter = new Waiter(new Correlator(), questions);
        BusDoc second = questions[1].createReply();
        // Only the second of two answers has arrived, so suspend must still time out. The
        // preemptive limit stops a hanging suspend from blocking the run.
        waiter.onReceive(second);
        assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> assertThrows(BusTimeOutException.class, () -> waiter.suspend(200)));

        BusDoc first = questions[0].createReply();
        new Thread(() -> waiter.onReceive(first)).start();
        // The first answer arrives from another thread while suspend waits. Answers come back
        // indexed by question order, not by arrival order.
        BusDoc[] answers = waiter.suspend(5000);
        assertSame(first, answers[0]);
        assertSame(second, answers[1]);
    }
}
