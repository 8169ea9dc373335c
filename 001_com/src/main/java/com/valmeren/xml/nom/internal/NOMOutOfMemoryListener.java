package com.valmeren.xml.nom.internal;

import com.valmeren.services.runtime.BusProperties;
import com.valmeren.xml.nom.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class can be used to execute a specific task based on the value of the NOM memory used by all the NOM Documents. The 
 * class provides a default listener as well that can be overridden. The timer will start running as soon as the {@link #start()} 
 * method is called.
 * <p>
 * The task will be run only if the NOM memory used by all the NOM Documents goes beyond the threshold percentage of the max 
 * memory allocated by the XML engine.
 * <p>
 * The following properties can be used to override to control the frequency of running the tasks and the threshold values
 * <ul>
 * <li>com.valmeren.xml.nom.vmthreshold - NOM Memory Threshold as a fraction of the total max NOM memory used by the XML engine. Default is 0.7.</li>
 * <li>com.valmeren.xml.nom.timer.delay - Interval, in seconds, at which the NOM memory validation is done. Default is 30 minutes.</li>
 * </ul>
 * <p>
 * The class provides a default {@link INOMOutOfMemoryEventListener} listener that runs the garbage collection task.
 */
public class NOMOutOfMemoryListener
{
    /**
     * init runs only from the synchronized methods below, so it runs at most once.
     */
    private static volatile boolean isInitialized = false;
    
    /**
     * The timer thread is a daemon, so it never keeps the JVM alive.
     */
    private static final Timer scheduledNOMMemoryListener = new Timer("NOMOutOfMemoryListener", true);
    
    /**
     * List of listeners to be executed
     */
    private static final List<INOMOutOfMemoryEventListener> outOfMemoryEventListeners = new ArrayList<INOMOutOfMemoryEventListener>();
    
    /**
     * NOM Memory Threshold property
     */
    private static final String NOM_VM_THRESHOLD_PROPERTY = "com.valmeren.xml.nom.vmthreshold";
    
    /**
     * NOM Memory max property
     */
    private static final String NOM_VM_MAXSIZE_PROPERTY = "bus.xml.vm.maxsize";
    
    private static final String NOM_OUTOFMEMORY_TIMER_DELAY = "com.valmeren.xml.nom.timer.delay";
    
    private static final int DEFAULT_NOM_VM_MAXSIZE = 256;
    
    private static final float MIN_THRESHOLD_VALUE = 0.33f;
    
    private static final float MAX_THRESHOLD_VALUE = 0.99f;
    
    private static final float DEFAULT_THRESHOLD_VALUE = 0.7f;
    
    /**
     * 30 Minutes
     */
    private static final int DEFAULT_TIMER_DELAY = 1800;

    /**
     * Variable to hold the threshold memory beyond which all the listeners will be executed
     */
    private static long nomThresholdMemory;
    
    private static void init()
    {
        // The property is in megabytes. The default 256 gives 256 * 1024 * 1024 = 268,435,456
        // bytes. The 1024L keeps the product in long arithmetic.
        long maxNOMMemory = BusProperties.getInteger(NOM_VM_MAXSIZE_PROPERTY, DEFAULT_NOM_VM_MAXSIZE) * 1024L * 1024;
        float nomThreshold = DEFAULT_THRESHOLD_VALUE;

        String thresholdValue = BusProperties.getProperty(NOM_VM_THRESHOLD_PROPERTY);
        if (thresholdValue != null)
        {
            // Validate the threshold value provided by the user
            try
            {
                nomThreshold = Float.parseFloat(thresholdValue);
            } catch (NumberFormatException nfe)
            {
                nomThreshold = DEFAULT_THRESHOLD_VALUE;
            }
        }
        
        // Values outside 0.33..0.99 are replaced with 0.7, not clamped. For example, 1.5 becomes
        // 0.7. With the defaults the threshold is about 188 million bytes.
        if (nomThreshold > MAX_THRESHOLD_VALUE || nomThreshold < MIN_THRESHOLD_VALUE)
            nomThreshold = DEFAULT_THRESHOLD_VALUE;

        // Initialize the threshold memory
        nomThresholdMemory = (long) (maxNOMMemory * nomThreshold);
        
        // Add the default listener
        outOfMemoryEventListeners.add(new DefaultNOMOutOfMemoryEventListenr());        
        
        // Start the timer
        long timerDelay = BusProperties.getInteger(NOM_OUTOFMEMORY_TIMER_DELAY, DEFAULT_TIMER_DELAY) * 1000l;
        // The property is in seconds and is turned into milliseconds. The default of 1800 s is
        // 1,800,000 ms. The first check runs after one full interval, then repeats with a fixed
        // delay.
        scheduledNOMMemoryListener.schedule(new NOMTimerTask(), timerDelay, timerDelay);
        
        // This is set last, after the default listener and the timer are in place.
        isInitialized = true;
    }

    /**
     * The first call runs init, so the default GC listener is always registered ahead of the
     * caller's listener.
     */
    public static synchronized void addNOMOutOfMemoryEventListener(INOMOutOfMemoryEventListener eventListener)
    {
        if (! isInitialized)
            init();
        
        outOfMemoryEventListeners.add(eventListener);
    }
    
    public static synchronized void start ()
    {
        if (! isInitialized)
            init();
    }
    
    /**
     * Timer that will be executed based on the delay value set. This task will check if the NOM memory used goes beyond
     * the threshold percentage and if so will execute all the configured listeners.
     */
    private static class NOMTimerTask extends TimerTask
    {
        private long currentNOMMemory;
        
        @Override
        public void run()
        {
            currentNOMMemory = Document.getTotalVirtualMemory();
            
            // Reaching the threshold exactly also triggers the listeners.
            if (currentNOMMemory >= nomThresholdMemory)
            {
                // Listeners run in the order added, all on the single timer thread. A slow
                // listener delays the next check.
                for (INOMOutOfMemoryEventListener eventListener : outOfMemoryEventListeners)
                {
                    eventListener.run();
                }
            }
        }
        
    }
    
    private static class DefaultNOMOutOfMemoryEventListenr implements INOMOutOfMemoryEventListener
    {
        @Override
        public void run()
        {
            // This only requests a collection from the JVM.
            System.gc();
        }
    }
    
    /**
     * Implementations are invoked on the timer thread, not on the thread that registered them.
     */
    public interface INOMOutOfMemoryEventListener
    {
        public void run();
    }
}
