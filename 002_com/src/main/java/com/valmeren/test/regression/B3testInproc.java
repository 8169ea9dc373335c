/*
 * Runs the in-process activation test as a thread. It puts the component name into
 * B3test.server_comp and creates one user session for a fixed user name. It starts m_iNrThreads
 * ActivationTestThread workers that share that session, each making 25 calls. When all workers
 * have been joined, it stops the activation listener's gateway.
 */
package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.valmeren.baanC.BaanERPServerActivationListenerImpl;

import java.util.Vector;

public class B3testInproc extends Thread
{
	/* Initialization */
	private int m_iNrThreads = 0;
	
	public B3testInproc( String server_comp, int iNrThreads )
	{
		super( "RegressionTest" );		
		m_iNrThreads = iNrThreads;
		// Writes the shared static, so this replaces any value already set by B3test.main.
		B3test.server_comp = server_comp;
	}

	public void run()
	{
		Testutils.log_PrintLn( "------- inproc Server Activation from different threads -------" );

		// Create user session to be used by all ActivationTestThread objects
		BoiToolkit bt = BoiToolkit.getDefaultToolkit();	
		IUserInfo ui = bt.createUserInfo();        
		ui.setUsername( "noname" );
		ui.setPassword( "nopass" );
		// One session is shared by every worker, so each thread adds its own manager to the same
		// session.
		IUserSession ius = bt.createUserSession( ui );		

		int loops = m_iNrThreads;
		int nrcalls = 25; 
		ThreadGroup gr = new ThreadGroup ("myThreadGroup");
                                
		Vector InProcActivationTestThreads;
		InProcActivationTestThreads = new Vector();
		for (int j=0; j<loops; j++) 
			InProcActivationTestThreads.addElement( new ActivationTestThread("Thread "+j, gr, ius, nrcalls) );
		  
		// All workers are created first and then started, so they run at the same time.
		for (int j=0; j<InProcActivationTestThreads.size(); j++) 
			((ActivationTestThread)InProcActivationTestThreads.elementAt(j)).start();		  

		// Joins happen in start order; an interrupt during a join is ignored and the loop moves on
		// to the next thread.
		for (int j=0; j<InProcActivationTestThreads.size(); j++) 
		{
			try 
			{
				((ActivationTestThread)InProcActivationTestThreads.elementAt(j)).join();		    
			} 
			catch (InterruptedException ex) {}
		}        		
		Testutils.log_Print( "All threads finished" );

          // Stop the BaanERPServerActivationListener
        Testutils.log_Print( "Stop the ServerActivationListener" );
		// Called after the join loop, so the workers' calls are done before the gateway is
		// stopped.
		BaanERPServerActivationListenerImpl.getBaanERPServerActivationListenerImpl().stop3GLCorbaGateway();
        
		Testutils.log_Print( "Test Completed" );
	}
}
