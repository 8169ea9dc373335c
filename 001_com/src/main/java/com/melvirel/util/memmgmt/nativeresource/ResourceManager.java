package com.melvirel.util.memmgmt.nativeresource;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Releases the native resource of a {@link ResourceContainer} once the container has been
 * garbage collected. The resource owner is kept here, the container only through a phantom reference.
 */
public class ResourceManager extends PhantomReference<ResourceContainer>
{
    private static final ReferenceQueue<ResourceContainer> s_referenceQueue = new ReferenceQueue<>();
    /**
     * Holds every manager strongly. A phantom reference that is itself collected is never
     * enqueued, so without this set the resource would not be released.
     */
    private static final Set<ResourceManager> s_allManagers = Collections.synchronizedSet(new HashSet<>());
    private static Thread s_cleanupThread;

    static
    {
        // Releases the resources of containers that were garbage collected
        s_cleanupThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                while (true)
                {
                    try
                    {
                        ResourceManager manager = (ResourceManager)s_referenceQueue.remove();
                        manager.cleanup();
                    }
                    catch (InterruptedException e)
                    {
                        break;
                    }
                }
            }
        }, "ResourceManager cleanup thread");
        // Daemon, so it never keeps the JVM alive; resources still pending at exit are not
        // released here.
        s_cleanupThread.setDaemon(true);
        s_cleanupThread.start();
    }

    private ResourceOwner m_owner;

    private ResourceManager(ResourceContainer container)
    {
        super(container, s_referenceQueue);
        // The owner is read while the container is still reachable. The chain from this set
        // through the manager and the owner must not lead back to the container, or the container
        // never becomes phantom reachable.
        m_owner = container.getResourceOwner();
        s_allManagers.add(this);
    }

    /**
     * Starts managing the resource of the container.
     *
     * @param container the container whose resource is released when it is collected
     * @return the manager of the container
     */
    public static ResourceManager newInstance(ResourceContainer container)
    {
        return new ResourceManager(container);
    }

    /**
     * Stops managing the resource: it is not released when the container is collected.
     */
    public void stopResourceManagement()
    {
        s_allManagers.remove(this);
        m_owner = null;
        // Cleared so that the reference is no longer enqueued.
        clear();
    }

    private void cleanup()
    {
        // Copied before stopResourceManagement nulls the field. A second cleanup, or a later stop,
        // then finds null and nothing is released twice.
        ResourceOwner owner = m_owner;
        stopResourceManagement();
        if (owner != null)
        {
            owner.releaseResource();
        }
    }
}
