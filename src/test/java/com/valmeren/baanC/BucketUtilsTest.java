package com.valmeren.baanC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

class BucketUtilsTest {

    /** Loads the package anew from the class path, without the Baan VM's implementation class. */
    static class NoBaanVM extends URLClassLoader {
        NoBaanVM() {
            super(new URL[] { BucketUtils.class.getProtectionDomain().getCodeSource().getLocation() },
                    BucketUtils.class.getClassLoader());
        }

        /**
         * Classes of the package are loaded child-first, so BucketUtils is defined here and its
         * own references to BaanVMImpl come back to this method and are refused. Everything else
         * is loaded parent-first.
         */
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (name.equals("com.garrarix.baanvm.BaanVMImpl")) throw new ClassNotFoundException(name);
            if (!name.startsWith("com.valmeren.baanC.")) return super.loadClass(name, resolve);
            // findLoadedClass under the loading lock returns the class already defined; defining
            // the same name twice in one loader throws a LinkageError.
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                return (c != null) ? c : findClass(name);
            }
        }
    }

    @Test
    void withoutTheBaanVMNothingStarts() throws Exception {
        Class<?> utils = new NoBaanVM().loadClass("com.valmeren.baanC.BucketUtils");
        // Called by reflection, since this BucketUtils is a class other than the test's. The
        // exception arrives wrapped, and its class is compared by simple name only.
        InvocationTargetException e = assertThrows(InvocationTargetException.class,
                () -> utils.getMethod("getBaanVMInterface").invoke(null));
        assertEquals("BaanVMNotInstalledException", e.getTargetException().getClass().getSimpleName());
        assertEquals("Unable to locate IBaanVM interface (class not found). Make sure JVMI for BaanERP is installed!",
                e.getTargetException().getMessage());
    }
}
