/*
 * Decides whether two paths differ and gathers readable reasons in a caller-supplied Vector.
 * areDifferent checks existence and type first. It then hands off either to a byte-by-byte file
 * comparison or to a directory comparison that pairs entries by name and calls areDifferent again
 * for each pair. main accepts either -h or two paths, and prints the verdict followed by the
 * collected messages.
 */
package com.valmeren.test.regression.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Diff detection utility.
 */
public class DiffDetect
{

    private static final String   COPYRIGHT =
        "Copyright (c) 2000 Sample Corp.";


    /**
     * Checks whether the specified file(s)/directory(ies) are different.
     *
     * @param f1
     *        the first file or directory; cannot be <null>
     * @param f2
     *        the second file or directory; cannot be <null>
     * @param msgs
     *        a <code>Vector</code> that will be filled with any messages
     *        about differences encountered; cannot be <null>
     *
     * @return <code>true</code> if the specified files/directories are
     *         different, <code>false</code> otherwise
     *
     * @exception IOException
     *            signals an I/O problem (for some reason, a file or directory
     *            could not be read)
     */
    public static boolean areDifferent(File f1,File f2,Vector msgs) throws IOException
    {
        // Handle referential issues
        if (!f1.exists()) {
            // A missing path returns true at once, before any type check. isDirectory is false for
            // a missing path, so without this check the path would reach the file comparison and
            // fail when the file is opened.
            msgs.addElement(f1.getAbsolutePath() + " does not exist");
            return true;
        }
        if (!f2.exists()) {
            msgs.addElement(f2.getAbsolutePath() + " does not exist");
            return true;
        }

        // Compare according to type
        if (f1.isDirectory()) {
            if (f2.isDirectory()) {
                // Recursion through areDifferentDirs lets nested trees be compared to any depth.
                return areDifferentDirs(f1,f2,msgs);
            } else {
                // Canonical paths are used in the message, and resolving them can itself throw
                // IOException.
                msgs.addElement(f1.getCanonicalPath()
                    + " is a directory whereas " + f2.getCanonicalPath()
                    + " is not");
                return true;
            }
        } else {
            if (f2.isDirectory()) {
                msgs.addElement(f2.getCanonicalPath()
                    + " is a directory whereas " + f1.getCanonicalPath()
                    + " is not");
                return true;
            } else {
                return areDifferentFiles(f1,f2,msgs);
            }
        }
    }


    public static void main(String[] args)
    {
        // A single argument prints the syntax and exits with -1 unless it is -h. Zero or more than
        // two arguments always print the syntax and exit with -1.
        switch(args.length) {
        case 1:
            printSyntax(new PrintWriter(System.err,true));
            if (!args[0].equals("-h")) {
                System.exit(-1);
            }
            break;

        case 2:
            try {
                File f1 = new File(args[0]);
                File f2 = new File(args[1]);
                Vector msgs = new Vector();
                // Messages are printed only when a difference is found, in the order they were
                // added.
                if (areDifferent(f1,f2,msgs)) {
                    System.out.println("Difference detected:");
                    for(Enumeration e=msgs.elements(); e.hasMoreElements(); ) {
                        String msg = (String) e.nextElement();
                        System.out.println(msg);
                    }
                } else {
                    System.out.println("No difference detected");
                }
            } catch(IOException e) {
                System.err.println("An error occurred:");
                e.printStackTrace();
                System.exit(-1);
            }
            break;

        default:
            printSyntax(new PrintWriter(System.err,true));
            System.exit(-1);
        }
    }


    private static void printSyntax(PrintWriter w)
    {
        w.println("Syntax:\n");
        w.println("com.valmeren.test.regression.tools.DiffDetect -h");
        w.println("com.valmeren.test.regression.tools.DiffDetect <path1> <path2>\n");
        w.println("Where:\n");
        w.println("-h        prints this syntax help");
        w.println("<path1>   is the name of a directory or file");
        w.println("<path2>   is the name of a directory or file");
    }


