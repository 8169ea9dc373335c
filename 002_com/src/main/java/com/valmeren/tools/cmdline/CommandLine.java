package com.valmeren.tools.cmdline;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

/**
* This class parses a command line and check the legality of arguments.
* Recognized "options" can be sought for among the command line arguments.
*/
public class CommandLine {

    private final OptionStyle myOptionStyle = new OptionStyle();
    private       String[]    myCommandLine;
    private final ValidOptions myValidOptions = new ValidOptions();
    private final ParseResult myParseResult = new ParseResult();

    /** This member contains the parameters after parsing the command line.
    */
    public String[] params = null;
    
    /**
    Convert an array of String to a Vector of String.
    @param strings The array.

    @return The Vector.
    */
    private static Vector arrayOfStringToVector(String[] strings) {
	Vector vector = new Vector();

	for (int i = 0 ; i < strings.length ; i++) {
	    vector.addElement(strings[i]);
	}

	return vector;
    }

    /**
     * Convert an String to a Vector of Strings, one String for each character in the String.
     * @param string The String to split.
     * @return The Vector of Strings.
     */
    private static Vector stringToVectorOfString(String string) {
	Vector vector = new Vector();

	for (int i = 0 ; i < string.length() ; i++) {
	    vector.addElement(string.substring(i, i + 1));
	}

	return vector;
    }

    /**
     * Short characters first, then long names: "ab" with {"all"} gives a, b, all.
     */
    private static Vector combineOptions(String flags, String[] flargs) {
	Vector vector = stringToVectorOfString(flags);

	for (int i = 0 ; i < flargs.length ; i++) {
	    vector.addElement(flargs[i]);
	}

	return vector;
    }
    /**
     * Exception thrown when parsing the command line fails.
     */
    public static class ParseException
	extends InvalidCommandLineArgumentException {

        /**
         * Construct the ParseException from an error message.
         * @param message The error message.
         */
        public ParseException(String message) {
	    super(message);
	}

        /**
         * Construct a ParseException with no error message.
         */
        public ParseException() {
 	}
    }

    /**
     * Helper class to expand response files.
     */
    public static class ResponseFileExpander implements Enumeration {

	private Vector myExpansionResult = new Vector();
	private Enumeration myEnumeration = null;
        private boolean myExpandRecursively = false;
	private boolean myTrimLines = false;
	private boolean mySkipEmptyLines = false;
	private String myResponseFileSymbol = "@";

	/**
	 * Get the next expanded parameter.
	 * @return The next parameter.
	 * @exception NoSuchElementException If there are no more parameters.
	 */
		public Object nextElement() throws NoSuchElementException {
            return myEnumeration.nextElement();
        }

	/**
	 * Check if there is a next parameter.
	 * @return True if there is a next parameter, false if not.
	 */
		public boolean hasMoreElements() {
            return myEnumeration.hasMoreElements();
        }

	/**
	 * Construct a ResponseFileExpander object.
	 *
	 * @param parameter The parameter to expand; if it is not a
	 * response file name, it will be the only element of the
	 * resulting Enumeration.
	 *
	 * @param expandRecursively Whether to expand any response file
	 * symbols in the parameter; that is if the referenced file
	 * contains a line that is a response file symbol, do that too,
	 * if false return those lines unprocessed.
	 *
	 * @param trimLines Whether to trim each line of a response
	 * file.
	 *
	 * @param skipEmptyLines Wether to skip empty lines in a
	 * response file.
	 *
	 * @param responseFileSymbol The symbol used to signify a
	 * response file; typically "@".
	 *
	 * @exception FileNotFoundException If a response file, or any
	 * referenced response file could not be found.
	 *
	 * @exception IOException If some other error occurred when
	 * reading from a response file.
	 */
	public ResponseFileExpander(String parameter,
				    boolean expandRecursively,
				    boolean trimLines,
				    boolean skipEmptyLines,
				    String responseFileSymbol)
	    throws FileNotFoundException, IOException
	{
	    myExpandRecursively = expandRecursively;
	    myTrimLines = trimLines;
	    mySkipEmptyLines = skipEmptyLines;
	    myResponseFileSymbol = responseFileSymbol;
            addParameter(parameter);
            // All file reading happens here; the enumeration only walks the finished result.
            myEnumeration = myExpansionResult.elements();
        }


