/*
 * Lists device families with their display names, and maps text to a family by comparing names
 * with whitespace removed and case ignored, falling back to Stratix III when nothing matches.
 */
package com.torrazo.dspbuilder.util;

public enum EFamily 
{ 
	STRATIX("Stratix"), 
	STRATIXGX("Stratix GX"), 
	STRATIXII("Stratix II"), 
	STRATIXIIGX("Stratix II GX"), 
	ARRIAGX("Arria GX"),
	STRATIXIII("Stratix III"), 
	STRATIXIV("Stratix IV"),
	ARRIAII("Arria II GX"),	
	CYCLONE("Cyclone"), 
	CYCLONEII("Cyclone II"), 
	CYCLONEIII("Cyclone III"),
	CYCLONEIIILS("Cyclone III LS");
	private String name;
	
	private static final EFamily DEFAULT = STRATIXIII;
	EFamily(String name)
	{
		this.name = name;
	}
	
	public String toString() 
	{ 
		return  this.name; 
	}
	
	public static EFamily getValue(String v)
	{
		EFamily f = getValueNoDefault(v);
		if(f == null)
			f = EFamily.DEFAULT;
		
		return f;
	}
	public static EFamily getValueNoDefault(String v)
	{
		for (EFamily family : EFamily.values()) {
			// For example, "stratix  iii" and "StratixIII" both match STRATIXIII, and the first
			// matching constant in declaration order wins.
			String name = v.replaceAll("\\s", "");
			String familyName = family.name.replaceAll("\\s", "");
			
			if(familyName.equalsIgnoreCase(name))
				return family;
		}
		
		// No family matches the given name
		return null;
	}
	public static EFamily getDefault() 
	{
		return DEFAULT;
	}	
}
