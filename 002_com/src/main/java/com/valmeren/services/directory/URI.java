package com.valmeren.services.directory;

public class URI
{
	char[] uri;
	int protocolStart = 0;
	int protocolEnd = 0;
	int hostStart = 0;
	int hostEnd = 0;
	int pathStart = 0;
	int pathEnd = 0;
	int portStart = 0;
	int portEnd = 0;
	int remainderStart = 0;
	int remainderEnd = 0;
	/**
	 * Stays -1 when the text has no port.
	 */
	int port = -1;

	static final char COLON = ':';
	static final char PATH_SEPARATOR = '/';
	static final char OTHER_SEPARATOR = ':';
	static final char NUMBER_SIGN = '#';
	static final char QUESTION_MARK = '?';
	static final char EXCLAMATION_MARK = '!';
	static final boolean PRINT_DEBUG_INFO = false;

	public String toString()
	{
		return (new String(uri));
	}

	private URI(String uriString) throws MalformedURIException
	{
		if(uriString == null)
		{
			throw(new MalformedURIException("Cannot create a uri of a null object"));
		}

		uri = uriString.toCharArray();

		parseURI();
	}

	public int hashCode ()
	{
		return (new String(uri).hashCode());
	}

	public String getRemainder()
	{
		return (new String(uri,remainderStart, remainderEnd - remainderStart));
	}

	private void parseURI() throws MalformedURIException
	{
		int i = 0;

		// Parse protocol
		protocolStart = i;
		while( (i<(uri.length-5)) && (uri[i] != COLON) ) // while not at the position of the colon
		{
			i++;
		}

		protocolEnd = i;

		if(i==(uri.length-5))
		{
			throw(new MalformedURIException("Invalid or missing protocol"));
		}

		// Exactly "//" must follow the colon; afterwards i points at the first host character.
		if( (uri[i++] != COLON) || (uri[i++] != PATH_SEPARATOR) || (uri[i++] != PATH_SEPARATOR))
		{
			throw(new MalformedURIException("Invalid or missing protocol"));
		}

		// Parse host

		hostStart = i;

		// The host runs up to the first slash or colon, or to the end.
		while(i<(uri.length) && (uri[i] != PATH_SEPARATOR) && (uri[i] != COLON))
		{
			i++;
		}

		hostEnd = i;

		// If more data, the next character after host is either
		// a PATH_SEPARATOR or a COLON

		if(i>=uri.length)
		{
			// All the work is done
			return;
		}

		if(uri[i] == COLON)
		{
			// Parse port
			i++;
			portStart = i;
			while(i <(uri.length) && (Character.isDigit(uri[i]))) // while several digits
			{
				i++;
			}
			portEnd = i;

			if(portEnd==portStart)
			{
				throw(new MalformedURIException("Expected port after colon (position=" + i + ")"));
			}

			port = Integer.parseInt(new String(uri, portStart, portEnd - portStart));
		}
		// If more data, the next character should be PATH_SEPARATOR

		if(i>=uri.length)
		{
			// All the work is done
			return;
		}

		if(uri[i++] != PATH_SEPARATOR)
		{
			// Cannot parse this URI
			return;
		}

		if(i>=uri.length)
		{
			// All the work is done
			return;
		}

		pathStart = i;
		while(i<uri.length && !isOtherSeparator(uri[i]))
		{
			i++;
		}
		pathEnd = i;

		if(i>=uri.length)
		{
			// All the work is done
			return;
		}
		if(isOtherSeparator(uri[i]))
		{
			remainderStart = i;
			remainderEnd = uri.length;
		}
		else
		{
			throw(new MalformedURIException("Illegal character" + " after host and/or port (position=" + i + ")"));
		}
	}

	public String getHost()
	{
		return (new String(uri, hostStart, hostEnd - hostStart));
	}

	public boolean equals(Object obj)
	{
		if(this == obj) return(true);
		if(obj == null) return(false);
		if(!(obj instanceof URI)) return(false);

		URI otherURI = (URI)obj;

		if(!(new String(this.uri).equals(new String(otherURI.uri))))
		{
			return(false);
		}
		return(true);
	}

	private boolean isOtherSeparator(char input)
	{
		if( (input == NUMBER_SIGN) || (input == QUESTION_MARK) || (input == EXCLAMATION_MARK))
		{
			return(true);
		}
		return(false);
	}

	public String getPath()
	{
		return (new String(uri, pathStart, pathEnd - pathStart));
	}

	public String getProtocol()
	{
		return (new String(uri, protocolStart, protocolEnd - protocolStart));
	}

	public static URI createURI(String uriString) throws MalformedURIException
	{
		return(new URI(uriString));
	}


	public static URI createURI(String protocol, String host, int port, String path, String filename)
	throws MalformedURIException
	{
		StringBuffer sb = new StringBuffer();

		if (protocol != null)
		{
			sb.append(protocol + "://");
		}
		if (host != null)
		{
			sb.append(host);
			if (port >= 0)
			{
				sb.append(":" + port);
			}
			sb.append("/"); // Concatenate the separator.
		}

		if (path != null)
		{
			sb.append(path);
		}

		if (filename != null)
		{
			sb.append(filename);
		}

		return new URI(sb.toString());
	}

	public int getPort()
	{
		return (port);
	}
}