	/**
	 * Construct a ResponseFileExpander object with reasonable
	 * defaults for everything but the parameter to be expaned.
	 *
	 * @param parameter The parameter to expand.
	 *
	 * @exception FileNotFoundException If a response file, or any
	 * referenced response file could not be found.
	 *
	 * @exception IOException If some other error occurred when
	 * reading from a response file.
	 */
        public ResponseFileExpander(String parameter) 
	    throws FileNotFoundException, IOException 
	{
	    // Recursive, trimmed, skipping empty lines, with "@" as the symbol.
	    this(parameter,true,true,true,"@");
	}

        private void addParameter(String parameter) 
	    throws FileNotFoundException, IOException 
	{
            // "@args.txt" names the file "args.txt". A relative name is resolved against the
            // user.dir property.
            if (parameter.startsWith(myResponseFileSymbol)) {
                String fileName = parameter.substring(myResponseFileSymbol.length());
                File file = new File(fileName);
                if (!file.isAbsolute())
                    file = new File(System.getProperty("user.dir"), fileName);

                // isFile is false both for a missing path and for a directory; both are reported
                // as not found.
                if (!file.isFile()) {
                    throw new FileNotFoundException("response file \"" + fileName + "\" not found");
                }

                BufferedReader in = new BufferedReader(new FileReader(file));

		while (true) {
		    String line = in.readLine();
		    if (line == null)
			break;

		    // Trim the line if wanted so.
		    if (myTrimLines)
			line = line.trim();
		    
		    // The blank test trims even when myTrimLines is false, so whitespace-only lines are
		    // skipped as well.
		    if (mySkipEmptyLines && line.trim().equals(""))
			continue;

		    // Each line goes back through addParameter, so only lines starting with the symbol are
		    // expanded and the rest are added as they are. user.dir is a process-wide property,
		    // and while it points at this file's directory a nested relative reference resolves
		    // beside the file that names it. The finally restores it even when the nested
		    // expansion throws.
		    if (myExpandRecursively) {
			// Temporarily set user.dir to the directory of this response file.
 		        String fdir = new File(file.getAbsolutePath()).getParent();
		        String dir = System.getProperty("user.dir");
		        try {
                            Properties p = System.getProperties();
                            p.put("user.dir", fdir);
    	                    System.setProperties(p);
			    addParameter(line);
			}
			finally {
    	                    Properties p = System.getProperties();
			    p.put("user.dir", dir);
			    System.setProperties(p);
			}
		    } else {
			myExpansionResult.addElement(line);
		    }
		}
	    } else {
                myExpansionResult.addElement(parameter);
            }
        }
    }

    

    /**
     * Defines what option syntax is accepted on the command line.
     */
    public class OptionStyle {

	private boolean myIsClumpedAllowed;
	private boolean myIsClumpWithArgumentAllowed;
	private boolean myIsMixedAllowed;
	private boolean myIsSingleDashLongAllowed;
	private boolean myIsDoubleDashShortAllowed;
	private boolean myIsOptionLikeArgumentAllowed;
	private boolean myIsSlashAllowed;

	OptionStyle() {
	    reset();
	}

	/**
	 * Reset the option style to its defaults.
	 */
	public void reset() {
		myIsClumpedAllowed = true;
		myIsClumpWithArgumentAllowed = true;
		myIsMixedAllowed = true;
		myIsSingleDashLongAllowed = true;
	        myIsDoubleDashShortAllowed = false;
	        myIsOptionLikeArgumentAllowed = false;
	        myIsSlashAllowed = false;
	}

	/**
	 * Allow/disallow clumps of options, e.g. -abc is same as -a
	 * -b -c. The default is to allow it.
	 */
		public void allowClumped(boolean isAllowed) {
			myIsClumpedAllowed = isAllowed;
		}

	/**
	 * Allow/disallow arguments to option clumps, e.g. -ab=3,
     * that is "a" and a "b" with the argument "3"; the
     * default when haven't called this function is "allowed". 
	 * This only has an effect if clumped options are allowed.
	 */
		public void allowClumpWithArgument(boolean isAllowed) {
			myIsClumpWithArgumentAllowed = isAllowed;
		}


	/**
	 * Allow/disallow mixed parameters and options, e.g. your.cc
     * -a is an invalid command line when mixed is not allowed;
     * the default when haven't called this function is "allowed".
	 */
		public void allowMixed(boolean isAllowed) {
			myIsMixedAllowed = isAllowed;
		}

