/*
 * Shows the labels as rows, hiding the check mark on every row whose key is absent from the map
 * AppUtils.getRingtonePrefsMap returned at construction. Each position's row is inflated once and
 * cached, so later changes to the preferences do not reach this adapter.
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

import java.util.Map;

public class RingtoneListAdapter extends ArrayAdapter
{
	private View[] rowViews; 
	private Map checkedItems;
	private LayoutInflater inflater;
	private String[] keys;
	protected final boolean hasHeader = false;
	protected final boolean hasFooter = false;
	private String[] labels;

    /**
     * A key counts as checked only if the map holds a non-null value for it; an out-of-range
     * position or a null map ends in the catch and reads as unchecked.
     */
    private final boolean isChecked(int position)
    {
		boolean checked;
		
		try
		{
			Object name = keys[position];
			Object checkedItem = checkedItems.get(name);
			if(checkedItem == null)
				checked = false;
			else
				checked = true;
		}
		catch(Exception e)
		{
			checked = false;
		}
		
		return checked;
    }

    public RingtoneListAdapter(Context context, String[] keys, String[] labels)
	{
		super(context, LayoutRes.activity_main, labels);
		
		inflater = null;
		checkedItems = null;
		rowViews = null;
		
		try
		{
			this.labels = labels;
			this.keys = keys;
			inflater =
			    (LayoutInflater) context.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
			checkedItems = AppUtils.getRingtonePrefsMap(context);
			// Sized by keys while getView reads labels, so labels must be at least as long as
			// keys.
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

			// Marks are only ever hidden here; since the map snapshot and the row cache never
			// change, a hidden mark never needs showing again.
			if(!isChecked(position))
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
