/*
 * Base server runtime that opens bus connections for directory-listed BusComponents, tracks them
 * by connection number, and holds the server license. The constructor loads the license and the
 * shared Directory, and every directory-backed method checks the shared initialized flag first.
 * startComponent and StartActivationComponent each wire a BusListenerImpl to a new Middleware and
 * store the component and connection under the same number, which stopComponent later removes and
 * closes. StartActivationComponent also starts a Timer thread; a reset restarts its sleep, and a
 * full quiet period calls TimeExpired and then stopAndClose. dispatch, execute, update and
 * stopAndClose are defaults that a subclass is meant to override.
 */
package com.garrarix.b3.server;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.server.connection.BusListenerImpl;
import com.valmeren.bdf.BusinessObjectRegistration;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.activation.IActivationCallBack;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.licensing.ILicense;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.services.licensing.LicenseFactory;
import com.valmeren.services.log.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The class is abstract, so servers subclass it and override the request methods, which here only
 * log, return null or throw.
 */
abstract public class ServerRuntimeImpl implements IServerRuntime {
    /**
     * Static, so every instance shares one Directory, and each constructor call replaces it.
     */
    static Directory s_directory = null;
    /**
     * Also static: a later construction whose directory lookup fails sets this false for every
     * instance, so all directory-backed methods turn into no-ops.
     */
    static boolean   s_initialized = false;

    /**
     * Connection number (Integer) to BusComponent; kept in step with s_startedConnections, since
     * entries are added and removed together.
     */
    private Hashtable s_startedBusComponents = new Hashtable();
    private Hashtable s_startedConnections = new Hashtable();
    /**
     * Next connection number to hand out; it starts at 1 and only grows, so numbers are never
     * reused and -1 stays free to mean failure.
     */
    private int s_connectionId = 1;
    /**
     * Created by StartActivationComponent; ResetTimer and stopComponent do nothing to it while it
     * is null.
     */
    private Timer m_Timer = null;
    //Does the server have a license
    private ILicense m_license = null;

    public ILicense getLicense() {
        return m_license;
    }

    /**
     * Default returns null without handling the call; logging is only done when that bit of
     * Log.MASK is set, as in every method here.
     */
    public String dispatch(String functionName, String serverId, IParameter[] parameterTable, IParameter resultParameter) throws ServerException {
        if ((0x4000000 & Log.MASK) == 0x4000000) {
            Log.message("GENERIC SERVER: Default implementation of function 'dispatch' called, make sure you implement it in your server specific code");
        }
        return null;
    }

    /**
     * Default always throws, so a caller gets a ServerException until a subclass overrides it.
     */
    public BusinessObject[] execute(String serverId, IParameter[] parameterTable, String sessionId) throws ServerException {
        if ((0x4000000 & Log.MASK) == 0x4000000) {
            Log.message("GENERIC SERVER: Default implementation of function 'execute' called, make sure you implement it in your server specific code");
        }
        throw new ServerException("GENERIC SERVER: Default implementation of function 'execute' called, make sure you implement it in your server specific code");
    }

    /**
     * Called from the Timer thread once a full timeout passes without a reset, so the stopAndClose
     * it makes runs on that thread.
     */
    void TimeExpired() {
        if ((0x4000000 & Log.MASK) == 0x4000000) {
            Log.message("GENERIC SERVER: ServerRuntimeImpl: Server Timeout has occured, stopping...");
        }

        stopAndClose(1);
    }

    /**
     * A LicenseException from the license factory leaves the constructor before the directory is
     * touched; a DirectoryException is only logged and leaves s_initialized false.
     */
    public ServerRuntimeImpl(int serviceId, String serverId) throws LicenseException {
        if ((0x4000000 & Log.MASK) == 0x4000000) {
            Log.message("GENERIC SERVER: Constructing ServerRuntimeImpl");
        }
        //Initialize the license, any exceptions are rethrown from this method
        m_license = LicenseFactory.createServerLicense(serviceId, serverId);
        try {
            Log.readProperties();
            // Log properties are read before the directory lookup, so later log output follows
            // them.
            s_directory = (new DirectoryServiceProvider()).getDirectoryService();
            s_initialized = true;
        } catch (DirectoryException e) {
            if ((0x4000000 & Log.MASK) == 0x4000000) {
                Log.message("GENERIC SERVER: ServerRuntimeImpl: Initialization of Directory failed: " + e);
            }
            s_initialized = false;
        }
    }