	/**
	 * Allow/disallow single dashed, long options, e.g. -abc and
     * -abc=33; default when haven't called this function is to
     * "allowed".
	 */
		public void allowSingleDashLong(boolean isAllowed) {
			myIsSingleDashLongAllowed = isAllowed;
		}

    /**
     * Allow/disallow double dashed, short options, e.g. --a and this
     * is the same as -a; the default is "not allowed".
     */
	    public void allowDoubleDashShort(boolean isAllowed) {
        myIsDoubleDashShortAllowed = isAllowed;
    }

	/**
	 * Allow/disallow arguments to options to look like
	 * options, e.g. with "-o -x" the "-x" is taken as the
	 * argument of an option "o" that must have one; default
     * is not allowed
	 */
		public void allowOptionLikeArgument(boolean isAllowed) {
			myIsOptionLikeArgumentAllowed = isAllowed;
    }

    /**
     * Allow/disallow slash as an option introducer, e.g. "/a"; default
     * is not allowed.
     */
	public void allowSlash(boolean isAllowed) {
			myIsSlashAllowed = isAllowed;
	}

    /**
     * @return Returns true if mixed parameters and options are allowed, e.g. your.cc
     * -a.
     */
		public boolean isMixedAllowed() {
			return myIsMixedAllowed;
		}

    /**
     * @return Returns true if single dashed, long options are allowed, e.g. -abc
     */
		public boolean isSingleDashLongAllowed() {
			return myIsSingleDashLongAllowed;
		}

    /**
     * @return Returns true if double dashed, short options are allowed, e.g. --a (and this is the same an -a).
     */
	    public boolean isDoubleDashShortAllowed() {
		    return myIsDoubleDashShortAllowed;
	    }

    /**
     * @return Returns true if clumped options are allowed, e.g. -abc
     */
		public boolean isClumpedAllowed() {
			return myIsClumpedAllowed;
		}

    /**
     * @return Returns true if clumped options with arguments are allowed,
     * e.g. myProgram -abc=def.
     */
		public boolean isClumpWithArgumentAllowed() {
			return myIsClumpWithArgumentAllowed;
		}

    /**
     * @return Get the value of the OptionLikeArgumentAllowed property. default is false.
     */
		public boolean isOptionLikeArgumentAllowed() {
			return myIsOptionLikeArgumentAllowed;
		}

    /**
     * @return Returns true if slash is allowed.
     */
		public boolean isSlashAllowed() {
			return myIsSlashAllowed;
		}
	}

    /**
     * Defines which options are valid and if they may have an argument or not.<br>
     * By default, no options are valid.
     */
    public static class ValidOptions {

	private Hashtable mayHaveAnArgMap;
	private Hashtable mayHaveNoArgMap;
	private boolean unknownMayHaveAnArg = false;
	private boolean unknownMayHaveNoArg = false;

	ValidOptions() {
	    reset();
	}

	/**
	 * Reset all to not allow anything.
	 */
	public void reset() {
		disallowAll();
	}

	/**
	 * This is used for mixed flag and flarg options.<br>
	 * Defines an option that may not have an argument following it.
	 * @param option Defines the character representations for the
	 * option. A non-single character string will define a long
	 * option. Thus "option", "o" and "t" is all allowed by this
	 * call.
	 */
		public void allowFlag(String option) {
			allowOption(option, false, true);
	}

	/**
	 * This is used for mixed flag and flarg options.<br>
	 * Defines an option that may have an argument following it.
	 * @param option Defines the character representations for the
	 * option. A non-single character string will define a long
	 * option. Thus "option", "o" and "t" is all allowed by this
	 * call.
	 */
		public void allowFlarg(String option) {
			allowOption(option, true, true);
	}

	/**
	 * Check wath kind of option this is.<br>
	 * This is used for mixed flag and flarg options.<br>
	 * @param option The option to check for.
	 * @return True if the option may have an argument.
	 */
		public boolean mayHaveAnArg(String option) {
			// A known option uses its stored flag; any other option falls back to the
			// unknown-option setting.
			if(mayHaveAnArgMap.containsKey(option) ?
			   ! ((Boolean) mayHaveAnArgMap.get(option)).booleanValue() : ! unknownMayHaveAnArg) {
				return false;
			} else {
				return true;
			}
		}

