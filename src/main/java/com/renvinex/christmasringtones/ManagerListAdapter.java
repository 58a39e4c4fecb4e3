/*
 * Shows the labels as rows where only the row at ManagerActivity's selected index, read once at
 * construction, keeps its check mark. Each position's row is inflated once and cached in rowViews,
 * so convertView is never reused.
 */
package com.renvinex.christmasringtones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutRes;

public class ManagerListAdapter extends ArrayAdapter
{
	private View[] rowViews; 
	private LayoutInflater inflater;
	protected final boolean isFixed = false;
	private String[] labels;
	private int selectedIndex;
	private String[] keys;

    public ManagerListAdapter(Context context, String[] keys, String[] labels)
	{
		super(context, LayoutRes.managerview, labels);
		
		inflater = null;
		rowViews = null;
		// -1 matches no position, so if setup fails every row has its mark hidden.
		selectedIndex = -1;
		
		try
		{
			this.labels = labels;
			this.keys = keys;
			inflater = (LayoutInflater) context.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
			selectedIndex = ManagerActivity.getSelectedIndex();
			// Sized by keys while getView reads labels, so labels must be at least as long as keys
			// for every row to get its text.
			rowViews = new View[keys.length];
		}
		catch(Exception e)
		{
		}
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		
		try
		{
			if(rowViews[position] == null)
			{  
			    rowViews[position] =
					    inflater.inflate(LayoutRes.listrow, parent, false);

		    	TextView listrow =
		    			(TextView) rowViews[position].findViewById
		    			(IdRes.rowdata);
		    	listrow.setText(labels[position]);
		    }
			rowView = rowViews[position];

			// The mark is only hidden, never shown again; this holds because selectedIndex does
			// not change after construction.
			if(selectedIndex != position)
			{
				ImageView checked =
						(ImageView) rowView.findViewById
						(IdRes.checked);
				checked.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception ignore)
		{
		}
		
		return rowView;
	}
}