    public void stopAndClose(int errorNumber) {
        if ((0x4000000 & Log.MASK) == 0x4000000) {
            Log.message("GENERIC SERVER: Default implementation of function 'StopAndClose' called, make sure you implement it in your server specific code");
        }
    }

    /**
     * Returns the new connection number, or -1 when the directory is not initialized, the id is
     * unknown, the component is already bound, or Middleware fails with a BusException.
     */
    public int startComponent(String id) {
        int connectionNumber = -1;
        if ((0x4000000 & Log.MASK) == 0x4000000) {
            Log.message("GENERIC SERVER: ServerRuntimeImpl: startComponent called for " + id);
        }
        if (s_initialized) {
            try {
                BusComponent busComponent = s_directory.retrieveBusComponent(id);
                if (busComponent == null) {
                    throw new BusException("BusComponent not found in the Directory");
                }
                // Hashtable.contains tests the stored values, so this compares against
                // BusComponents already started, using their equals.
                if (s_startedBusComponents.contains(busComponent)) {
                    if ((0x4000000 & Log.MASK) == 0x4000000) {
                        Log.message("GENERIC SERVER: ServerRuntimeImpl: Connection for " + id + " already exists");
                    }
                    // We don't allow the same BusComponent to bind twice
                    throw new BusException("Connection already exists");
                }

                BusListenerImpl busListener = new BusListenerImpl(this);
                Middleware mw;
                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: Now opening connections for " + busComponent.getIdentifier());
                }
                // The listener and Middleware each need the other, so the listener is built first
                // and given the Middleware just after.
                mw = new Middleware(busComponent, busListener);
                busListener.setMiddleware(mw);

                // Taken only after Middleware was built, so a failed open uses up no number; for
                // example, with two connections started, this returns 3 and the counter moves to
                // 4.
                connectionNumber = s_connectionId++;

                s_startedBusComponents.put(new Integer(connectionNumber), busComponent);
                s_startedConnections.put(new Integer(connectionNumber), mw);

                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: Constructed connection for " + id + " with id " + connectionNumber);
                }
            } catch (BusException e) {
                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: Failed to start connection for " + id + ": " + e);
                }
            }
        } else {
            if ((0x4000000 & Log.MASK) == 0x4000000) {
                Log.message("GENERIC SERVER: ServerRuntimeImpl: startComponent failed: Directory not initialized");
            }
        }
        return connectionNumber;
    }

    /**
     * Like startComponent but for activated servers; it does not refuse an already bound
     * component, and it returns -1 without logging when the directory is not initialized.
     */
    public int StartActivationComponent(String id, IActivationCallBack activationCallback) {
        int connectionNumber = -1;
        if (s_initialized) {
            try {
                BusComponent busComponent = s_directory.retrieveBusComponent(id);
                if (busComponent == null) {
                    if ((0x4000000 & Log.MASK) == 0x4000000) {
                        Log.message("GENERIC SERVER: ServerRuntimeImpl: BusComponent not found in the Directory, stopping");
                    }
                    return connectionNumber;
                }
                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: BusComponent found in the Directory");
                }
                // Read before the connection opens; an AttributeNotSpecifiedException here or from
                // getServerTimeout returns -1 with nothing stored.
                Activation active = busComponent.getActivation();

                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: startComponent called, starting server with Activation " + activationCallback.getActivationType());
                    Log.message("GENERIC SERVER: BusComponent Id   = '" + id + "'");
                    Log.message("GENERIC SERVER: timeout (minutes) = '" + active.getServerTimeout());
                }

                BusListenerImpl busListener = new BusListenerImpl(this);
                Middleware mw;
                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: Now opening connections for " + busComponent.getIdentifier());
                }
                mw = new Middleware(busComponent, busListener);
                busListener.setMiddleware(mw);

                connectionNumber = s_connectionId++;

                s_startedBusComponents.put(new Integer(connectionNumber), busComponent);
                s_startedConnections.put(new Integer(connectionNumber), mw);

                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: Constructed connection for " + id + " with id " + connectionNumber);
                }

                // Runs only after the connection is stored, so the callback sees a component that
                // is already bound; returnBusComponent is called only when the activation type is
                // "asm", in any letter case.
                activationCallback.setBusComponent(busComponent);
                // Inform the ASM that we intialised correctly
                if (activationCallback.getActivationType().equalsIgnoreCase("asm"))
                    activationCallback.returnBusComponent();

                // Activate the timeout timer
                int timeout = 0;
                // The timeout is a string in minutes; for example "30" gives 30, while a value
                // that is not a number falls back to Activation.DEFAULT_SERVERTIMEOUT_VALUE.
                try {
                    timeout = Integer.parseInt(active.getServerTimeout());
                } catch (NumberFormatException nfe) {
                    timeout = Integer.parseInt(Activation.DEFAULT_SERVERTIMEOUT_VALUE);
                }
                // Timer starts its thread in its constructor, so the countdown begins here, after
                // the connection and callback are set up.
                m_Timer = new Timer(this, this, timeout);

            } catch (DirectoryException e) {
                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: Failed to connect to the Directory, " + e);
                }
                return -1;
            } catch (AttributeNotSpecifiedException e) {
                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: BusComponent does not contain Activation info" + id + ": " + e);
                }
                return -1;
            } catch (BusException e) {
                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: Failed to start connection for " + id + ": " + e);
                }
                return -1;
            }
        }
        return connectionNumber;
    }

    /**
     * Returns true when a stored connection was found for the number, false for an unknown or
     * already stopped number.
     */
    public boolean stopComponent(int connectionId) {
        BusComponent busComponent = null;
        boolean result = false;
        if ((0x4000000 & Log.MASK) == 0x4000000) {
            Log.message("GENERIC SERVER: ServerRuntimeImpl: stopComponent called for id " + connectionId);
        }
        try {
            // Removing first means a second call with the same number finds nothing and returns
            // false.
            Middleware mw = (Middleware) s_startedConnections.remove(new Integer(connectionId));

            if (mw != null) {
                busComponent = (BusComponent) s_startedBusComponents.remove(new Integer(connectionId));

                if (m_Timer != null) {
                    if ((0x4000000 & Log.MASK) == 0x4000000) {
                        Log.message("GENERIC SERVER: Stopping the timeout timer");
                    }
                    // When this runs on the timer thread, for example from a stopAndClose override
                    // reached through TimeExpired, that thread is not stopped, since stopping the
                    // current thread would end it before the license release and close below.
                    if (m_Timer != Thread.currentThread())
                        m_Timer.stop();
                }
                if (m_license != null) {
                    if ((0x4000000 & Log.MASK) == 0x4000000) {
                        Log.message("GENERIC SERVER: Releasing the license");
                    }
                    // m_license is released but left set, unlike in releaseLicense.
                    m_license.release();
                }
                // Set before close, so a BusException from close is logged but true is still
                // returned.
                result = true;

                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: Stopped connection for " + busComponent.getIdentifier());
                }
                mw.close();
            } else {
                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: Cannot find connection for id " + connectionId);
                }
            }
        } catch (BusException e) {
            if ((0x4000000 & Log.MASK) == 0x4000000) {
                Log.message("GENERIC SERVER: ServerRuntimeImpl: Failed to stop connection for " + connectionId + ": " + e);
            }
        }
        return result;
    }

    /**
     * Default always throws a ServerException, like execute.
     */
    public BusinessObject[] update(BusinessObject[] businessObjects, BusinessObject[] extraParam) throws ServerException {
        if ((0x4000000 & Log.MASK) == 0x4000000) {
            Log.message("GENERIC SERVER: Default implementation of function 'update' called, make sure you implement it in your server specific code");
        }
        throw new ServerException("GENERIC SERVER: Default implementation of function 'update' called, make sure you implement it in your server specific code");
    }

    /**
     * Interrupts the timer thread, which makes it start a full timeout period again; does nothing
     * before StartActivationComponent has run.
     */
    public void ResetTimer() {
        if (m_Timer != null) {
            m_Timer.resetTimer();
        }
    }

    public void finalize() {
        releaseLicense();
    }

    /**
     * Clearing the field makes a second call, including the one from finalize, do nothing.
     */
    public void releaseLicense() {
        if (m_license != null) {
            m_license.release();
            m_license = null;
        }
    }

    /**
     * Returns the identifiers of the directory's BusComponents, an empty array when it lists none,
     * or null when the directory is not initialized, fails, or returns no enumeration.
     */
    public String[] listComponents() {
        String[] components = null;

        if ((0x4000000 & Log.MASK) == 0x4000000) {
            Log.message("GENERIC SERVER: ServerRuntimeImpl: listComponents called");
        }

        if (s_initialized) {
            Enumeration busComponentEnumeration = null;
            try {
                busComponentEnumeration = s_directory.findAllBusComponents(0);
            } catch (DirectoryException e) {
                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: Cannot retrieve BusComponents from Directory: " + e);
                }
                return components;
            }

            if (busComponentEnumeration != null) {
                Vector vTemp = new Vector();
                while (busComponentEnumeration.hasMoreElements()) {
                    BusComponent busComponent = (BusComponent) busComponentEnumeration.nextElement();
                    vTemp.addElement(busComponent.getIdentifier());
                }
                // Vector grows while the enumeration is read, since its length is not known in
                // advance, then copyInto fills an array of the exact size.
                components = new String[vTemp.size()];
                vTemp.copyInto(components);
                if ((0x4000000 & Log.MASK) == 0x4000000) {
                    Log.message("GENERIC SERVER: ServerRuntimeImpl: listComponents returned " + components.length + " BusComponents");
                }
            }
        } else {
            if ((0x4000000 & Log.MASK) == 0x4000000) {
                Log.message("ServerRuntimeImpl: listComponents failed: Directory not initialized");
            }
        }
        return components;
    }

    /**
     * Takes a fully qualified class name; any exception from loading or registering the class,
     * such as ClassNotFoundException, gives false.
     */
    public boolean registerBusinessObject(String businessObject) {
        if ((0x4000000 & Log.MASK) == 0x4000000) {
            Log.message("ServerRuntimeImpl: register Business Object " + businessObject);
        }

        try {
            BusinessObjectRegistration.register(Class.forName(businessObject));
        } catch (Exception e) {
            if ((0x4000000 & Log.MASK) == 0x4000000) {
                Log.message("ServerRuntimeImpl: register Business Object failed: " + e);
            }
            return false;
        }
        return true;
    }

    /**
     * Idle-timeout thread: it sleeps for the set minutes, restarts on each interrupt, and calls
     * TimeExpired on its owner after one uninterrupted period.
     */
    private static class Timer extends Thread {
        ServerRuntimeImpl owner;
        int timeoutMinutes;

        public void resetTimer() {
        // Interrupt the thread, to reset the timer
            this.interrupt();
        }

        /**
         * The first parameter is not stored; the owner comes from serverImpl, and the thread
         * starts before the constructor returns.
         */
        public Timer(ServerRuntimeImpl o, ServerRuntimeImpl serverImpl, int timeoutIn) {
            owner = serverImpl;
            timeoutMinutes = timeoutIn;
            start();
        }

        public void StartSleep() {
            while (true) {
                try {
                    // Minutes become milliseconds in int arithmetic; for example 30 minutes sleeps
                    // 1,800,000 ms.
                    sleep(timeoutMinutes * 60000);
                    break;
                } catch (InterruptedException ie) {
                // The timer has been reset, start sleeping again
                }
            }
            // Reached only by the break after a full sleep, so each reset delays this by a whole
            // new period, not by the time that was left.
            owner.TimeExpired();
        }

        public void run() {
            StartSleep();
        }
    }
}
