/*
 * Interactive security and activation tests for typesafe managers. Each public test reads a
 * backend username and password from the console into an IUserInfo made by the default BoiToolkit.
 * The test then either sets that IUserInfo directly on a manager or builds one or more
 * IUserSession objects and adds managers to them. doDLLCalls runs a fixed set of Testcode_Function
 * checks against one basicTypeManager. The thread tests give either one shared session or one
 * session per thread to ActivationTestThread workers, start them all, and then join them. In
 * Test_UserSession and Test_ServerActivation a manager is always added to its session before
 * initialize(B3test.server_comp) is called.
 */
package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.valmeren.test.regression.typesafe.DataTypesManager;
import com.valmeren.test.regression.typesafe.b3TestManager;
import com.valmeren.test.regression.typesafe.basicTypeManager;
import com.valmeren.test.regression.typesafe.copybytereturn;

import java.util.Vector;

public class Testcode_Security {

    public Testcode_Security() {
    }

    /**
     * Runs the groups in order: in/out copies for each scalar type, inout plus return variants, a
     * structured array, then the unusual DLL calls. A null manager logs "failed !" and records a
     * failure instead of running them. A BoiException from any check propagates to the caller and
     * stops the groups that follow.
     */
    private static void doDLLCalls(basicTypeManager m) throws BoiException {
	if (m != null) {

	    // Completes the progress line the caller started with log_Print.
	    Testutils.log_PrintLn(" Ok");
	    
	    Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("  -------------------");
	    Testutils.log_PrintLn("  in & out parameters");
	    Testutils.log_PrintLn("  -------------------");
	    Testutils.log_PrintLn("");

	    Testcode_Function.test_copyboolean(m);
	    Testcode_Function.test_copybyte(m);
	    Testcode_Function.test_copyshort(m);
	    Testcode_Function.test_copylong(m);
	    Testcode_Function.test_copyint(m);
	    Testcode_Function.test_copyfloat(m);
	    Testcode_Function.test_copydouble(m);
	    Testcode_Function.test_copystring(m);
	    Testcode_Function.test_copystring_extendedAscii(m);
	    Testcode_Function.test_copydate(m);
	    Testcode_Function.test_copydatetime(m);

	    Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("  -------------------------");
	    Testutils.log_PrintLn("  inout & return parameters");
	    Testutils.log_PrintLn("  -------------------------");
	    Testutils.log_PrintLn("");

	    Testcode_Function.test_booleanreturninout(m);
	    Testcode_Function.test_bytereturninout(m);
	    Testcode_Function.test_shortreturninout(m);
	    Testcode_Function.test_longreturninout(m);
	    Testcode_Function.test_intreturninout(m);
	    Testcode_Function.test_floatreturninout(m);
	    Testcode_Function.test_doublereturninout(m);
	    Testcode_Function.test_stringreturninout(m);
	    Testcode_Function.test_datereturninout(m);
	    Testcode_Function.test_datetimereturninout(m);
	    
	    Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("  --------------------");
	    Testutils.log_PrintLn("  structured parameter");
	    Testutils.log_PrintLn("  --------------------");
	    Testutils.log_PrintLn("");

	    Testcode_Function.test_copyarraystruct(m);

	    Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("  -----------------");
	    Testutils.log_PrintLn("  Unusual DLL calls");
	    Testutils.log_PrintLn("  -----------------");
	    Testutils.log_PrintLn("");

	    Testcode_Function.test_dllerrors(m);
	    Testcode_Function.test_dllargsreturn(m);

        } else {
	    Testutils.log_PrintLn(" failed !");
	    failure();
	}
    }
    
