/*
 * Shows one text column of a cursor as a single-line list, building each row from the one-column
 * layout and the cursor's value in the named field.
 */
package com.dalrador.jm.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.dalrador.jm.R;

public class StandardListAdapter extends SimpleCursorAdapter {

	private Context mContext;
	private Cursor cursor;
	private String field;

	public StandardListAdapter(Context context, Cursor c, String name,
			String fld) {
		super(context, R.layout.listrow_standard_one_column, c , new String[] { fld }, new int[] { R.id.list_item_title } , 0);
		mContext = context;
		cursor = c;
		field = fld;
	}
	
	@Override
	public View 
    getView(int index, View convertView, ViewGroup parent) 
    { 
            // Each call inflates a fresh row; convertView is not used.
            View view = View.inflate(mContext, R.layout.listrow_standard_one_column, null);
           
            // Positions the shared cursor on the requested row before reading; getString then
            // reads the column whose name was passed as fld.
            cursor.moveToPosition(index);

            TextView tv = (TextView) view.findViewById(R.id.list_item_title);
            tv.setText(cursor.getString(cursor.getColumnIndex(field)));
            
            return view; 
    } 
	
}
