/*
 * Reports that an entity could not be found in the IP Librarian, and carries a display title and a
 * message body built in the constructor.
 */
package com.torrazo.dspbuilder.common;

import com.torrazo.librarianinterfaces.IVersion;

public class EntityNotFoundException extends DSPBuilderException 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Has a single %s placeholder, and the embedded newline puts the search path hint on a second
	 * line.
	 */
	private static final String ERROR_MESSAGE =
			"Unable to locate %s in the IP Librarian.\nPlease ensure the entity is available on the Quartus Global Search Path";
	private static final String ERROR_TITLE = "Entity '%s' not found";
	private String message;
	private String entityname;
	
	public EntityNotFoundException(String entityName, IVersion requestedVersion, String requestedString) 
	{
		String versionName= "";
		if(requestedVersion == null)
		{
			versionName = "latest";
		}
		else
		{
			int[] versionNumbers = requestedVersion.getNumbers();

			for (int i : versionNumbers) {
				versionName+=i;
				versionName+=" ";
			}
			versionName =versionName.trim().replace(" ", ".");			
		}
		// The body is filled with requestedString, not entityName, while getErrorTitle fills the
		// title with entityName.
		message = String.format(ERROR_MESSAGE,  requestedString);
		entityname = entityName;
	}

	@Override
	public String getMessage() 	{
		return message;
	}
	
	@Override
	public String getErrorTitle()
	{
		return String.format(ERROR_TITLE, entityname);
	}

}