    /**
     * Four managers share one user session: two basicTypeManager instances plus b3TestManager and
     * dataTypesManager for the query/data model tests. All four are closed when the test succeeds.
     */
    public static void Test_UserSession() {
        basicTypeManager m = null, m2 = null;
        Testutils.log_PrintLn("------ Simple DLL calls with UserSession-Connection pooling -------");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("The backend(s) is/are possibaly starting automatically");
        Testutils.log_PrintLn("Different Managers are initialized for the same Backend (Connection Pooling)");
        Testutils.log_PrintLn("");
        
        Testutils.log_Print("Creating userinfo object . . .");
        try {
	    BoiToolkit boiToolkit = BoiToolkit.getDefaultToolkit();
            IUserInfo userinfo = boiToolkit.createUserInfo();
            if (userinfo == null) {
                Testutils.log_PrintLn("Error");
		failure();
            } else {
                Testutils.log_PrintLn("Ok");
            }
	    
            Testutils.log_PrintLn("");
            Testutils.log_PrintLn("Give your backend username / password");
            Testutils.log_PrintLn("");
            Testutils.log_Print("username : ");
            String username = Testutils.ReadLine();
            userinfo.setUsername(username);
            Testutils.log_Print("password : ");
            String password = Testutils.ReadLine();
            userinfo.setPassword(password);
            
            Testutils.log_PrintLn("");
            Testutils.log_PrintLn("Creating UserSession object . . .");
            // Every manager created below is added to this one session, which the banner describes
            // as connection pooling for a single backend.
            IUserSession userSession = boiToolkit.createUserSession(userinfo);

            Testutils.log_PrintLn("Creating TypeSafe manager 1 . . .");
            m = new basicTypeManager();
	    
            Testutils.log_PrintLn("Adding manager 1 to UserSession . . .");
            userSession.addManager(m);
	    
            Testutils.log_PrintLn("Initializing manager 1. . .");
            m.initialize(B3test.server_comp);
	    
	    b3TestManager b3TestManager = null;
	    DataTypesManager dataTypesManager = null;

	    Testutils.log_PrintLn("Creating managers for Testing Query/Data model...");
	    b3TestManager = new b3TestManager();
	    dataTypesManager = new DataTypesManager();
	    Testutils.log_PrintLn("Adding managers to UserSession . . .");
	    userSession.addManager(b3TestManager);
	    userSession.addManager(dataTypesManager);

	    // Both query/data managers are initialized only after being added to the session, like
	    // manager 1.
	    b3TestManager.initialize(B3test.server_comp);
	    dataTypesManager.initialize(B3test.server_comp);
	    
	    // Manager 1 and the query/data tests finish before manager 2 exists, so manager 2 joins a
	    // session that already holds three initialized managers.
	    doDLLCalls(m);
	    Readonly_Testcode_Query_DataTypes.initializeTest(b3TestManager);
	    Readonly_Testcode_Query_DataTypes.testRecords(b3TestManager, dataTypesManager);

            Testutils.log_PrintLn("Creating TypeSafe manager 2 . . .");
            m2 = new basicTypeManager();
	    
            Testutils.log_PrintLn("Adding manager 2 to UserSession . . .");
            userSession.addManager(m2);
	    
            Testutils.log_PrintLn("Initializing manager 2 . . .");
            m2.initialize(B3test.server_comp);
            
            // The same battery runs on the second manager of the same type in the same session.
            doDLLCalls(m2);

            Testutils.log_PrintLn("");
            Testutils.log_PrintLn(" - closing manager 1");
	    m.close();
            Testutils.log_PrintLn(" - closing manager 2");
	    m2.close();
	    Testutils.log_PrintLn("closing managers for Testing Query/Data model...");
            b3TestManager.close();
            dataTypesManager.close();
            Testutils.log_PrintLn("");
        
        } catch (BoiException boie) {
            Testutils.log_PrintLn(boie.toString());
            failure();
	    // On an exception only the two basicTypeManager instances are closed; the null checks
	    // cover an exception thrown before either was constructed.
	    if (m != null) {
		m.close();
	    }
	    if (m2 != null) {
		m2.close();    
	    }
        }

    }