	/**
	 * Check wath kind of option this is.<br>
	 * This is used for mixed flag and flarg options.<br>
	 * @param option The option to check for.
	 * @return True if the option may be without an
	 * argument.
	 */
		public boolean mayHaveNoArg(String option) {
			if(mayHaveNoArgMap.containsKey(option) ?
			   ! ((Boolean) mayHaveNoArgMap.get(option)).booleanValue() : ! unknownMayHaveNoArg) {
				return false;
			} else {
				return true;
			}
		}

	/**
	 * Disallow everything, don't allow any
	 * options.
	 */
		public void disallowAll() {
			mayHaveAnArgMap = new Hashtable();
			mayHaveNoArgMap = new Hashtable();
			disallowUnknown();
	}

	/**
	 * Disallow all unknown options.
	 */
		public void disallowUnknown() {
			allowUnknown(false, false);
		}
	/**
	 * Allow the specified types of unknown options.
	 */
		public void allowUnknown(boolean mayHaveAnArg, boolean mayHaveNoArg) {
			unknownMayHaveAnArg = mayHaveAnArg;
			unknownMayHaveNoArg = mayHaveNoArg;
		}

	/**
	 * Allow all unknown. This means that all options the user
	 * enters will be valid, no matter how the style is, whether
	 * or not they are clumps or whatever.
	 */
		public void allowUnknown() {
			allowUnknown(true, true);
	}

	private boolean isUnknownAllowed() {
		if(unknownMayHaveAnArg || unknownMayHaveNoArg) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Disallow all options; allow just all given options.
	 * @param flags Options which take no argument.
	 * @param flargs Options which may have or may be without an argument.
	 * @param args Options which must have an argument.
	 */
		public final void allowJust(Vector flags,
		                      Vector flargs,
		                      Vector args) {
			disallowAll();
			allow(flags,
			      flargs,
			      args);
	}
	/**
	 * Allow all given options in addition to all ones already
	 * known as allowed.
	 * @param flags Options which take no argument.
	 * @param flargs Options which may have or may be without an argument.
	 * @param args Options which must have an argument.
	 */
		public final void allow(Vector flags,
		                  Vector flargs,
		                  Vector args) {
			Vector optionSets[] = new Vector[3];
			boolean isflarg[] = new boolean[3];
			boolean noarg[] = new boolean[3];
			Enumeration e;

			optionSets[0] = flags;
			optionSets[1] = flargs;
			optionSets[2] = args;
			// Row 0 holds flags (never an argument), row 1 flargs (optional argument), row 2 args
			// (required argument).
			isflarg[0] = false; noarg[0] = true;
			isflarg[1] = true;  noarg[1] = true;
			isflarg[2] = true;  noarg[2] = false;

			for(int f = 0; f < 3; f++) {
				e = optionSets[f].elements();
				while(e.hasMoreElements()) {
					allowOption((String) e.nextElement(),
					            isflarg[f],
					            noarg[f]);
				}
			}
	}

	/**
	 * Define an option.
	 * @param option Defines how the option is internally
	 * represented and how the user might write it on the
	 * command line.
	 * @param mayHaveAnArg Whether it may have an argument.
	 * @param mayHaveNoArg Whether it may omit an argument.
	 */
		public void allowOption(String option, boolean mayHaveAnArg, boolean mayHaveNoArg) {
			// Both maps are always updated together, so isOption can read mayHaveNoArgMap for any
			// key found in mayHaveAnArgMap.
			mayHaveAnArgMap.put(option, new Boolean(mayHaveAnArg));
			mayHaveNoArgMap.put(option, new Boolean(mayHaveNoArg));
	}

    /**
     * Defines an option that must have an argument following it.
     * @param option Defines the character representations for the option.
     * A non-single character string will define a long option.
     * Thus "option", "o" and "t" is all allowed by this call.
     */
		public void allowArg(String option) {
			allowOption(option, true, false);
	}
		boolean isOption(String option, boolean isShortAllowed, boolean isLongAllowed) {
			// Short means at most one character and long means more than one.
			if(isOption(option) && (isShortAllowed && option.length() <= 1 || isLongAllowed && option.length() > 1))
				return true;
			else
				return false;
	}
		/**
		 * A clump needs at least two characters. Every character must be a valid option and all
		 * but the last must allow going without an argument, because only the last may take one.
		 * With unknown options allowed, any multi-character word passes.
		 */
		boolean isOptionClump(String clump) {
			boolean isClump = true;

			if(clump.length() <= 1)
				isClump = false;
			else {
				char[] cclump = clump.toCharArray();
				String checkObj;

				for(int i = 0; isClump && i < cclump.length; i++) {
					checkObj = String.valueOf(cclump[i]);
					isClump = (isOption(checkObj) &&
						   (i == cclump.length-1 || mayHaveNoArg(checkObj)));
				}
			}

			return isClump;
	}

		boolean isOption(String option) {
			if (mayHaveAnArgMap.containsKey(option)) {
				boolean mayArg = ((Boolean) mayHaveAnArgMap.get(option)).booleanValue();
				boolean mayNoArg = ((Boolean) mayHaveNoArgMap.get(option)).booleanValue();

				if(mayArg || mayNoArg) {
					return true;
				} else {
					return false;
				}
			} else { // Don't know the option.
				if(isUnknownAllowed()) {
					return true;
				} else {
					return false;
				}
			}
	}

    /**
     * Find the known option that the composite starts with. A
     * shorter option only matches if it may take the rest of the
     * composite as its argument. If more than one option matches,
     * the result is ambiguous and 0 is returned.
     *
     * @param composite The option text as written on the command line.
     * @param isShortAllowed If short options are allowed.
     * @param isLongAllowed If long options are allowed.
     * @return The length of the matching option or 0 if no single
     * option matches.
     */
		int split(String composite, boolean isShortAllowed, boolean isLongAllowed) {
			// A key matches when its length class is allowed, the composite starts with it, and it
			// either is the whole composite or may take an argument, since the rest then becomes
			// its argument. With key "o" (takes an argument) and flag "out", "out" matches both
			// and gives 0, while "ofile" matches only "o" and gives 1. No match also gives 0.
			Enumeration keys = mayHaveAnArgMap.keys();
			String key;
			int length = 0;

			while(keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				if(((isShortAllowed && key.length() <= 1) ||
				    (isLongAllowed && key.length() > 1)) &&
				   composite.startsWith(key) &&
				   (key.length() == composite.length() || mayHaveAnArg(key))) {
					if(length != 0) {
						/*
						 * If this is the second substring
						 * found to match then the result
						 * is ambiguous.
						 */
						length = 0;
						break;
					}
					length = key.length();
				}
			}

			return length;
		}
    }

