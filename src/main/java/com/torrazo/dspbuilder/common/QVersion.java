package com.torrazo.dspbuilder.common;

import com.torrazo.librarianinterfaces.IVersion;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
  * Base functionality for tool versioning
 *
 */
public abstract class QVersion implements IVersion {
    
    /**
     * Builds the version information from the IQuartusVersion constants.
     */
    public QVersion()
    {
    	String shortVersion = IQuartusVersion.ALTERA_MINI_VERSION;
    	String buildDate = IQuartusVersion.ALTERA_BUILD_DATE;
    	String build = IQuartusVersion.ALTERA_BUILD_VERSION;
    	
    	// The service pack is applied only when both its number and its build date are non-empty.
    	// Then "9.0" becomes "9.0 SP2" in the short and long strings, and the long string takes the
    	// service pack date.
    	if (IQuartusVersion.ALTERA_SERVICE_PACK.length() > 0 &&
    		IQuartusVersion.ALTERA_SERVICE_PACK_BUILD_DATE.length() > 0)
    	{
    		servicePackString = " SP" + IQuartusVersion.ALTERA_SERVICE_PACK;
    		buildDate = IQuartusVersion.ALTERA_SERVICE_PACK_BUILD_DATE;
    		shortVersion += servicePackString;
    	}
    	
    	shortString = shortVersion;
    	longString = String.format("%s %s %s", shortVersion, build,buildDate);
	    
		// The Date field always comes from the base build date, never the service pack date. It
		// may be null if parsing fails.
		date = parseUSDate(IQuartusVersion.ALTERA_BUILD_DATE);
		numbers = getVersionNumbers(IQuartusVersion.ALTERA_MINI_VERSION);
    }
    
    /**
     * The date associated with this version
     */
    private Date date;
	
    /**
     * The long form string for this version
     */
    private String longString;
	
    /**
     * The short form string for this version.
     */
    private String shortString;
	
    /**
     * The version numbers for this version
     */
    private int[] numbers;
        
    /** 
     * Non Null if there is a service pack string
    */
    private String servicePackString;

	/**
	 * Parse the US date in the form MM/dd/yy for this host
	 * @param date the date string
	 * @return the Date or null if the date cannot be parsed
	 */
	Date parseUSDate(String date)
	{
		// On failure this prints to stderr and returns null instead of throwing, so getDate can
		// return null.
		DateFormat sdf = new SimpleDateFormat("MM/dd/yy");
	    Date res=null;
		try {
			res = sdf.parse(date);
		} catch (ParseException e) {
			System.err.println("Error parsing version date");
		}
		return res;
	}

	/**
	 * Get the version number as an int array
	 * @param versionString the version number
	 * @return thr version number evaluated as an array of integers
	 */
	int[] getVersionNumbers(String versionString)
	{
		List<Integer> ints = new ArrayList<Integer>();

		// "9.0" gives {9, 0}. An empty or non-numeric part makes parseInt throw
		// NumberFormatException.
		String[] parts = versionString.split("\\.");
		
		for (String part : parts) {
			ints.add(Integer.parseInt(part));
		}
		
		int [] results = new int[ints.size()];
		
		for (int i = 0; i < ints.size(); i++) {
			results[i] = ints.get(i);
		}
		
		return results;
	}

	/**
	 * @return the toolName
	 */
	public abstract String getToolName();

	/**
	 * A description of the tool
	 */
	public abstract String getToolDescription();


	/**
	 * The year of release
	 */
	public abstract String getToolReleaseYear();

	/**
	 * The date associated with this version
	 */
    public Date getDate()
    {
        return date;
    }

    /**
     * The long form string for this version
     */
	public String getLongString()
    {
        return longString;
    }

    /**
     * The version numbers for this version
     */
	public int[] getNumbers()
    {
        // Returns the field itself, not a copy, so changes made by a caller change this version.
        return numbers;
    }

	/**
	 * The short form string for this version
	 */
	public String getShortString()
	{
	  return shortString;
	}
	
	/**
	 * The copyright string, spanning the release year to the build year
	 */
	