    /**
     * All threads share one session, which the banner says makes the backends start one after
     * another.
     */
    public static void Test_ServerActivationFromdifferentThreads() {
        Testutils.log_PrintLn("------- Server Activation from different threads -------");
        Testutils.log_PrintLn("note: Because it is one user (And one UserSesson) the backends are started one by one (serial).");
        
	BoiToolkit boiToolkit = BoiToolkit.getDefaultToolkit();
	IUserInfo userinfo = boiToolkit.createUserInfo();

	Testutils.log_PrintLn("");
	Testutils.log_PrintLn("Give your backend username / password");
	Testutils.log_PrintLn("");
	Testutils.log_Print("username : ");
	String username = Testutils.ReadLine();
	userinfo.setUsername(username);
	Testutils.log_Print("password : ");
	String password = Testutils.ReadLine();
	userinfo.setPassword(password);
	Testutils.log_PrintLn("");

        IUserSession userSession = boiToolkit.createUserSession(userinfo);
        Testutils.log_Print("Number Of Threads : ");
        String n = Testutils.ReadLine();
	int barcount = 0;
        try {
            // If the input is not a number the message is logged and barcount stays 0, so no
            // threads are created and the method goes straight to reporting completion.
            barcount = Integer.parseInt(n);
        } catch (NumberFormatException nfe) {
            Testutils.log_Print("You have to enter a number  !! ");
        }

        Testutils.log_Print("Number Of OW Calls : ");
        n = Testutils.ReadLine();
	int cnt = 0;
        try {
            // cnt is parsed the same way; a non-number leaves 0, which every thread then receives.
            cnt = Integer.parseInt(n);
        } catch (NumberFormatException nfe) {
            Testutils.log_Print("You have to enter a number  !! ");
        }
        ThreadGroup tg = new ThreadGroup ("myThreadGroup");
        // v keeps the threads in creation order so that the start and join loops visit the same
        // threads. All threads start before any join, so they run at the same time.
        Vector v = new Vector();
        // Create the threads, all sharing one user session
        for (int i = 0; i < barcount; i++) {
            ActivationTestThread bar = new ActivationTestThread("Thread " + i, tg, userSession, cnt);
            v.addElement(bar);
        }
        // Start all threads
        for (int i = 0; i < v.size(); i++) {
            ActivationTestThread bar = (ActivationTestThread)v.elementAt(i);
            bar.start();
        }
        // Wait for all threads to finish...
        for (int i = 0; i < v.size(); i++) {
            ActivationTestThread bar = (ActivationTestThread)v.elementAt(i);
            try {
                // An interrupt during join is ignored and the loop moves on to the next thread, so
                // the end message can print before that thread finishes.
                bar.join();
            }catch (InterruptedException e) {
            }
        }
        Testutils.log_Print("All threads finished");
        Testutils.log_Print("Test Completed");
    }

    /**
     * Credentials go straight onto a single manager through setUserInfo, with no user session; the
     * manager runs the doDLLCalls battery and is then closed.
     */
    public static void Test_UserInfo() {
        Testutils.log_PrintLn("-------------Simple DLL calls with userinfo--------------");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("Make sure your backend is in secure usermode Thisuser");
        Testutils.log_PrintLn("");
        Testutils.log_Print("Creating userinfo object . . .");
        try {
	    BoiToolkit boiToolkit = BoiToolkit.getDefaultToolkit();
            IUserInfo userinfo = boiToolkit.createUserInfo();
            if (userinfo == null) {
                Testutils.log_PrintLn("Error");
		failure();
            } else {
                Testutils.log_PrintLn("Ok");
            }
            Testutils.log_PrintLn("");
            Testutils.log_PrintLn("Give your backend username / password");
            Testutils.log_PrintLn("");
            Testutils.log_Print("username : ");
            String username = Testutils.ReadLine();
            userinfo.setUsername(username);
            Testutils.log_Print("password : ");
            String password = Testutils.ReadLine();
            userinfo.setPassword(password);

	    basicTypeManager m = new basicTypeManager();
	    // The user info is set before initialize, so the credentials are in place when the manager
	    // connects.
	    m.setUserInfo(userinfo);
	    m.initialize(B3test.server_comp);
	    doDLLCalls(m);
	    
	    Testutils.log_PrintLn(""); 
	    Testutils.log_PrintLn(" - closing this manager");
	    Testutils.log_PrintLn("");
	    m.close();        
        } catch (BoiException boie) {
            Testutils.log_PrintLn(boie.toString());
	    failure();
	}
    }
    public static void failure() {
	B3test.failure();
    }

