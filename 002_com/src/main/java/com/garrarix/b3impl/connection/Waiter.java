package com.garrarix.b3impl.connection;

import com.valmeren.co.BusDoc;
import com.valmeren.co.dom.BusDocImpl;
import com.valmeren.exception.BusException;
import com.valmeren.parse.BusDocListener;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.log.Log;

import java.util.Vector;

class Waiter implements BusDocListener {
Correlator registration = null;
	Vector answers = new Vector();
	BusDoc [] questions = null;
	boolean notified = false;

	/**
     * Waits until an answer has arrived for every question.
     */
    synchronized BusDoc [] suspend(long timeout) throws BusException
	{
		// The constructors register with the Correlator before suspend runs, so answers may
		// already be in.
		if(ready()) // we're lucky, answered before we could listen...
		{
			return(answer());
		}

		try {
			// Wait on the following condition
			while (!ready()) {
				if (timeout <= 0)
				{
					wait();
				}
				else {
					// Each wait restarts the full timeout, and any onReceive sets notified, so the
					// timeout bounds the gap between answers, not the total wait. A wakeup without
					// onReceive also ends in BusTimeOutException. A timeout of 0 or less waits
					// without limit.
					notified = false;
					wait (timeout); // wait for timeout milliseconds
					// If no notify is received, throw BusTimeOutException
					if (!notified)
					{
						throw (new BusTimeOutException("Did not receive BusDoc before timer expired"));
					}
				}
			}
			notified = false;
		}
		catch (InterruptedException e) {
			if ( (Log.MASK & 0x400) == 0x400 )
				Log.exception(e);
			throw (new BusException(e));
		}
		return(answer());
	}


    /**
     * questions is a BusDocImpl array, so a question of another BusDoc type throws
     * ArrayStoreException.
     */
    Waiter(Correlator reg, BusDoc question)
	{
		registration = reg;
		registration.putWaiter(question, this);

		questions = new BusDocImpl[1];
		questions[0] = question;
	}

	Waiter(Correlator reg, BusDoc questionarray[])
	{
		registration = reg;
		for(int i = 0; i < questionarray.length; i++)
		{
			registration.putWaiter(questionarray[i], this);
		}
		questions = questionarray;
	}

	public synchronized void onReceive(BusDoc answer)
	{
		answers.addElement(answer);
		notified = true;
		notifyAll();
	}

	/**
	 * Orders answers to match the questions by correlation id. returnanswers is sized by answers
	 * but indexed by question position, so answers.size() must equal questions.length, as ready()
	 * ensures before suspend calls this. Answers with an unknown id, or a second answer for the
	 * same id, fill the empty places in arrival order. Example: questions with ids A and B and
	 * answers B and X give [X, B].
	 */
	synchronized BusDoc[] answer()
	{
		BusDoc [] returnanswers = new BusDoc[answers.size()];
		BusDoc [] RestAnswers = new BusDoc[returnanswers.length];
		int nonextractedanswers = 0;
		int foundAnswers = 0;

		if (returnanswers.length != questions.length)
		{
		}
		// Extract corr ids from answers so they come out in the correct order for the array of questions
		for (int i = 0; i < returnanswers.length; ++i)
		{
			boolean bFound = false;
			int iFoundwhere = -1;
			BusDoc answer = null;
			answer = (BusDoc)answers.elementAt(i);
			// Arrange it so they come in the order as the questions
			Guid corrid = answer.getHeader().getCorrelationId();
			for (int j = 0; j < questions.length; ++j)
			{
				if (corrid.equals(questions[j].getHeader().getCorrelationId() ) )
				{
					if (returnanswers[j] != null) // already have answer in that place
					{
						iFoundwhere = j;
					}
					else
					{
						bFound = true;
						returnanswers[j] = answer;
						++foundAnswers;
						break;
					}
				}
			}
			if (!bFound)
			{
				RestAnswers[nonextractedanswers] = answer;
				++nonextractedanswers;
			}
		}
		if (nonextractedanswers > 0)
		{
			if (foundAnswers + nonextractedanswers != returnanswers.length)
			{
			}
			// Fill in the blanks
			for (int i = 0; i < nonextractedanswers; ++i)
			{
				for (int j = 0; j < returnanswers.length; ++j)
				{
					if (returnanswers[j] == null)
					{
						returnanswers[j] = RestAnswers[i];
						break;
					}
				}
			}
		}
		return(returnanswers);
	}

    /**
     * Counts answers only; it does not check that they match the questions.
     */
    boolean ready()
	{
		if (answers.size() != questions.length)
		{
			return false;
		}
		return true;
	}


	};
