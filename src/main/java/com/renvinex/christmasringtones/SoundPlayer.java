package com.renvinex.christmasringtones;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Each play call releases the previous MediaPlayer and keeps the new one in player.
 */
public class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener 
{		    
    MediaPlayer player;
    Context context;

	protected boolean playUri(Uri uri) 
	{
		boolean wasPlayed;
		
		try
		{
			if(player != null)
				player.release();
			player = MediaPlayer.create(context, uri);
			// When playback is disabled, nothing is started and false is returned.
			if(!AppUtils.playbackEnabled)
				wasPlayed = false;
			else
			{
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
				player.start();
				wasPlayed = true;
			}
		}
		catch(Exception e)
		{
			wasPlayed = false;
		}
		
		return wasPlayed;
	}

	protected boolean playResource(int soundfile)
	{
		boolean wasPlayed;
		
		try
		{
			if(player != null)
				player.release();
			player = MediaPlayer.create(context, soundfile);
			if(!AppUtils.playbackEnabled)
				wasPlayed = false;
			else
			{
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
				player.start();
				wasPlayed = true;
			}
		}
		catch(Exception e)
		{
			wasPlayed = false;
		}
		
		return wasPlayed;
	}
	
    /**
     * Lets Globals decide on an ad using wasPlayed, then stops and releases the current player,
     * which onCompletion may already have released. Nothing happens if no player was ever created.
     */
    public void stop(boolean wasPlayed)
    {
        try
        {
	        if(player != null)
	        {
	        	((Globals)context.getApplicationContext()).
	        					maybeShowAd(wasPlayed);
	            player.stop();
	        	player.release();
	        }
        }
        catch(Exception ignore)
        {
        }
    }

    public SoundPlayer(Context context)
    {
    	player = null;
    	
    	try
    	{
    		this.context = context;
    	}
    	catch(Exception ignore)
    	{
    	}
    }

    @Override
    public void onCompletion(MediaPlayer player)
    {
        if(player != null)
        {
        	player.release();
        }
    }
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Returning false makes MediaPlayer call onCompletion after an error, which releases the
        // player.
        return false;
    }
}