    /**
     * Same as Test_ServerActivationFromdifferentThreads, except that each thread gets its own
     * session built from the shared userinfo; for example, 3 threads give 3 sessions.
     */
    public static void Test_ServerActivationFromdifferentThreadsAndUsers() {
        Testutils.log_PrintLn("------- Server Activation from different threads with different user(Sessions)-------"); 
				     Testutils.log_PrintLn("note: Because it is one user, but multipple UserSessons the backends are started all at once (parrallel).");
        
	BoiToolkit boiToolkit = BoiToolkit.getDefaultToolkit();

	IUserInfo userinfo = boiToolkit.createUserInfo();

	Testutils.log_PrintLn("");
	Testutils.log_PrintLn("Give your backend username / password");
	Testutils.log_PrintLn("");
	Testutils.log_Print("username : ");
	String username = Testutils.ReadLine();
	userinfo.setUsername(username);
	Testutils.log_Print("password : ");
	String password = Testutils.ReadLine();
	userinfo.setPassword(password);

	Testutils.log_PrintLn("");
        Testutils.log_Print("Number Of Threads : ");
        String n = Testutils.ReadLine();
	int barcount = 0;
        try {
            barcount = Integer.parseInt(n);
        } catch (NumberFormatException nfe) {
            Testutils.log_Print("You have to enter a number  !! ");
        }
        Testutils.log_Print("Number Of OW Calls : ");
        n = Testutils.ReadLine();
	int cnt = 0;
        try {
            cnt = Integer.parseInt(n);
        } catch (NumberFormatException nfe) {
            Testutils.log_Print("You have to enter a number  !! ");
        }
        ThreadGroup tg = new ThreadGroup ("myThreadGroup");
        Vector v = new Vector();
        // Create the threads, each with its own user session
        for (int i = 0; i < barcount; i++) {
            // createUserSession runs once per loop pass, so no two threads share a session.
            ActivationTestThread bar = new ActivationTestThread("Thread " + i, tg, boiToolkit.createUserSession(userinfo), cnt);
            v.addElement(bar);
        }
        // Start all threads
        for (int i = 0; i < v.size(); i++) {
            ActivationTestThread bar = (ActivationTestThread)v.elementAt(i);
            bar.start();
        }
        // Wait for all threads to finish...
        for (int i = 0; i < v.size(); i++) {
            ActivationTestThread bar = (ActivationTestThread)v.elementAt(i);
            try {
                bar.join();
            }catch (InterruptedException e) {
            }
        }
        Testutils.log_Print("All threads finished");
        Testutils.log_Print("Test Completed");
    }
    /**
     * Two rounds, each on the same session. A round adds cnt new managers, initializes each one
     * and times it, makes one copybyte call per manager, makes a second call on the managers that
     * got through, and then closes them.
     */
    public static void Test_ServerActivation() {
        Testutils.log_PrintLn("--------- Server Activation Performance -----------");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("Using UserSession And Activation, use the right BusComponent & ");
        Testutils.log_PrintLn("");
        Testutils.log_Print("Creating userinfo object . . .");
        
	BoiToolkit boiToolkit = BoiToolkit.getDefaultToolkit();
	IUserInfo userinfo = boiToolkit.createUserInfo();

	Testutils.log_PrintLn("");
	Testutils.log_PrintLn("Give your backend username / password");
	Testutils.log_PrintLn("");
	Testutils.log_Print("username : ");
	String username = Testutils.ReadLine();
	userinfo.setUsername(username);
	Testutils.log_Print("password : ");
	String password = Testutils.ReadLine();
	userinfo.setPassword(password);

	Testutils.log_PrintLn("");
	Testutils.log_PrintLn("Creating UserSession object . . .");
        IUserSession userSession = boiToolkit.createUserSession(userinfo); 
        Testutils.log_Print("Number Of Managers : ");
        String n = Testutils.ReadLine();
	int cnt = 0;
        try {
            // A non-number leaves cnt at 0, and each round then creates, calls and closes no
            // managers.
            cnt = Integer.parseInt(n);
        } catch (NumberFormatException nfe) {
            Testutils.log_Print("You have to enter a number  !! ");
        }
	int j = 0;
	do {
	    Vector v = new Vector();
	    Testutils.log_Print("Creating & adding to usersession " + cnt + " Managers . . .");
	    
	    for (int i = 0 ; i < cnt; i++) {
		try
		{
		    basicTypeManager m = new basicTypeManager();
		    // If adding fails, the manager is logged and left out of v, so v can hold fewer than
		    // cnt entries.
		    userSession.addManager(m);
		    v.addElement(m);
		} catch (BoiException e) {
		    Testutils.log_PrintLn("Error Creating Manager " + (i+1));
                }
            }
            Testutils.log_PrintLn("Ok");
            Testutils.log_PrintLn(""); 

            // j2 holds the index of the last manager whose initialize and first call both
            // finished. If manager 3 (i = 2) throws, j2 stays 1 and the loops below handle
            // managers 1 and 2. If manager 1 throws, j2 stays 0, so manager 1 is still visited.
            long j2 = 0;
            try
            {
                for (int i = 0 ; i < cnt ; i++)
                {
                    basicTypeManager m = (basicTypeManager)v.elementAt(i);
                    Testutils.log_Print("initializing Manager "   + (i+1));
                    // The wall-clock timing covers only initialize, measured in milliseconds.
                    long l = System.currentTimeMillis();
                    m.initialize(B3test.server_comp);
                    l = System.currentTimeMillis() - l;
                    Testutils.log_Print("took  " + l + " ms, " + "Doing one call");
                    copybytereturn cbr=null;
                    // The reply is only checked for null; its contents are not compared with the
                    // byte sent.
                    cbr  = m.copybyte((byte)100);
                    j2 = i;
                    if (cbr  != null )
                        Testutils.log_PrintLn("Ok ");
                    else
                        Testutils.log_PrintLn("Error ");
                    // Logs which backend serves this manager, so the placement of managers across
                    // backends is visible.
                    Testutils.log_PrintLn("Backend = " + m.getCurrentBackend());
                    Testutils.log_PrintLn("");
                    
                }
            } catch (BoiException e) {
                Testutils.log_PrintLn("Error initializing Manager ");
                Testutils.log_PrintLn("error:" + e.toString());
            }

            // The second pass calls the managers again after initialization, bounded by both j2
            // and v.size(); each call catches its own exception, so one bad call does not stop the
            // rest.
            for (int i = 0 ; i < j2+1 && i < v.size(); i++)
            {

                try {
                    basicTypeManager m = (basicTypeManager)v.elementAt(i);

                    Testutils.log_Print("Doing one DLL call " + (i+1));
                    copybytereturn cbr=null;
                    cbr  = m.copybyte((byte)100);

                    if (cbr  != null )
                        Testutils.log_PrintLn("Ok ");
                    else
                        Testutils.log_PrintLn("Error ");
                } catch (BoiException e) {
                    Testutils.log_PrintLn("Error Doing one DLL call " + (i+1));
                    Testutils.log_PrintLn("error:" + e.toString());
                }
                

            }
	    Testutils.log_PrintLn(""); 
            Testutils.log_PrintLn("Closing All the managers");

	    // Closing uses the same bound as the second pass, so it covers the same managers.
	    for (int i = 0 ; i < j2+1 && i < v.size(); i++)
            {
		basicTypeManager m = (basicTypeManager)v.elementAt(i);
		Testutils.log_PrintLn("closing Manager "+ (i+1));
		m.close();
            }        
        } while (++j < 2);
    }
}
