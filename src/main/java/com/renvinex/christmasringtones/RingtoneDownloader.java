/*
 * Runs HTTP GET requests on AsyncTask background threads for three jobs: a short settings text
 * handed to Globals.parseSetting, a ringtone file saved through AppUtils, and a list text. Each
 * start method checks connectivity first and returns false without starting anything when no
 * usable network is found; true means only that a task was started. Results reach onPostExecute on
 * the main thread and, for files and lists, go to the registered ActionListener objects in
 * registration order, with null standing for any failure. The titles map pairs ringtone keys with
 * display titles.
 */
package com.renvinex.christmasringtones;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.resources.ActionListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RingtoneDownloader
{
	/**
	 * The saved path, or null, arrives later through each listener's onFileDownloaded; the return
	 * value says nothing about the download itself.
	 */
	public boolean downloadFile(String url)
	{
		boolean success;
		
		if(!isNetworkAvailable())
			success = false;
		else
		{
			FileDownloadTask fetcher = new FileDownloadTask();
			fetcher.execute(url);
			success = true;
		}
		
		return success;
	}

	/**
	 * The network check happens now, but the task starts 300 ms later on the main looper, so
	 * execute runs on the UI thread as AsyncTask requires, whichever thread calls this.
	 */
	public boolean fetchListDelayed(String url)
	{
		boolean success;
		
		if(!isNetworkAvailable())
			success = false;
		else
		{
			 Runnable startTask = new Runnable()
			 {
			      @Override
			      public void run() 
			      {
						ListFetchTask fetcher = new ListFetchTask();
						fetcher.execute(url);			      
			      }
			  };
			    
			 Handler handler = new Handler(Looper.getMainLooper());
			    
			 handler.postDelayed(startTask, 300);
			 success = true;
		}
		
		return success;
	}

	/**
	 * Listeners are called in list order; an exception from one skips the rest and is swallowed.
	 */
	protected void notifyInstalledChanged()
	{
		try
		{
			int i;

			for(i = 0; i < listeners.size(); i++)
				listeners.get(i).onInstalledChanged();
		}
		catch(Exception ignore)
		{
		}
	
	}

	/**
	 * The setting text, or null, goes to Globals.parseSetting and not to the listeners.
	 */
	public boolean fetchSetting(String url)
	{
		boolean success;
		
		if(!isNetworkAvailable())
			success = false;
		else
		{
			SettingFetchTask fetcher = new SettingFetchTask();
			fetcher.execute(url);
			success = true;
		}
		
		return success;
	}

	public RingtoneDownloader(Context context)
	{
		listener = null;
		listeners = null;
		this.context = context;
		
		try
		{
			// If this fails, listeners stays null, and addListener and notifyInstalledChanged
			// swallow the resulting error.
			listeners = new ArrayList<ActionListener>();
		}
		catch(Exception ignore)
		{
		}
	}

	/**
	 * On API 23 and later the active network counts if it has a Wi-Fi, cellular, Ethernet or
	 * Bluetooth transport; earlier versions use NetworkInfo.isConnected. Any exception, such as a
	 * null capabilities object, yields false.
	 */
	protected boolean isNetworkAvailable()
	{
		boolean available;
					
		try
		{
			ConnectivityManager connectivityManager =
		        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
			{
		    Network network = connectivityManager.getActiveNetwork();
		    
		    if(network == null)
		    {
		    	available = false;
		    }
		    else
		    {
		        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
		        
		        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
		                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) 
		                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
		                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
		        
		            available = true;
		        else
		            available = false;
		    }
			}
			else 
			{
				 NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				 if (networkInfo == null)
					 available = false;
				 else
				 {
					 if (networkInfo.isConnected())
						 available = true;
					 else
						 available = false;
				 }
			}
		
		}
		catch(Exception ignore){available = false;}

		 return available;
	}

	/**
	 * Filled once in the static initializer and shared by all instances; keys are lower-case
	 * ringtone names, values their display titles.
	 */
	protected static final Map<String, String> titles;
		
	static 
	{
		titles = new HashMap<>();
		
		titles.put("boney_m_feliz_navidad", "Feliz Navidad");
		titles.put("natal_coracao_de_papelao", "Coracao de papelao");
		titles.put("navidad_a_la_huella", "Navidad a la huella");
		titles.put("noel_bonhomme_de_neige", "Bonhomme de neige");
		titles.put("santa_santa_baby", "Santa baby");

		titles.put("xmas_techno12", "Christmas Techno");
		titles.put("baby_christmas12", "Baby Christmas");
		titles.put("christmas_bells12", "Christmas Bell");
		titles.put("christmas_chimes12", "Christmas Chimes");
		titles.put("christmas_cool12", "Cool Christmas");
		titles.put("christmas_dogs12", "Christmas Dog");
		titles.put("christmas_flute12", "Christmas Flute");
		titles.put("happy_new_year12", "New Year");
		titles.put("ho_ho_ho12", "Ho ho ho Santa");
		titles.put("jazz_jingle12", "Jingle Bells Jazz");
		titles.put("piano_merry12", "Merry Christmas Piano");
		titles.put("saxophone12", "Christmas Saxophone");
		
		titles.put("angelic_herald_trumpet_12", "Herald Trumpet");
		titles.put("boy_santa_lap_12", "Boy Santa Lap");
		titles.put("carol_of_bells_12", "Carol of the Bells");
		titles.put("church_bell_chimes_12", "Church Bell Chimes");
		titles.put("drummer_boy_12", "Drummer Boy");
		titles.put("frosty_12", "Frosty");
		titles.put("girl_santa_lap_12", "Girl Santa Lap");
		titles.put("joy_to_the_world_12", "Joy to the world");
		titles.put("look_like_christmas_12", "Looks like Christmas");
		titles.put("o_christmas_tree_12", "O Christmas Tree");
		titles.put("o_holy_night_12", "O Holy Night");
		titles.put("realms_of_glory_12", "Realms of Glory");
		titles.put("rudolph_12", "Rudolph");
		titles.put("silent_night_box_12", "Silent Night");
		titles.put("sleighbells_12", "Sleighbells");
		titles.put("sugar_plum_12", "Sugar Plum");
		titles.put("what_child_12", "What Child Is This");
		titles.put("wish_you_a_merry_12", "Wish you a Merry Christmas");
	
		titles.put("weihnacht_ohtannenbaum", "Oh Tannenbaum");
		titles.put("weihnacht_weisse_weihnachten", "Weisse Weihnachten");
	}

	
	/**
	 * Initial char buffer size for readBounded and the most chars readAll can return.
	 */
	protected final int bufferSize = 8000;
	/**
	 * Most chars SettingFetchTask reads from a settings response.
	 */
	protected final int previewLength = 100;
	protected final int maxRetries = 10;
	/**
	 * Chars requested per read call in readBounded.
	 */
	protected final int chunkSize = 2048;
	/**
	 * Total read calls readBounded makes before returning what it has; with retryDelay this bounds
	 * pausing at 10 × 800 ms = 8 s, plus read timeouts.
	 */
	protected final int maxAttempts = 10;
	/**
	 * Milliseconds slept after a short read that leaves the text incomplete.
	 */
	protected final int retryDelay = 800;
	protected final int retryCount = 3;
	/**
	 * Milliseconds allowed both for connecting and for each blocking read.
	 */
	protected final int timeout = 12000;
	
	protected Context context;
	protected ActionListener listener;
	/**
	 * There is no duplicate check, so a listener added twice is notified twice. A null listeners
	 * list makes this a silent no-op.
	 */
	protected void addListener(ActionListener listener)
	{
		try
		{
			listeners.add(listener);
		}
		catch(Exception ignore)
		{
		}
		
	}
	protected ArrayList<ActionListener> listeners;

	/**
	 * Sends the first chars of the response, or null on any failure, to Globals.parseSetting on
	 * the main thread.
	 */
	private class SettingFetchTask extends AsyncTask<String, Integer, String>
	{
		private String download(String fromUrl) throws IOException
		{
			String text;
			
			InputStream is = null;

			try 
			{
					URL url = new URL(fromUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setReadTimeout(timeout);
					connection.setConnectTimeout(timeout);
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					// Starts the query
					connection.connect();
					// Forces the request and status line to be read; for error statuses
					// getInputStream throws, and the catch below turns that into null.
					connection.getResponseCode();
					is = connection.getInputStream();	
					text = readText(is);										
			} 
			catch (Exception ignore)
			{
				text = null;
			}
			finally 
			{
				if (is != null) 
				{
					try
					{
						is.close();
					} 
					catch (Exception ignore) 
					{
					}
				}
			}
			
			return text;
		}
		
		/**
		 * Only the first URL passed to execute is used.
		 */
		protected String fetch(String... urls)
		{
			String text;
			
			try
			{
				text = download(urls[0]);
			}
			catch(IOException ignore)
			{
				text = null;
			}
			
			return text;
		}
  
		@Override
		protected String doInBackground(String... urls)
		{
			return fetch(urls);
		}
  
		protected void deliver(String result)
		{
			Globals.parseSetting(result);
		}
  
		@Override
		protected void onPostExecute(String result)
		{
			deliver(result);
		}
		
		public String readText(InputStream stream) throws IOException
		{
			Reader reader = new InputStreamReader(stream, "UTF-8");  
			char[] buffer = new char[previewLength];
			// One read of at most previewLength chars, so a 250-char body yields at most its first
			// 100. An empty body makes read return -1, the String constructor throws, and download
			// reports null.
			int length = reader.read(buffer, 0, previewLength);
			return new String(buffer, 0, length);
		}
	}
	
	/**
	 * Saves the body to a file whose name AppUtils derives from the URL, then passes the returned
	 * path, or null on failure, to each listener's onFileDownloaded.
	 */
	private class FileDownloadTask extends AsyncTask<String, Integer, String>
	{
		private String download(String fromUrl) throws IOException
		{
			String name;
			
			InputStream is = null;

			try 
			{
					URL url = new URL(fromUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setReadTimeout(timeout);
					connection.setConnectTimeout(timeout);
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					// Starts the query
					connection.connect();
					connection.getResponseCode();
					is = connection.getInputStream();	
					String filename = AppUtils.getFileName(fromUrl);
					name = AppUtils.writeRingtoneStream(is, filename, context);					
			} 
			catch (Exception ignore)
			{
				name = null;
			}
			finally 
			{
				if (is != null) 
				{
					try
					{
						is.close();
					} 
					catch (Exception ignore) 
					{
					}
				}
			}
			
			return name;
		}
		
		protected String fetch(String... urls)
		{
			String path;
			
			try
			{
				path = download(urls[0]);
			}
			catch(IOException ignore)
			{
				path = null;
			}
			
			return path;
		}
  
		/**
		 * Runs on the main thread from onPostExecute; unlike notifyInstalledChanged there is no
		 * catch, so an exception from a listener propagates.
		 */
		protected void deliver(String path)
		{
			int i;

			for(i = 0; i < listeners.size(); i++)
				listeners.get(i).onFileDownloaded(path);
		}
  
		@Override
		protected String doInBackground(String... urls)
		{
			return fetch(urls);
		}
  
		@Override
		protected void onPostExecute(String result)
		{
			deliver(result);
		}
	}
	
	/**
	 * Passes the text to each listener's onListReceived. readBounded is used only when the server
	 * sends a positive Content-Length; otherwise a single readAll is done.
	 */
	private class ListFetchTask extends AsyncTask<String, Integer, String>
	{
		private String download(String fromUrl) throws IOException
		{
			String text;
			
			InputStream is = null;

			try 
			{
					URL url = new URL(fromUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setReadTimeout(timeout);
					connection.setConnectTimeout(timeout);
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					// Starts the query
					connection.connect();
					connection.getResponseCode();
					// -1 when the server sends no Content-Length, as with chunked responses.
					int expectedLength = connection.getContentLength();
					is = connection.getInputStream();	
					text = (expectedLength > 0
						   ? readBounded(is, expectedLength)
						   : readAll(is));					
			} 
			catch (Exception ignore)
			{
				text = null;
			}
			finally 
			{
				if (is != null) 
				{
					try
					{
						is.close();
					} 
					catch (Exception ignore) 
					{
					}
				}
			}
			
			return text;
		}
		
		protected String fetch(String... urls)
		{
			String text;
			
			try
			{
				text = download(urls[0]);
			}
			catch(IOException ignore)
			{
				text = null;
			}
			
			return text;
		}
  
		@Override
		protected String doInBackground(String... urls)
		{
			return fetch(urls);
		}
  
		protected void deliver(String list)
		{
			int i;

			for(i = 0; i < listeners.size(); i++)
				listeners.get(i).onListReceived(list);
		}
  
		@Override
		protected void onPostExecute(String result)
		{
			deliver(result);
		}
		
		// Reads in chunks, pausing after each short read until the expected length has arrived
		protected String readBounded(InputStream stream, int expectedLength) throws IOException
		{
			Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), bufferSize);  
			char[] buffer = new char[bufferSize];
			int length = 0, read;
			int attempt = 0;
			int i = 0;
			String received = null;
			
			while(true)
			{
				// Example with expectedLength 5000: reads of 2048 and 2048 fill their chunks and
				// loop on; a third read of 904 brings length to 5000, which is a short read and at
				// least 4997, so the loop stops with all 5000 chars.
				if(attempt >= maxAttempts)
					break;
				else
				{
					attempt++;
					// The buffer grows so that a text longer than bufferSize still fits.
					if(length + chunkSize > buffer.length)
						buffer = java.util.Arrays.copyOf(buffer, length + chunkSize);
					read = reader.read(buffer, length, chunkSize);
					if(read > 0)
						length += read;
					// A short read is taken as a pause in arrival. The text so far is kept and,
					// unless it is within 3 chars of expectedLength or the stream has ended (-1),
					// the thread sleeps retryDelay.
					if(read < chunkSize)
					{
						received = new String(buffer, 0, length);
						
						if(length >= expectedLength - 3 || read < 0)
							break;
						else 
						{
							if(i >= maxRetries)
								return null;
							else
							{
								i++;
								pause(retryDelay);
							}
						}
					}
				}
			}
			
			// After maxAttempts reads this is the text saved at the last short read, or null if
			// every read filled its chunk.
			return received;
		}

		/**
		 * A single read of up to bufferSize chars, so a body longer than 8000 chars, or one
		 * arriving in pieces, comes back as whatever the first read returned; an empty body ends
		 * as null through download's catch.
		 */
		public String readAll(InputStream stream) throws IOException
		{
			Reader reader = new InputStreamReader(stream, "UTF-8");  
			char[] buffer = new char[bufferSize];
			int length;
			
			length = reader.read(buffer, 0, bufferSize);
			return new String(buffer, 0, length);
		}
		
		/**
		 * Runs on the background thread; restoring the interrupt flag keeps the interruption
		 * visible to later blocking calls.
		 */
		protected void pause(int delay)
		{
			try
			{
			    Thread.sleep(delay);
			} 
			catch (InterruptedException e) 
			{
			    Thread.currentThread().interrupt();
			}
		}	
	}
	
}
