package com.valmeren.services.guid.win32;

import com.valmeren.services.guid.GuidFactory;
import com.ms.com._Guid;

/**
 *  An implementation of a GuidFactory that uses a Win32 DLL
 * to retrieve the guid.
 */
public class COMGuidFactory implements GuidFactory {

    /*
     * Native call to CoCreateGuid
     */ 
    private native static _Guid CoCreateGuid();
    
    /**
     * @see GuidFactory#createGuidString()
     */
    public String createGuidString() {
        // The format is whatever the native _Guid's toString produces; Guid equality compares that
        // text exactly.
        return CoCreateGuid().toString();
    }
    

}
