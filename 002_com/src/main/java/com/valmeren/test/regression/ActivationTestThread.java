/*
 * Runs one worker of the multi-thread activation test. Each worker adds a new basicTypeManager to
 * the user session it was handed, initializes it against B3test.server_comp, and makes m_NrCalls
 * copylong calls, logging each as OK or ERROR. It then closes the manager, so B3test.server_comp
 * must be set before start() is called.
 */
package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.valmeren.test.regression.typesafe.basicTypeManager;

public class ActivationTestThread extends Thread
{
    IUserSession m_ius;
    IUserInfo    m_iui;    
    String  m_threadname;
	int     m_NrCalls;
	
    ActivationTestThread(String threadname, ThreadGroup tg, IUserSession ius, int nrcalls)
    {
        super( tg, threadname  );
        m_ius = ius;
        m_threadname = threadname;
		m_NrCalls = nrcalls;
        Testutils.log_PrintLn( "(" +  m_threadname + "): Created thread ");
    }
    
    public void run()  
    {
        Testutils.log_PrintLn( "(" +  m_threadname + "): Strarted Thread ");
        try
        {
			/* Setup manager */
			basicTypeManager btm = new basicTypeManager();
			Testutils.log_PrintLn( "(" +  m_threadname + "): createUserSession ");
			m_ius.addManager(btm);
			Testutils.log_PrintLn( "(" +  m_threadname + "): initialize ");
			btm.initialize( B3test.server_comp );

			Testutils.log_PrintLn( "(" +  m_threadname + "): doing some DLL calls ");
	        for( int i=0; i < m_NrCalls; i++ )
	        {
    			long arg1 = i;
				// A null result is only logged as ERROR; it does not throw and does not mark
				// B3test as failed.
				if (btm.copylong( arg1 ) != null)
	                Testutils.log_PrintLn( "(" +  m_threadname + "): doing DLL call " + (i+1) + " = OK");
				else
	                Testutils.log_PrintLn( "(" +  m_threadname + "): doing DLL call " + (i+1) + " = ERROR");
			}
			Testutils.log_PrintLn( "(" +  m_threadname + "): close ");
			btm.close();
			Testutils.log_PrintLn( "(" +  m_threadname + "): tread complete ");
        }
        catch( BoiException e )
        {
            // The first BoiException stops the remaining calls and the close step, and it is only
            // logged.
            Testutils.log_PrintLn( "(" +  m_threadname + "): " +  e.toString() );
        }
    }
}