    /**
     * A class to hold the result after parsing a command line:
     * the options with their arguments and the non-option parameters.
     */
    public static class ParseResult {

	/**
	 * A distinct instance, so an identity comparison tells an occurrence without an argument from
	 * an explicit empty argument string.
	 */
	public static final String NO_ARGUMENT = new String("");
        private Hashtable myOptions;
        private Vector myParameters;
	private String myLastOption;

	void reset() {
	    myOptions = new Hashtable();
            myParameters = new Vector();
	    myLastOption = null;
	}

	ParseResult() {
	    reset();
	}

	/**
	 * Each occurrence gets one slot holding NO_ARGUMENT, which putArgument later overwrites in
	 * place.
	 */
	void putOption(String option) {
            Vector argumentsForOption;

            if (myOptions.containsKey(option)) {
                argumentsForOption = (Vector) myOptions.get(option);
            }
            else {
                argumentsForOption = new Vector();
                myOptions.put(option, argumentsForOption);
            }

	    argumentsForOption.addElement(NO_ARGUMENT);
	    myLastOption = option;
	}

        /**
        Get all arguments for an option, one for each occurrence
	of that option. An occurrence without an argument is given
	as NO_ARGUMENT.
        @param option The option you want the arguments to.
        @return A Vector of Strings.
        */
        public Vector getOptionArguments(String option) {
            // Precondition: the option occurred. Otherwise get returns null and the clone throws
            // NullPointerException.
            return (Vector) ((Vector) myOptions.get(option)).clone();
        }

    /**
     * Get the argument for an option.
     * @param option The option whose argument you seek.
     * @return The argument.
     */
		public String getOptionArgument(char option) {
		return getOptionArgument(String.valueOf(option));
	}

    /**
     * Get the argument for an option.
     * @param option The option whose argument you seek.
     * @return The argument.
     */
		public String getOptionArgument(Character option) {
		return getOptionArgument(option.toString());
	}

