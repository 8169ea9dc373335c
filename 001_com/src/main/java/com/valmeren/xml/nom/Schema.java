package com.valmeren.xml.nom;

import com.melvirel.util.memmgmt.nativeresource.ResourceContainer;
import com.melvirel.util.memmgmt.nativeresource.ResourceManager;
import com.melvirel.util.memmgmt.nativeresource.ResourceOwner;

/**
 * Schema class is used for built-in validation. Instances of this class are returned by the
 * {@link SchemaFactory#newSchema(byte[])} method.
 */
public class Schema implements ResourceContainer {
    private final SchemaNativeResourceOwner nativeResourceOwner;

    static private native long getNewSchemaFromBytes(byte[] schemaasbytes, int len);

    static private native void deleteInstance(long nativeHandle);

    /**
     * Creates a schema wrapping the given native handle.
     */
    protected Schema(long nativeHandle) {
        this.nativeResourceOwner = new SchemaNativeResourceOwner(nativeHandle);
        // Registration happens after the owner is set, because getResourceOwner hands that owner
        // out.
        ResourceManager.newInstance(this);
    }

    protected static Schema newSchema(byte[] schemaasbytes) {
        // A null array throws before the native call. The length is passed explicitly next to the
        // bytes.
        long nativeHandle = getNewSchemaFromBytes(schemaasbytes, schemaasbytes.length);

        // A 0 handle means the native schema was not built. null is returned and nothing is
        // registered.
        if (nativeHandle != 0) {
            return new Schema(nativeHandle);
        }
        return null;
    }

    /**
     * Returns the native handle of the underlying native schema object.
     * 
     * @return The native handle
     */
    protected long getNativeHandle() {
        // The getter name is spelled as declared on the owner class.
        return this.nativeResourceOwner.getNativeHanlde();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvirel.util.memmgmt.nativeresource.ResourceContainer#getResourceOwner()
     */
    @Override
    public ResourceOwner getResourceOwner() {
        return nativeResourceOwner;
    }

    private static class SchemaNativeResourceOwner implements ResourceOwner {
        private long nativeHandle = 0;

        public SchemaNativeResourceOwner(long nativeHandle) {
            this.nativeHandle = nativeHandle;
        }

        public long getNativeHanlde() {
            return nativeHandle;
        }

        @Override
        public void releaseResource() {
            // Only positive handles are released. Zeroing afterwards makes repeated releases do
            // nothing.
            if (nativeHandle > 0) {
                Schema.deleteInstance(nativeHandle);
                nativeHandle = 0;
            }
        }
    }
}
