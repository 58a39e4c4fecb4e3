/*
 * Feeds a ViewPager from a fixed list of page views created once in the constructor.
 * instantiateItem attaches the stored view for a position and destroyItem detaches it, so a page
 * keeps its state while off screen. The trivia page exists only when Globals.localizedLanguage is
 * set, and the shared static page indices are switched to match.
 */
package com.renvinex.christmasringtones;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class MainPagerAdapter extends PagerAdapter
{
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		try
		{
			container.removeView((View) object);
		}
		catch(Exception ignore)
		{
			
		}		
	}

	@Override
	public void finishUpdate(ViewGroup container)
	{

	}

	@Override
	public int getCount()
	{
		// Zero when the list was never assigned, so the pager shows nothing instead of failing.
		return pages == null ? 0 : pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = null;
		
		try
		{
			view = (View) pages.get(position);
			container.addView(view);
		}
		catch(Exception ignore)
		{
			
		}	
		
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page View itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
		
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container)
	{
		
	}

	public MainPagerAdapter(Context context)
	{
		try
		{
			pages = new ArrayList();
			pages.add(new ListViewDefault(context));
			pages.add(new ListViewDownload(context));
			pages.add(new ListViewYesterday(context));
			pages.add(new ListViewInstalled(context));
			pages.add(new PromoView(context));
			// With trivia the order is lists 0-3, the promo view at 4, trivia at 5, share at 6 and
			// options at 7; without it share and options land at 5 and 6.
			if(Globals.localizedLanguage)
			{
				pages.add(new TriviaView(context));
			}
			else
			{
				// without the trivia page the following pages move up by one
				sharePage = altSharePage;
				optionsPage = altOptionsPage;
				promoPage = altPromoPage;
			}
			pages.add(new ShareView(context));
			pages.add(new OptionsView(context));
		}
		catch(Exception ignore)
		{
		}
	}

	/**
	 * Static, so every adapter shares them; the constructor only ever moves them to the alt
	 * values, never back.
	 */
	protected static int sharePage = 6;
	protected static int optionsPage = 7;
	protected static int promoPage = 8;

	protected static int altSharePage = 5;	
	protected static int altOptionsPage = 6;
	protected static int altPromoPage = 7;
	
	protected ArrayList pages;
}
