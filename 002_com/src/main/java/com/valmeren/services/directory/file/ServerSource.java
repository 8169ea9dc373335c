/*
 * Resolves a directory-service location string to either a local file or a URL and hands out
 * streams for it. The constructor sets exactly one of file and url, or throws. Reading works for
 * both; writing works only for a file.
 */
package com.valmeren.services.directory.file;

import com.valmeren.services.directory.DirectoryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ServerSource {
    String description;
    File file;
    URL url;

    public ServerSource(String descr) throws DirectoryException {
        if (descr == null) {
            throw new DirectoryException("Cannot find property denoting file containing directory service");
        }
        description=descr;

        // An existing path wins even if the string would also parse as a URL. A non-existing path
        // such as "dir.xml" has no protocol, fails URL parsing and ends in the exception below.
        file=new File (descr);
        if (file.exists()) {
            return;
        } else {
            file=null;
        }
        try {
            url=new URL(descr);
            return;
        } catch (MalformedURLException e) {
        }

        throw new DirectoryException("Directory Server '"+descr+"' is neither a file nor a URL");

    }

    public InputStream getInputStream() throws DirectoryException {
        if (file !=null) {
            try {
                // The caller owns the returned stream and must close it.
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new DirectoryException(e);
            }
        }
        else {
            try {
                return url.openStream();
            } catch (IOException e) {
                throw new DirectoryException(e);
            }
        }
    }

    /**
     * FileOutputStream replaces the file's current contents; the caller must close the stream.
     */
    public OutputStream getOutputStream() throws DirectoryException{
        if (file !=null) {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new DirectoryException(e);
            }
        }
        throw new DirectoryException("The source you are using is a URL ("+url+"). Cannot write to a web server");
    }

}