    /**
     * Get the argument for an option.
     * @param option The option whose argument you seek.
     * @return The argument.
     */
		public String getOptionArgument(String option) {
			// Returns the last occurrence's argument, NO_ARGUMENT if that occurrence had none, or
			// null if the option never occurred.
			String argument = null;

			Vector argumentsForOption = (Vector) myOptions.get(option);
			if(argumentsForOption != null)
				argument = (String) argumentsForOption.
				             elementAt(argumentsForOption.size()-1);

			return argument;
	}

        /**
        Get the non-option parameters.
        @return A Vector containing all non-option parameters.
        */
        public Vector getParameters() {
            return (Vector) myParameters.clone();
        }

    /**
     * Whether the command line holds the given option. This
     * option does not have to have an argument; that is
     * "no-argument" is a valid and expected argument for this option.
     * @param option The option you seek.
     * @return True if the option exists, false if it doesn't.
     */
		public boolean hasOption(char option) {
		return hasOption(String.valueOf(option));
	}

    /**
     * Whether the command line holds the given option. This
     * option does not have to have an argument; that is
     * "no-argument" is a valid and expected argument for this option.
     * @param option The option you seek.
     * @return True if the option exists, false if it doesn't.
     */
		public boolean hasOption(Character option) {
		return hasOption(option.toString());
	}

    /**
     * Whether the command line holds the given option. This
     * option does not have to have an argument; that is
     * "no-argument" is a valid and expected argument for this option.
     * @param option The option you seek.
     * @return True if the option exists, false if it doesn't.
     */
		public boolean hasOption(String option) {
	    return myOptions.containsKey(option);
	}

	/**
	 * A shallow copy; the argument Vectors inside are the ones this result holds.
	 */
	public Hashtable getAllOptions() {
		return (Hashtable) myOptions.clone();
	}

	void putParameter(String parameter) throws ParseException {
	    myParameters.addElement(parameter);
	}

	void putParameter(Enumeration e) {
            while (e.hasMoreElements()) {
                 String parameter = (String) e.nextElement();
                 myParameters.addElement(parameter);
            }
	}

	/**
	 * Precondition: putOption has run for myLastOption; the last slot of that option is replaced.
	 */
	void putArgument(String argument) {
	    Vector argumentsForOption = (Vector) myOptions.get(myLastOption);
	    argumentsForOption.setElementAt(argument, argumentsForOption.size()-1);
	}

	void putArgument(Enumeration e) {
	    String lastOption = myLastOption;

	    if(e.hasMoreElements()) {
	        /*
	         * Overwrite the one with NO_ARG
		 */
	        putArgument((String) e.nextElement());
	        /*
	         * Add a new option for each of the extra arguments.
		 */
		while(e.hasMoreElements()) {
			putOption(lastOption);
			putArgument((String) e.nextElement());
		}
		myLastOption = null;
	    } else {
            Vector argumentsForOption = (Vector) myOptions.get(myLastOption);
	        argumentsForOption.removeElementAt(argumentsForOption.size()-1);
	        if(argumentsForOption.size() == 0) {
	            myOptions.remove(myLastOption);
	        }
        }
	}
    }

    /* ===== Action methods. ===== */

