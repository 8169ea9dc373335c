/*
 * Holds a native X.509 extension handle, freed at finalization when nonzero, along with public
 * constants: two extension OID strings and a set of key-usage flags.
 */
package com.valmeren.xml.security;

public class XMLSecX509Extension
{
        static
        {
                XMLSecCryptoEngine.initialize();
        }

        // X509v3 extension OIDs
        public static final String EXT_BASICCONSTRAINTS = "2.5.29.19";
        public static final String EXT_KEYUSAGE         = "2.5.29.15";

        // KeyUsage
        public static final int EXT_KU_DIGITALSIGNATURE = 0x0001;
        /**
         * Each key-usage flag is its own bit, from 0x0001 up to 0x0100, so flags combine with OR
         * and are tested with AND: DIGITALSIGNATURE | KEYCERTSIGN gives 0x0021, and 0x0021 &
         * CRLSIGN gives 0.
         */
        public static final int EXT_KU_NONREPUDIATION   = 0x0002;
        public static final int EXT_KU_KEYENCIPHERMENT  = 0x0004;
        public static final int EXT_KU_DATAENCIPHERMENT = 0x0008;
        public static final int EXT_KU_KEYAGREEMENT     = 0x0010;
        public static final int EXT_KU_KEYCERTSIGN      = 0x0020;
        public static final int EXT_KU_CRLSIGN          = 0x0040;
        public static final int EXT_KU_ENCIPHERONLY     = 0x0080;
        public static final int EXT_KU_DECIPHERONLY     = 0x0100;

        private final long nativeInstance;

        private native void deleteX509ExtensionNative(long nativeInstance);

        /**
         * Package-private, so only code in this package builds instances around an existing
         * handle, which this object then frees.
         */
        XMLSecX509Extension(long nativeInstance)
        {
                this.nativeInstance = nativeInstance;
        }

        long getNativeHandle(){ return nativeInstance;}

        protected void finalize() throws Throwable
        {
                if(nativeInstance != 0)
                        deleteX509ExtensionNative(nativeInstance);

                super.finalize();
        }
}