	public String  getAlteraCopyRightString() 
	{
		// The end year is the text after the last '/' of the base build date. The release year
		// comes from the subclass.
		String[] dateParts = IQuartusVersion.ALTERA_BUILD_DATE.split("\\/");
		return String.format("Copyright (C) %s-%s Northwind Inc." , 
				getToolReleaseYear(), dateParts[dateParts.length-1]);
	}

	/**
	 * Return the copyright headers for the given version
	 * The copyright header will have a line on it's own saying
	 * NameOfTool (Version X.X)
	 * Tool description
	 * blank line
	 * Legal Notice:
	 * full text
	 * 
	 * Each line will be prefixed with the commentChar 
	 * @param commentChar the character to start the line with
	 * @param boxed if true then the box will have a border comprised of commentChar
	 * @return the correctly formatted header
	 */
	public String getCopyrightHeader(char commentChar, boolean boxed)
	{
		StringBuilder sb = new StringBuilder();
		
		int longestLine = 0;
		// Only the legal notice lines set the width. A longer name or description line is not
		// padded, so its closing character lands past the border.
		for (String line : LEGAL_NOTICE) {
			if (longestLine < line.length())
				longestLine = line.length();
		}
		
		// First calc the width of the box
		int boxWidth = longestLine + 4 + longestLine%2;

 		String border = "";
		if (boxed) {
			// The border is built once and used as both the top and bottom line.
			border = repeatCharacterLine(commentChar, boxWidth);
		}
		if (boxed) {
			sb.append(border);
			appendLine(commentChar, boxed, sb, boxWidth, "");
		}
		
		StringBuilder nameAndVersionLineSB = new StringBuilder();
		nameAndVersionLineSB.append(getToolName());
		nameAndVersionLineSB.append(" (Version ");
		nameAndVersionLineSB.append(getShortString());
		nameAndVersionLineSB.append(")");
		appendLine(commentChar, boxed, sb, boxWidth, nameAndVersionLineSB.toString());
		
		appendLine(commentChar, boxed, sb, boxWidth, getToolDescription());
		appendLine(commentChar, boxed, sb, boxWidth, "");
		for (String line : LEGAL_NOTICE) {
			appendLine(commentChar, boxed, sb, boxWidth, line);
		}
		
		if (boxed ) {
			appendLine(commentChar, boxed, sb, boxWidth, "");
			sb.append(border);
		}
		
		return sb.toString();
	}

	private static void appendLine(char commentChar, boolean boxed,
			StringBuilder sb, int boxWidth, String string) {
		// Each line starts with the comment character and a space, which count as 2 toward
		// lineLength.
		sb.append(commentChar);
		sb.append(' ');
		sb.append(string);
		
		int lineLength = string.length() + 2; 
		if (boxed) {
			// Pads to boxWidth-1, so the closing character makes the line exactly boxWidth long.
			// With width 86, a 10-character text gets 73 spaces.
			while (lineLength < boxWidth -1) {
				sb.append(' ');
				lineLength++;
			}
			
			sb.append(commentChar);
		}
		sb.append("\n");
		
	}

	private static String repeatCharacterLine(char commentChar, int length) {
		StringBuilder  sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(commentChar);
		}
		sb.append("\n");	
		return sb.toString();
	}
	
	/**
	 * The generated license notice
	 */
	private static final String LEGAL_NOTICE[] = 
	{
		"Legal Notice: \u00a9 2007 Northwind Inc. All rights reserved.  Your use of Northwind",
		"Inc.'s design tools, logic functions and other software and tools, and its",
		"AMPP partner logic functions, and any output files any of the foregoing",
		"(including device programming or simulation files), and any associated",
		"documentation or information are expressly subject to the terms and conditions",
		"of the Northwind Program License Subscription Agreement, Northwind MegaCore Function",
		"License Agreement, or other applicable license agreement, including, without",
		"limitation, that your use is for the sole purpose of programming logic devices",
		"manufactured by Northwind and sold by Northwind or its authorized distributors.",
		"Please refer to the applicable agreement for further details."
	};
	
}
