/*
 * Builds list rows from AdapterRowItem strings, where the i-th view ID in rowIDs is filled from
 * the i-th string of the row's item. ImageViews take a drawable name, an external-storage path or
 * an empty string; TextViews take text with escaped newlines and a font chosen by field position.
 * An optional layout replaces the normal one for the first row only, and item IDs come from a list
 * parallel to the row items.
 */
package com.dalrador.jm.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrador.jm.handlers.FontHandler;
import com.dalrador.jm.util.BitmapUtils;

import java.util.ArrayList;

public class StandardListMultiRowAdapter extends BaseAdapter {

	private final Context context;
	private final int rowLayout;
	private final int firstRowLayout;
	private final ArrayList<Integer> rowIDs;
	private final 	ArrayList<AdapterRowItem> rowItems;
	/**
	 * Parallel to rowItems: the value at each position is what getItemId returns, so it needs at
	 * least as many entries as rowItems.
	 */
	private ArrayList<Integer> itemIDs;
	
	public StandardListMultiRowAdapter(Context context, int rowLayout, ArrayList<Integer> rowIDs, ArrayList<AdapterRowItem> rowItems, ArrayList<Integer> itemIDs)
	{
		this.context = context;
		this.rowLayout = rowLayout;
		this.rowIDs = rowIDs;
		this.rowItems = rowItems;
		this.itemIDs = itemIDs;
		// Zero means no separate first-row layout; getView tests for zero.
		this.firstRowLayout = 0;
	}
	
	public StandardListMultiRowAdapter(Context context, int rowLayout, ArrayList<Integer> rowIDs, ArrayList<AdapterRowItem> rowItems, ArrayList<Integer> itemIDs, int firstRowLayout)
	{
		this.context = context;
		this.rowLayout = rowLayout;
		this.rowIDs = rowIDs;
		this.rowItems = rowItems;
		this.itemIDs = itemIDs;
		this.firstRowLayout = firstRowLayout;
	}
	
	@Override
	public int 
	getCount() {		
		return rowItems.size();
	}

	@Override
	public AdapterRowItem 
	getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long 
	getItemId(int position) {
		return itemIDs.get(position);
	}

	@Override
	public View 
	getView(int position, View convertView, ViewGroup parent) 
	{		
		AdapterRowItem item = getItem(position);	
		View rowView;
		
		if(position == 0 && this.firstRowLayout!=0)
			rowView = View.inflate(context, firstRowLayout, null);
		else
			rowView = View.inflate(context, rowLayout, null);
		
		for(int i = 0; i< rowIDs.size() ; i++)
		{			
			// When the ID isn't found, child is null and fails both instanceof tests, so the row
			// falls through to the null return below.
			View child = rowView.findViewById(rowIDs.get(i));
			
			if(child instanceof ImageView)
			{
				ImageView imageRow = (ImageView) child;
				
				String link = item.getStringIndex(i);			
				if(link == null) 
					return null;
				
				if(link.startsWith("R.drawable."))
				{	
					// Strips the 11-character prefix "R.drawable." so "R.drawable.logo" resolves
					// as the drawable name "logo".
					link = link.substring(11,link.length());
					imageRow.setImageResource(context.getResources().getIdentifier(link, "drawable", context.getPackageName()));				
				}
				else if(!link.equals(""))
				{							
					try {
						// Other links are taken relative to external storage; if loading the
						// thumbnail throws, the link is retried as a drawable name.
						Uri imageUri = Uri.withAppendedPath(Uri.fromFile(Environment.getExternalStorageDirectory()), link);							
						imageRow.setImageBitmap(BitmapUtils.getThumbnail(imageUri, context, 300));
					} 
					catch (Exception e) {
						imageRow.setImageResource(context.getResources().getIdentifier(link, "drawable", context.getPackageName()));
					}			
				}
				else
				{
					imageRow.setImageResource(android.R.color.transparent);
				}
			}
			else if (child instanceof TextView)
			{
				TextView textRow = (TextView) child;

				textRow.setText(unescape(item.getStringIndex(i)));
			
				//TODO: change, should use a parameter in resource_string that informs what font given ID uses				
				if(i == 0)
					textRow.setTypeface(FontHandler.getInstance().getFontTypeFace("RobotoCondensed-Bold.ttf"));									
				else
					textRow.setTypeface(FontHandler.getInstance().getFontTypeFace("Roboto-Regular.ttf"));					
			}
			else
			{
				return null;
			}			
		}
		
		return rowView;
	}
	
	private String unescape(String input) 
	{
		// Turns each literal backslash-n pair into a newline, so the stored text "a\nb" shows on
		// two lines.
		return input.replaceAll("\\\\n", "\\\n");
	}

}
