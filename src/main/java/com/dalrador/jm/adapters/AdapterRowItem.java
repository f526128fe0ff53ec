/*
 * Holds one list row's strings in order, read back by position when the row's views are filled.
 */
package com.dalrador.jm.adapters;

import java.util.ArrayList;

public class AdapterRowItem {

	ArrayList<String> rowStrings;
	
    public AdapterRowItem(ArrayList<String> rowStrings)
	{
		this.rowStrings = rowStrings;		
	}
    
    public String
    getStringIndex(int index)
    {
    	return rowStrings.get(index);
    }

	
}