    public final void parse() throws ParseException {
        parseResult().reset();

	String[] args = myCommandLine;
	Vector orgCmdLine;
	String compound = null;
        String option;
        String argument;
	int keyLength;
        boolean hasOption;
	int pos;
    
        for (int i = 0 ; i < args.length ; i++) {
            // compound is the option still waiting for an argument. If that option cannot go
            // without one and option-like arguments are allowed, the next word is taken as its
            // argument unconditionally, even "--" or "-x".
            if(compound != null && ! validOptions().mayHaveNoArg(compound) &&
	       optionStyle().isOptionLikeArgumentAllowed()) {
		putArgument(args[i]);
		compound = null;
	    } else {
		// "--" ends option parsing. Every later word is a parameter even if it starts with '-'.
		if (args[i].equals("--")) {
		    i++;
		    
		    for ( ; i < args.length ; i++) {
			putParameter(args[i]);
		    }
		} else {
		    // A lone "-" or "/" has length 1 and is therefore a parameter.
		    hasOption = (args[i].length() > 1 &&
		                 (args[i].charAt(0) == '-' || /* Option. */
	                      optionStyle().isSlashAllowed() && args[i].charAt(0) == '/'));
		    if(hasOption) { /* Option. */
			// A new option while the previous one still requires an argument is an error.
			if(compound != null && ! validOptions().mayHaveNoArg(compound))
			    parseError("option must have an argument", compound);

			orgCmdLine = parseResult().getParameters();
			// With mixing disallowed, any option after a parameter fails, naming the latest
			// parameter.
			if(! optionStyle().isMixedAllowed() &&
			   orgCmdLine.size() > 0)
			    parseError("parameter inbetween options not allowed",
			               (String) orgCmdLine.elementAt(orgCmdLine.size()-1));

			if(args[i].startsWith("--")) {
			    option = args[i].substring(2);
			} else {
			    option = args[i].substring(1);
			}

			argument = null;
			// Only the first '=' splits, so "-D=a=b" gives argument "a=b". "-o=" and "-=x" are
			// rejected.
			pos = option.indexOf('=');
			if(pos != -1) {
			    argument = option.substring(pos+1);
			    if(argument.equals(""))
				parseError("nothing after '='", args[i]);
			    option = option.substring(0, pos);
			    if(option.equals("")) parseError("nothing before '='", args[i]);
			}

			// "--" words always allow long names and allow short ones only if double-dash short is
			// on. Single-dash or slash words always allow short names and allow long ones only if
			// single-dash long is on.
			boolean isShortAllowed =
			    args[i].startsWith("--") ? optionStyle().isDoubleDashShortAllowed() : true;
			boolean isLongAllowed =
			    args[i].startsWith("--") ? true : optionStyle().isSingleDashLongAllowed();
			keyLength = -9999; /* Not found yet; stays so for an '='-option. */
			if(argument == null) {
			    keyLength = validOptions().split(option, isShortAllowed, isLongAllowed);
			    hasOption = keyLength != 0;
			} else {
			    hasOption = validOptions().isOption(option, isShortAllowed, isLongAllowed);
			}
			
			// Clumps are only recognised in single-dash or slash words.
			boolean hasClumpedOption = 
			    ! args[i].startsWith("--") &&
			    optionStyle().isClumpedAllowed() && validOptions().isOptionClump(option);
			// split only sees known keys, so this fallback is the one path for options accepted
			// only by allowUnknown.
			if(! hasOption && ! hasClumpedOption && validOptions().isOption(option, isShortAllowed, isLongAllowed)) {
			    hasOption = true; /* An unknown option, allowed by allowUnknown(). */
			    keyLength = option.length();
			}
			// A word that reads both as one option and as a valid clump is rejected rather than
			// guessed. For example, with flags a, b, c and a long flag "abc", "-abc" is ambiguous.
			if(hasOption && hasClumpedOption)
			    parseError("ambiguous option", args[i]);
			else if(! hasOption && ! hasClumpedOption)
			    parseError("unknown option", args[i]);
           
			// In a clump each character becomes its own option. compound ends as the last
			// character, so "-ab=3" gives a and b, and b gets "3".
			if(! hasOption) {
			    char[] charKeys = option.toCharArray();

			    for(int j = 0; j < charKeys.length; j++) {
				compound = String.valueOf(charKeys[j]);
				parseResult().putOption(compound);
			    }
			} else {
			    // split matched a prefix shorter than the word, so the rest is the glued-on
			    // argument: "-ofile" becomes option "o" with argument "file". For the allowUnknown
			    // fallback keyLength equals the length, so nothing is split.
			    if(argument == null && keyLength < option.length()) {
				argument = option.substring(keyLength);
				option = option.substring(0, keyLength);
			    }

			    compound = option;
			    parseResult().putOption(compound);
			}
			
			if(argument != null) { // The argument was given within the option word.
			    if(hasClumpedOption &&
			       ! optionStyle().isClumpWithArgumentAllowed())
				parseError("a clump of options may not have an argument", args[i]);
			    // For a clump this checks the last character, the one that receives the argument.
			    if(! validOptions().mayHaveAnArg(compound))
				parseError("option takes no argument", compound);
			    
			    putArgument(argument);
			    compound = null;
			}
		    } else if(compound != null && validOptions().mayHaveAnArg(compound)) {
			putArgument(args[i]);
			compound = null;
		    } else { /* Parameter */
			putParameter(args[i]);
			compound = null;
		    }
		}
	    }
	}

	/*
	 * Last option cannot lack argument (if it needs one).
	 */
	if(compound != null && ! validOptions().mayHaveNoArg(compound)) {
	    parseError("last option must have an argument", compound);
	}
	
	// params is set only after the whole line parsed; parseError leaves it null.
	this.params = vectorOfStringToArray(parseResult().getParameters());
    }