    private static boolean areDifferentFiles(File f1,File f2,Vector msgs) throws IOException
    {
        FileInputStream is1 = null;
        FileInputStream is2 = null;

        // Open files
        try {
            // is1 is assigned before f2 is opened, so the finally block still closes it if opening
            // f2 fails.
            is1 = new FileInputStream(f1);
            is2 = new FileInputStream(f2);
            BufferedInputStream bis1 = new BufferedInputStream(is1);
            BufferedInputStream bis2 = new BufferedInputStream(is2);

            // Compare bytes
            long i=0;
            int b1,b2;
            // Reads one byte from each stream until they differ or either reaches end of file
            // (-1). i counts matching bytes, so at a mismatch it is the offset of the first
            // differing byte: for "abc" against "abd", i is 2.
            do {
                b1 = bis1.read();
                b2 = bis2.read();
                if (b1 != b2) {
                    break;
                }
                i++;
            } while((b1>=0) && (b2>=0));

            // Length is checked before content, because end of file against a real byte also makes
            // b1 != b2. For "ab" against "abc", the loop stops with b1 = -1 and b2 = 'c', so the
            // result is reported as f2 being longer. When both files end together, b1 and b2 are
            // both -1 and no branch fires.
            if ((b1>=0) && (b2<0)) {
                msgs.addElement(f1.getCanonicalPath() + " is longer than " + f2.getCanonicalPath());
                return true;
            } else if ((b2>=0) && (b1<0)) {
                msgs.addElement(f2.getCanonicalPath() + " is longer than " + f1.getCanonicalPath());
                return true;
            } else if (b1 != b2) {
                msgs.addElement(f1.getCanonicalPath() + " and "
                    + f2.getCanonicalPath() + " differ at byte offset " + i
                    + "; skipping rest of file");
                return true;
            }

            // Done
            return false;

        } finally {
            // Both streams are closed even if one close fails. The last close failure is rethrown,
            // and it takes the place of any return value or exception from the try block.
            IOException failure = null;
            if (is1 != null) { try { is1.close(); } catch(IOException err) { failure = err; }}
            if (is2 != null) { try { is2.close(); } catch(IOException err) { failure = err; }}
            if (failure != null) {
                throw failure;
            }
        }
    }


    private static boolean areDifferentDirs(File f1,File f2,Vector msgs) throws IOException
    {
        boolean diff = false;

        String[] s1 = f1.list();
        String[] s2 = f2.list();

        // Pairs entries by equal name, and the comparison is case-sensitive. Matched slots in both
        // arrays are set to null, so an entry is paired only once and anything left non-null has
        // no counterpart.
        for(int i=0; i<s1.length; i++) {
            String n1 = s1[i];
            for(int j=0; j<s2.length; j++) {
                String n2 = s2[j];
                if ((n2 != null) && n1.equals(n2)) {
                    // Comparison goes on after a difference is found, so messages are collected
                    // for every pair.
                    if (areDifferent(new File(f1,n1),new File(f2,n2),msgs)) {
                        diff = true;
                    }
                    s1[i] = null;
                    s2[j] = null;
                    break;
                }
            }
        }

        boolean entryMissing = false;
        for(int i=0; i<s1.length; i++) {
            if (s1[i] != null) {
                // An entry left over in s1 exists only under f1, so the message names its missing
                // path under f2; the next loop does the reverse.
                msgs.addElement(new File(f2,s1[i]).getAbsolutePath()
                    + " does not exist");
                entryMissing = true;
            }
        }
        for(int i=0; i<s2.length; i++) {
            if (s2[i] != null) {
                msgs.addElement(new File(f1,s2[i]).getAbsolutePath()
                    + " does not exist");
                entryMissing = true;
            }
        }

        return diff || entryMissing;
    }

}