    private void putParameter(String param) throws ParseException {
        parseResult().putParameter(expandResponseFile(param));
    }
private Enumeration expandResponseFile(String param) throws ParseException {
    ResponseFileExpander e = null;
    try {
        e = new ResponseFileExpander(param, true, true, true, "@");
    }
    catch (FileNotFoundException ex) {
        // parseError always throws, so e is never null when returned.
        parseError("file not found: " + ex.getMessage(), param);
    }
    catch (IOException ex) {
        parseError("file could not be read: " + ex.getMessage(), param);
    }

    return e;
}
    private static String[] vectorOfStringToArray(Vector strings) {
        String[] result = new String[strings.size()];
	int pos = 0;
	Enumeration e = strings.elements();

	while (e.hasMoreElements()) {
	    result[pos] = (String) e.nextElement();
	    pos++;
	}

	return result;
    }
    private void putArgument(String argument) throws ParseException {
	Enumeration arguments = expandResponseFile(argument);
	parseResult().putArgument(arguments);
    }

    /**
     * Clearing the result and params first means a failed parse leaves no partial result behind.
     */
    private void parseError(String errorMessage, String argument) throws ParseException {
        parseResult().reset();
        params = null;
        throw new ParseException(argument + ": " + errorMessage);
    }

    public OptionStyle optionStyle() {
	return myOptionStyle;
    }

    public final void setCommandLine(String[] commandLine) {
        // Keeps a copy so later changes to the caller's array do not affect parsing; null stays
        // null.
        if (commandLine != null) commandLine = (String[]) commandLine.clone();
	myCommandLine = commandLine;
    }

    public String[] getCommandLine() {
	// Throws NullPointerException if no command line was set.
	return (String[]) myCommandLine.clone();
    }

    public ValidOptions validOptions() {
	return myValidOptions;
    }

    public ParseResult parseResult() {
	return myParseResult;
    }

    /**
     * parse needs setCommandLine with a non-null array first.
     */
    public CommandLine() {
	setCommandLine(null);
    }

    public CommandLine(String[] commandLine, String[] flags, String[] flargs, String[] args)
	throws ParseException {
	this(commandLine, arrayOfStringToVector(flags), arrayOfStringToVector(flargs),
	     arrayOfStringToVector(args));
    }

    /**
     * No option here requires an argument.
     */
    public CommandLine(String[] commandLine, String flags, String flargs)
	throws ParseException {
	this(commandLine, flags, flargs, "");
    }

    /**
     * Short characters and long names are combined; no option here requires an argument.
     */
    public CommandLine(String[] commandLine, String flags, String flargs, String[] longFlags, String[] longFlargs)
	throws ParseException {
	this(commandLine, combineOptions(flags, longFlags), combineOptions(flargs, longFlargs), 
	     new Vector());
    }

    public CommandLine(String[] commandLine, String flags, String flargs, String args)
	throws ParseException {
	// Each character of each string is one short option.
	this(commandLine, stringToVectorOfString(flags), stringToVectorOfString(flargs), 
	     stringToVectorOfString(args));
    }

    public CommandLine(String[] commandLine, Vector flags, Vector flargs, Vector args)
	throws ParseException {
	super();

	setCommandLine(commandLine);
	// allowJust replaces any previously allowed options. The command line must be set before parse
	// runs.
	validOptions().allowJust(flags, flargs, args);
	parse();
    }

    /**
     * Does not parse, and no options are allowed until validOptions is configured.
     */
    public CommandLine(String[] commandLine) {
	this();

	setCommandLine(commandLine);
    }

    public String getOption(Character option) {
	return getOption(option.toString());
}

    public String getOption(String option) {
        return parseResult().getOptionArgument(option);
    }

    public boolean hasOption(Character option) {
	return hasOption(option.toString());
}

    public boolean hasOption(String option) {
    return parseResult().hasOption(option);
    }


}
