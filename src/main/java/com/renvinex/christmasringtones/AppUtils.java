/*
 * Static helpers for a ringtone app: they copy bundled or downloaded audio into a ringtone folder,
 * register it with MediaStore, set it as the default ringtone or notification sound, and handle
 * preferences, dialogs, toasts and intents. usesScopedStorage picks the path. From Android 10 on,
 * files go to the app-specific Ringtones directory and their bytes are streamed into a new
 * MediaStore row. Earlier, files go to a shared external folder and the row is addressed by its
 * DATA path. An install then flows through insertMediaFile to recordInstalled, which stores title
 * and content Uri under the file name and counts installs to prompt for a rating. Many methods use
 * Globals.mainActivity, so it must be set first, and most swallow exceptions and return null,
 * false or an empty string.
 */
package com.renvinex.christmasringtones;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.ColorRes;
import app.resources.LoadingDialog;
import app.resources.StringRes;
import app.resources.StyleRes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract and made only of static members, so it is used through the class name and never
 * instantiated.
 */
public abstract class AppUtils {
	
	/**
	 * Suffix appended to the external storage root in legacy mode, giving a root-relative folder
	 * such as <root>/media/audio/ringtones.
	 */
	protected static final String ringtonesSubPath = File.separator + "media" + File.separator + "audio" + File.separator + "ringtones";
	protected static int counter = 0;
	protected static boolean initialized = false;
	protected static boolean playbackEnabled = true;
	// set while MainActivity is created or resumed, cleared when it finishes
	protected static boolean isRunning = false;
	/**
	 * Holds the last dialog shown by showLoadingDialog so dismissLoadingDialog can close it; a
	 * second show replaces the reference without dismissing the first.
	 */
	private static LoadingDialog loadingDialog = null;
	
	/**
	 * Looks up a resource id by type and name in this package. It returns -1 when the lookup or
	 * the getString check fails.
	 */
	protected static int getResourceId(Activity act, String type, String name)
    {
		int id = -1;
		try{
			String pkgName = act.getPackageName();
			id = act.getResources().getIdentifier(name, type, pkgName );
			// Resolving the id as a string makes a miss throw. getIdentifier gives 0 when nothing
			// matches, and getString(0) fails, so a missing name ends as -1 rather than 0.
			act.getString( id);
			}catch( Exception e){id = -1;}
		return id;
    }
	
	protected static String getUpperString(int id)
	{
		try
		{
			// Uppercases with the default locale. It returns null if the id doesn't resolve or
			// Globals.appContext isn't set.
			return Globals.appContext.getResources().getString(id).toUpperCase();
		}catch(Exception e){return null;}
	}
	
	protected static String getAppVersion(Context cont)
	{
		// Fallback returned when the package manager lookup throws; otherwise the installed
		// versionName replaces it.
		String version = "1.5.2";
		try
		{
			PackageInfo pInfo = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0);
			version = pInfo.versionName;
		}catch(Exception e){}
		
		return version;
	}
	
	protected static void openFacebook() {
		try
		{
			// Fixed profile page, opened through openUrl with Globals.mainActivity.
			String url = "https://www.facebook.com/profile.php?id=100000000000001";
			openUrl(url);
		}catch( Exception e){}
		}
	
	protected static final void openOtherApp() {
		try
		{
			// Opens the store details page of another fixed package through openPlayStore.
			openPlayStore("com.renvinex.christmastrivia");
		}catch( Exception e){}
		}//openOtherApp
	
	protected static final void openUri(String uriToOpen){
		try
		{
			Uri uri = Uri.parse(uriToOpen);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Starts the VIEW intent from the main activity. If no app handles the Uri, the
			// exception is swallowed and nothing happens.
			Globals.mainActivity.startActivity(intent);
		}catch( Exception e){}
		}//openUri
	
	protected static void openUrl(String url) {
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Globals.mainActivity.startActivity(intent);
		}catch( Exception e){}
		}//openUrl
	
	/**
	 * Copies a raw resource to <ringtone dir>/<fileName>.mp3, then registers it. It returns true
	 * only when insertMediaFile succeeds. It returns false when no ringtone directory is available
	 * or any step throws.
	 */
	protected static boolean copyRawResource(int resId, String fileName, String name, Context act)
	{
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		boolean result = false;
		try
		{
			String ringtonePath = getRingtoneDirectory();
			if (ringtonePath == null)return false;
			String filePath = ringtonePath + File.separator + fileName + ".mp3";
			bis = new BufferedInputStream(act.getResources().openRawResource(resId));
			int bufferLength = 1024*8;
			byte[] buffer = new byte[bufferLength];
			fos = new FileOutputStream(filePath);
			int bytesRead = 0;
			// Copies in 8 KB chunks until read returns -1 or 0 at end of stream.
			while(true){
				bytesRead = bis.read(buffer, 0, bufferLength);
				if (bytesRead <= 0) break;
				fos.write(buffer, 0, bytesRead);
				}
			
			// Asks the media scanner to look at the whole ringtone directory, not only the new
			// file.
			act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + ringtonePath)));
			
			result = insertMediaFile(filePath, name, act);
			
		}catch (Exception e){}
		
		// Closes both streams after success and failure alike, because this block sits outside the
		// copying try.
		try{if (bis != null) bis.close();if (fos != null) fos.close();}catch (Exception e){}
		
		return result;
	}
	
	/**
	 * All entries of the preference file mapping each installed file name to its MediaStore
	 * content Uri string, as written by recordInstalled; null on failure.
	 */
	protected static final Map getMediaPathPrefsMap(Context activ)
	{
		Map res = null;
		try
		{
			res = activ.getSharedPreferences("christmasmediapath", Context.MODE_PRIVATE).getAll();
		}catch( Exception e ){}
		return res;
	}
	
	/**
	 * All entries of the preference file mapping each installed file name to its title; null on
	 * failure.
	 */
	protected static final Map getRingtonePrefsMap(Context activ)
	{
		Map res = null;
		try
		{
			res = activ.getSharedPreferences("christmasringtones", Context.MODE_PRIVATE).getAll();	
		}catch( Exception e ){}
		return res;
	}
	
	protected static final void setMessageTextSize(AlertDialog dialog, float textSize) {
		try
		{
			// The message view exists only after the dialog is shown, so callers invoke this after
			// show(); a missing view ends in a swallowed exception.
			TextView msgView = (TextView)dialog.findViewById(android.R.id.message);
			msgView.setTextSize(textSize);  
		}catch( Exception e ){}
   		}
	
	protected static void setSemiTransparent(View v) {
		try
		{
			// An alpha of 0.8 leaves the view 80 percent opaque.
			v.setAlpha(0.8f);
		}catch( Exception e ){}
	}
	
	protected static void shareText(Context context, String text)
	{
		try
		{
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			// Wraps the send intent in a chooser so the user picks the target app.
			context.startActivity(Intent.createChooser(shareIntent, "Share"));
		}catch( Exception e ){}
	}
	
	/**
	 * Sends text to the single app package set below. It returns false when that app isn't
	 * installed, because startActivity then throws before shared is set.
	 */
	protected static boolean shareToWhatsApp(Context context, String str)
	{
		boolean shared = false;
		try
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, str);
			shareIntent.setType("text/plain");
			shareIntent.setPackage("com.whatsapp");
		       context.startActivity(shareIntent);
		       shared = true;
		}catch( Exception ex ){}
		return shared;
	}
	
	/**
	 * Streams a local file into a content Uri. It returns true once every byte is written. A null
	 * output stream from the resolver returns false right away.
	 */
	protected static boolean copyFileToUri(File source, Uri destUri, ContentResolver resol)
	{
		BufferedInputStream in = null;
		OutputStream out = null;
		boolean result = false; 
		try
		{
			in = new BufferedInputStream(new FileInputStream(source));
			
			int BUFFER_SIZE = 1024 * 8;
			byte[] readBuffer = new byte[BUFFER_SIZE];
	        out = resol.openOutputStream( destUri );
	        if (out == null)return result;
	        int bytesRead = 0;

	        // Writes each chunk of up to 8 KB as it is read and stops at end of stream.
	        while ((bytesRead = in.read(readBuffer, 0, BUFFER_SIZE)) > 0) {
	            out.write(readBuffer, 0, bytesRead);
	        }
	        result = true;
		}catch(Exception e){
			}
		// Both streams are closed whether the copy succeeded or threw; a null-stream early return
		// skips this and leaves the input open.
		try
		{
			if (in != null)in.close();
			if (out != null)out.close();
			}catch( Exception e){}
			return result;
		}
	
	protected static final void openPlayStore( String packName)
	{
		try
		{
			// Builds the web details page for the package and opens it with the VIEW intent,
			// letting the system choose a handler.
			String url = "https://play.google.com/store/apps/details?id=" + packName;
			openUri( url);
		}catch(Exception e){}
		}
	
	protected static final String getTodayDate(Context act)
	{
		String result = "";
		try
		{
			Date today = new Date( );
			// Uses the user's locale-dependent short date format, and "" is returned if formatting
			// fails.
			java.text.DateFormat sdf = android.text.format.DateFormat.getDateFormat( act );
		    result = sdf.format(today);
		}catch(Exception e){}
		return result;
	}
	
	protected static final String getYesterdayDate(Context act)
	{
		String result = "";
		try
		{
			// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. It fits in an int, so the subtraction
			// from the long timestamp doesn't overflow.
			Date yesterday = new Date( System.currentTimeMillis() - 24* 60 *60 *1000 );
			java.text.DateFormat sdf = android.text.format.DateFormat.getDateFormat( act );
		    result = sdf.format(yesterday);
		}catch(Exception e){}
		return result;
	}
	
	/**
	 * Maps each path to its last '/' segment. A null element throws and leaves the rest of the
	 * array null. A null input array returns null.
	 */
	protected static final String[] getFileNames(String[] filePaths)
	{
		String[] fileNames = null;
		try
		{
			int f = filePaths.length;
			fileNames = new String[f];
			for (int i = 0;i < f;i++)
			{
				String[] tmp = filePaths[i].split("/");
				// split drops trailing empty strings, so "a/b/" gives "b", while "c.mp3" without a
				// slash stays "c.mp3".
				fileNames[i] = tmp[tmp.length - 1];
			}
		}catch(Exception e){}
		return fileNames;
	}
	
	protected static final String getLanguage()
	{
		try
		{
			// Returns the default locale's language code; "en" only if that lookup throws.
			return Locale.getDefault().getLanguage();
		}catch(Exception e){return "en";}
	}
	
	protected static final void showToastRes(Context con, int stringId)
	{
		try
		{
			showToast(con, con.getResources().getString(stringId));	
		}catch(Exception e){Log.i("Christmas:Util", "showToast ex=" +e);}
		
	}//showToastRes
	
	protected static final void showToast(Context con, String text)
	{
		try
		{
			Toast.makeText(con, text, Toast.LENGTH_LONG).show();	
		}catch(Exception e){Log.i("Christmas:Util", "showToast ex=" +e);}
		
	}//showToast
	
	protected static void showLoadingDialog(Context con)
	{
		try
		{
			// The arguments are passed as they are to LoadingDialog.showLoading, and the returned
			// dialog is kept for dismissal.
			loadingDialog = LoadingDialog.showLoading (con, "", "hello", true, true);
		}catch(Exception e){}
	}
	
	protected static void dismissLoadingDialog(Context con)
	{
		try
		{
			if (loadingDialog != null)loadingDialog.dismiss();
		}catch(Exception e){}
	}
	
	/**
	 * Example: "x/ringtones/bell.mp3" gives "bell.mp3". A null path throws inside and returns
	 * null.
	 */
	protected static final String getFileName(String path)
	{
		String result = null;
		try
		{
			String[] tmp = path.split("/");
			result = tmp[tmp.length - 1];
		}catch(Exception e){}
		
		return result;
	}
	
	/**
	 * Deletes the file, its MediaStore row and both preference entries keyed by its file name. The
	 * returned value is the result of deleteMediaEntry.
	 */
	protected static final boolean deleteRingtoneFile(String path, Context con)
	{
		boolean res = false;
		try
		{
			File f = new File(path);
			String fName = getFileName(f.getAbsolutePath());
			res = f.delete();
			// The row is found through the Uri stored in the media-path preference, so this must
			// run before that preference is removed two lines below.
			res = deleteMediaEntry(fName, con);
			removePref(con, fName, "christmasringtones");
			removePref(con, fName, "christmasmediapath");
		}catch(Exception e){}
		return res;
	}
	
	/**
	 * Deletes the MediaStore row whose content Uri was stored for this file name. It returns false
	 * when no Uri was stored or no row was deleted.
	 */
	protected static final boolean deleteMediaEntry( String fileName , Context activity)
	{
		boolean res = false;
		try
		{
			String prefValue = getStringPref(activity, fileName, "christmasmediapath");
			if (prefValue == null)return res;
			Uri uri = Uri.parse(prefValue);
		    res = activity.getContentResolver().delete(uri, null, null) > 0;
		}catch(Exception e){}
		return res;
	}
	
	// DIRECTORY FUNCTIONS

	protected static final String getRingtoneDirectory()
    {
		try{
			// Scoped storage uses the app-specific directory; earlier releases use the shared
			// external folder. Both return null when the folder can't be made.
			return usesScopedStorage() ? getAppRingtoneDirectory() : getLegacyRingtoneDirectory();
			}catch (Exception e){}
		return null;
	}

	protected static final String getRingtonePath( String fileName )
    {
		try{
			// fileName is appended as given, so it must already carry its extension.
			return usesScopedStorage() ? getAppRingtonePath( fileName ) : getLegacyRingtonePath( fileName );
			}catch (Exception e){}
		return null;
	}

	protected static final String getLegacyRingtoneDirectory()
    {
		String fullPath = null;
		try{
	        // The shared external root is used only on releases before scoped storage, as chosen
	        // by getRingtoneDirectory.
	        String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	        fullPath = externalStorageDir + ringtonesSubPath;
	        if (ensureDirectory(fullPath))return fullPath;
			}catch (Exception e){}
	    return null;
	}

	protected static final String getLegacyRingtonePath( String fileName )
    {
	    String result = null;
	    try{
	    	String path = getLegacyRingtoneDirectory();
		    if( path != null )
		    	result = path + File.separator + fileName;
	    	    }catch (Exception e){}
	    return result;
	}

	// No device is known to restrict runtime permissions, so none is treated as restricted.
	protected static boolean isRestrictedDevice()
	{
		return false;
	}

	protected static boolean usesScopedStorage()
    {
		// From Android 10 on, files go to the app-specific directory and are registered through
		// the MediaStore content URI.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	protected static String getAppRingtoneDirectory() {
		
		try{
			// Requires Globals.mainActivity. Appending "" to the external files directory gives
			// the same directory.
			File ringtoneDir = new File(Globals.mainActivity.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), "");
		     ringtoneDir.mkdir();
		     // Returns null unless the storage holding this directory is mounted, even though
		     // mkdir above already ran.
		     if (!Environment.getExternalStorageState(ringtoneDir).equals(Environment.MEDIA_MOUNTED))return null;
		     final String path = ringtoneDir.toString();
		     if (ensureDirectory(path)) return path;
		}catch(Exception e){}
		return null;
	}

	protected static String getAppRingtonePath( String fileName ) {
		
		try{
			String path = getAppRingtoneDirectory();
		     if (path != null)
		    	 return path + File.separator + fileName;
			}
		catch(Exception e){}
		return null;
	}
	
	/**
	 * Returns true if the directory already exists or exists after mkdirs. The existence check is
	 * repeated instead of trusting the mkdirs result, so a directory created meanwhile still
	 * counts.
	 */
	protected static final boolean ensureDirectory(String path)
	{
		try
		{
			File dir = new File(path);
			if (dir.exists()) return true;
			dir.mkdirs();
			if (dir.exists()) return true;
		}catch(Exception e){}
		return false;
	}
	
	/**
	 * Example: {"bell", "snow"} becomes {"bell.mp3", "snow.mp3"}; null input returns null.
	 */
	protected static final String[] appendMp3Extension(String[] fileNames)
	{
		String[] newFileNames = null;
		try
		{
			int nLen = fileNames.length;
			newFileNames = new String[nLen];
			for(int i = 0; i < nLen; i++)newFileNames[i] = fileNames[i] + ".mp3";
		}catch(Exception e){}
		
		return newFileNames;
	}
	
	/**
	 * Returns true below Android 6, where writing system settings needs no runtime grant, or when
	 * it is already granted. Otherwise it opens the system grant screen, shows a toast and returns
	 * false, and the caller must try again after the user grants it.
	 */
	protected static boolean ensureWriteSettingsPermission()
	{
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { 
			    if (Settings.System.canWrite(Globals.mainActivity)) { 
			    	 return true; 
			    	} 
				}
			else
				return true;
			Intent goToSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			Globals.mainActivity.startActivity(goToSettings);
			AppUtils.showToastRes(Globals.mainActivity, StringRes.writeperm);
		}catch(Exception e){} 
		return false;
	}
	
	protected static final void openRingtoneManager(){
		try
		{
			// Setting defaults needs write-settings permission, so without it only the grant
			// screen appears and the manager isn't launched.
			if (!ensureWriteSettingsPermission())return;
	    	launchManager(false);
		}catch(Exception e){
			// The toast gets its own try so a failure here doesn't escape this method.
			try
			{
				AppUtils.showToastRes(Globals.mainActivity, StringRes.error_ringtone_manager);
			}catch(Exception ee){}
		}		
		return;
	}
	
	protected static final void openNotificationManager(){
		try
		{
			// Same gate as openRingtoneManager, but the manager is launched in notification mode.
			if (!ensureWriteSettingsPermission())return;
	    	launchManager(true);
		}catch(Exception e){
			AppUtils.showToastRes(Globals.mainActivity, StringRes.error_ringtone_manager);
		}		
		return;
	}
	
	protected static final void launchManager(boolean notif)
	{
		try
		{
			Intent intent = new Intent(Globals.mainActivity, ManagerActivity.class );
	        // The extra is the RingtoneManager type that the manager lists and sets.
	        intent.putExtra("notif", notif ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE);
			// Starts the manager with a scene transition from the main activity; any failure,
			// including a missing Globals.mainActivity, is swallowed.
			ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(Globals.mainActivity);
			
				Globals.mainActivity.startActivity( intent, options.toBundle());
		}catch(Exception e){}
	}
	
	protected static boolean isExternalStorageMounted()
	   {
	      return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	   }
	
	protected static final boolean insertMediaFile(String path, final String title, Context con)
	{
		boolean result = false;
		try
		{
			String mimeType = getMimeType(path);
			// Scoped storage creates a new row by content Uri and copies bytes into it. Earlier
			// releases register the existing file by its path.
			result = usesScopedStorage() ? insertIntoExternalMedia(path, title, con, mimeType) : insertIntoMediaStore(path, title, con, mimeType);
		}catch(Exception e){}
		return result;
	}
	
// MEDIA INSERT FUNCTIONS
	
	protected static final boolean setAsRingtone(Uri uri, Context activ) {
		// A null Uri returns false before touching system settings.
		if (uri == null)return false;
		try{
			RingtoneManager.getActualDefaultRingtoneUri(activ, RingtoneManager.TYPE_RINGTONE);
            // Needs write-settings permission. The default is read back afterwards, so true means
            // the system now reports exactly this Uri; a null read-back throws and gives false.
            RingtoneManager.setActualDefaultRingtoneUri(activ, RingtoneManager.TYPE_RINGTONE, uri);	
            Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(activ, RingtoneManager.TYPE_RINGTONE);
			return uri.toString().equals(defaultRingtoneUri.toString());
			}catch (Exception e){}
		return false;
	}
	
	protected static final boolean setAsNotification(Uri uri, Context activ)
	{
		// Same set-and-verify sequence as setAsRingtone, applied to the default notification
		// sound.
		if (uri == null)return false;
		try{
			RingtoneManager.getActualDefaultRingtoneUri(activ, RingtoneManager.TYPE_NOTIFICATION);
			RingtoneManager.setActualDefaultRingtoneUri(activ, RingtoneManager.TYPE_NOTIFICATION, uri);	
			Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(activ, RingtoneManager.TYPE_NOTIFICATION);
			return uri.toString().equals(defaultRingtoneUri.toString());
			}catch (Exception e){}
		return false;
	}
	
	protected static final String getMimeType(String filePath)
	{
		// Default kept when the path has no extension or the system map has no type for it.
		String str = "audio/mp3";
		try
		{
			// Example: "bell.mp3" gives extension "mp3", whose type from the map then replaces the
			// default.
			String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
			if (extension != null)
			{
				String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				if (type != null)
					str = type;
			}
		}catch(Exception e){Log.i("Christmas:Util", "getMimeType ex=" + e);}
		
		return str;
	}
	
	/**
	 * Legacy registration: deletes any row already pointing at this path, so reinstalling doesn't
	 * add a second entry, then inserts a fresh row with the DATA path and records it.
	 */
	protected static final boolean insertIntoMediaStore(String path, String title, Context activ, String mimeType)
	{
		boolean result = false;
		try
		{
			File tFile = new File(path);
			long fileSize = tFile.length();
			String filePath = tFile.getAbsolutePath();
			
			ContentValues values = buildMediaValues(filePath, title, fileSize, mimeType);
			
			ContentResolver resolver = activ.getContentResolver();
			// Picks the internal or external audio collection from where the path lies.
			Uri baseUri = Media.getContentUriForPath(filePath);
			
			String fileName = getFileName(filePath);
			String where = buildDataWhere(filePath);
			
			resolver.delete(baseUri , where, null);
			Uri newUri = resolver.insert(baseUri, values);
			if (newUri != null)
				result = recordInstalled(activ, fileName, title, newUri);
			}catch(Exception e){}
			return result;
	}
	
	/**
	 * Scoped-storage registration: drops the previously stored row for this file name, inserts a
	 * new row with no DATA path, copies the file's bytes into it and records it only if the copy
	 * succeeded.
	 */
	protected static final boolean insertIntoExternalMedia(String path, final String title, Context activ, String mimeType)
	{
		boolean result = false;
		try
		{
			File tFile = new File(path);
			long fileSize = tFile.length();
			String filePath = tFile.getAbsolutePath();
			String fileName = getFileName(filePath);
			// Passing null leaves out the DATA column, which is not set here when registering
			// through a content Uri.
			ContentValues values = buildMediaValues(null, title, fileSize, mimeType);
			deleteMediaEntry(fileName, activ);
			ContentResolver resol = activ.getContentResolver();
			// A null Uri means the provider refused the row, so nothing is copied or recorded.
			Uri tUri = resol.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			if (tUri == null) return false;
			result = copyFileToUri(tFile, tUri, resol);
			
			if (result)
				result = recordInstalled(activ, fileName, title, tUri);
		}catch(Exception e){}
		return result;
	}
	
	/**
	 * Writes a stream to <ringtone dir>/fileName and returns the path. It returns null for a null
	 * name, a missing directory, an empty stream or a write error. The input stream is always
	 * closed.
	 */
	protected static final String writeRingtoneStream(InputStream input, String fileName, Context activ)
    {
        if( fileName == null )
            return null;
        if (usesScopedStorage())
        	return writeRingtoneStreamToAppDir(input, fileName, activ);
        
        String filePath = getRingtonePath(fileName);

        if( filePath == null )
            return null;

        FileOutputStream fos = null;
        try
        {
        	fos = new FileOutputStream( filePath );
            byte[] buffer = new byte[8192];
            int len;
            int tl = 0;

            // Copies 8 KB at a time and totals the bytes so an empty stream can be told apart.
            while( ( len = input.read( buffer, 0, buffer.length ) ) > 0 )
            {
                fos.write( buffer, 0, len);
                tl += len;
            }
            
            // An empty stream still leaves a zero-length file on disk, but returns no path.
            if (tl == 0)
            	return null;
            
            scanFile(activ, filePath);
            
            return filePath;
        }
        catch( Exception exc )
        {
            // a failed write gives no path
            return null;
        }
        finally
        {
        	try
        	{
	            // The input is closed before the output is touched, so it still gets closed when
	            // the output stream was never opened and fos.flush throws.
	            input.close();
	            fos.flush();
	            fos.close();
        	} catch( Exception exc ) {}
        }
    }
	
	/**
	 * Scoped-storage counterpart of writeRingtoneStream, writing into the app-specific Ringtones
	 * directory. It returns the path, or null on an empty stream or failure.
	 */
	protected static final String writeRingtoneStreamToAppDir(InputStream input, String fileName, Context activ)
    {
        String filePath = null;
        FileOutputStream fos = null;

        try
        {
        	// The mount state is checked but its result isn't used here.
        	isExternalStorageMounted();

            // A null directory gives a null path, and the FileOutputStream constructor then
            // throws, so the method returns null.
            filePath = getAppRingtonePath( fileName );
            fos = new FileOutputStream( filePath );

            byte[] buffer = new byte[8192];
            int len;
            int tl = 0;

            while( ( len = input.read( buffer, 0, buffer.length ) ) > 0 )
            {
                fos.write( buffer, 0, len);
                tl += len;
            }
            
            if (tl == 0)
            	return null;
            
            scanFile(activ, filePath);
            
            return filePath;
        }
        catch( Exception exc )
        {
            // a failed write gives no path
            return null;
        }
        finally
        {
        	try
        	{
	            input.close();
	            fos.flush();
	            fos.close();
        	} catch( Exception exc ) {}
        }
    }
	
	protected static void scanFile(Context activ, String filePath)
    {
		try
		{
			final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri fileUri = Uri.fromFile(new File(filePath));
			scanIntent.setData(fileUri);
			activ.sendBroadcast(scanIntent);
			}catch(Exception e){}
    }
	
	protected static String buildDataWhere( String filePath)
	{
		try
		{
			// Builds a clause matching the DATA column exactly, with the path wrapped in double
			// quotes, e.g. _data="<path>".
			return Media.DATA + "=\"" + filePath + "\"";
		}catch(Exception e){}
		return null;
	}
	
	/**
	 * Builds the MediaStore row for an installed tone. The title fills title, display name and
	 * artist. The four flags let it appear in ringtone, notification, alarm and music pickers. It
	 * returns null if building fails.
	 */
	protected static final ContentValues buildMediaValues(String path, final String title, long fileSize, String mimeType){
		ContentValues values = null;
		try
		{
			values = new ContentValues();
			
			// Null path is the scoped-storage case, where the row is addressed by its content Uri
			// instead of a file path.
			if (path != null)
				values.put(Media.DATA, path);
			values.put(Media.TITLE, title);
			values.put(Media.DISPLAY_NAME, title);
			values.put(Media.ARTIST, title);
			
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
			
			values.put(Media.IS_RINGTONE, Boolean.TRUE);
			values.put(Media.IS_NOTIFICATION, Boolean.TRUE);
			values.put(Media.IS_ALARM, Boolean.TRUE);
			values.put(Media.IS_MUSIC, Boolean.TRUE);
		}catch(Exception e){values = null;}
		
		return values;
	}
	
	protected static final void putStringPref(final Context activity, final String name, final String val, String prefName){
		try
		{
			final SharedPreferences settings = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(name, val);
			// commit writes synchronously, so the value is on disk when this returns.
			editor.commit();
		}catch(Exception e){}
	}
	
	protected static final void putIntPref(final Context activity, final String name, final int val){
		try
		{
			// Integer counters share one preference file, separate from the two keyed by file
			// name.
			final SharedPreferences settings = activity.getSharedPreferences("christmasother", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(name, val);
			editor.commit();
		}catch(Exception e){}
	}

	protected static final String getStringPref(final Context activity, final String name, String prefName){
		String result = null;
		try
		{
			// Returns null when the key is absent or on failure; deleteMediaEntry treats null as
			// nothing to delete.
			result = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(name, null);
		}catch(Exception e){}
		
		return result;
	}
	
	protected static final int getIntPref(final Context activity, final String name){
		int result = 0;
		try
		{
			// 0 is both the absent default and the failure value; recordInstalled reads a rating
			// of 0 as never answered.
			result = activity.getSharedPreferences("christmasother", Context.MODE_PRIVATE).getInt(name, 0);
		}catch(Exception e){}
		
		return result;
	}
	
	
	protected static final void removePref(final Context activity, final String name, final String prefName){
		try
		{
			// Removing an absent key is harmless, so deleteRingtoneFile calls this for both
			// preference files unconditionally.
			final SharedPreferences settings = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(name);
			editor.commit();
		}catch(Exception e){}
	}

	// END OF PREFS

	protected static void showRateDialog()
	{
		try
		{
			// Requires Globals.mainActivity. The whole dialog is skipped if the builder is null or
			// any resource is missing.
			final Context activity = Globals.mainActivity;
			
			String rateText = activity.getResources().getString( StringRes.dialog_rate);
			
			String infoStr = "\n" + rateText + "\n";
			
			AlertDialog.Builder builder = createDialogBuilder ( activity);
			builder.setMessage(infoStr);

			builder.setPositiveButton( StringRes.dialog_yes, new DialogInterface.OnClickListener()
			{
		        public void onClick(DialogInterface dialog, int which) {
		        	handleRatingChoice( activity, true);
		        }
		    });
			
			builder.setNegativeButton( StringRes.dialog_no, new DialogInterface.OnClickListener()
			{
		        public void onClick(DialogInterface dialog, int which) {
		        	handleRatingChoice( activity, false);
		        }
		    });
			AlertDialog dialog = builder.create();
			// Buttons and the message view exist only after show(), so styling and text size come
			// afterwards.
			dialog.show();
			styleDialogButtons( dialog, activity);
			setMessageTextSize(dialog, 15);
		}catch(Exception e){}
		
	}//showRateDialog
	
	/**
	 * Uses the app's dialog style; null if the builder can't be created, which callers then hit as
	 * a caught exception.
	 */
	protected static AlertDialog.Builder createDialogBuilder( Context con )
    {
        AlertDialog.Builder builder = null;

        try
        {
            builder = new AlertDialog.Builder( con, StyleRes.myDialog );
        }
        catch( Exception e ) {}

        return builder;
    }
	
	/**
	 * Gives both buttons white 18sp text on the theme button color. A failure partway leaves the
	 * remaining button unstyled.
	 */
	protected static final void styleDialogButtons( final AlertDialog dialog, final Context con)
	{
		try
		{
			int ac_color = androidx.core.content.ContextCompat.getColor(con, ColorRes.color_dialog_button);
			Button btn_neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			btn_neg.setTextColor(Color.WHITE);
			btn_neg.setTextSize(18);
			btn_neg.setBackgroundColor( ac_color);
			Button btn_pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			btn_pos.setBackgroundColor(ac_color);
			btn_pos.setTextColor(Color.WHITE);
			btn_pos.setTextSize(18);
		}catch(Exception e){}
	}
	
	/**
	 * Yes opens this app's store page and stores 1; no opens the help dialog and stores 2. Either
	 * way, pref_rating is no longer 0, so recordInstalled won't prompt again.
	 */
	private static void handleRatingChoice(final Context con, boolean b)
	{
		try
		{
			int pref_type = 1; //positive
			if (b)
				AppUtils.openPlayStore("com.renvinex.christmasringtones");
			else{
				pref_type = 2;// negative
				showHelpDialog();
			}
			AppUtils.putIntPref(con, "pref_rating", pref_type);
		}catch(Exception e){}
	}
	
	protected static void showHelpDialog()
	{
		try
		{
			final Context con = Globals.mainActivity;
			String helpText = con.getResources().getString( StringRes.dialog_help);
			// The help text is followed by the support address on its own line.
			String infoStr = "\n" + helpText + "\n" + "support@tunes.example" + "\n";
			AlertDialog.Builder builder = createDialogBuilder ( con);
			builder.setMessage(infoStr);

			// The help dialog has only a positive button, which starts the support email.
			builder.setPositiveButton( StringRes.dialog_yes, new DialogInterface.OnClickListener()
			{
		        public void onClick(DialogInterface dialog, int which) {
		        	sendSupportEmail(con);
		        	}
		    });
			AlertDialog dialog = builder.create();
			dialog.show();
			styleDialogButtons( dialog, con);
			setMessageTextSize(dialog, 13);
		}catch(Exception e){}
	}//showHelpDialog
	
	protected static final void sendSupportEmail(Context con)
	{
		try
		{
			Intent emailIntent = new Intent(Intent.ACTION_SEND);  

			// The subject is the app name and version, e.g. "<app name> 1.5.2" when the package
			// lookup fails.
			String subj = con.getResources().getString( StringRes.app_name) + " " + getAppVersion(con);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@tunes.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subj);
	      	emailIntent.setType("plain/text"); 
			con.startActivity(Intent.createChooser(emailIntent, "Email"));
		}catch(Exception e){}
	}
	
	protected static final void showInstalledMessage( String title, Context con)
	{
		try
		{
			String activateText = con.getResources().getString( StringRes.info_activate );
			String optionsText = con.getResources().getString( StringRes.options );
			String managerText = con.getResources().getString( StringRes.menu_manager );
			String installedText = con.getResources().getString( StringRes.info_installed);
			// Builds one line with the title and the installed text, then a second line pointing
			// to the options and manager menu entries.
			String infoStr = title + " " + installedText + ".\n" + activateText + " " + optionsText + " - " + managerText;
			showToast(con, infoStr);
		}catch(Exception e){Log.i("Christmas:Util", "installedMessage ex=" +e);}
	}

	/**
	 * Stores the title and content Uri under the file name, bumps the install count, shows the
	 * installed toast and may prompt for a rating. It returns true once the count is read.
	 */
	protected static final boolean recordInstalled(Context activ, String fileName, String title, Uri newUri)
	{
		boolean needsRating = false;
		boolean result;
		try
		{
			putStringPref(activ, fileName, title, "christmasringtones");
			putStringPref(activ, fileName, newUri.toString(), "christmasmediapath");
			int install = getIntPref(activ, "pref_install");
			result = true;
			// The count starts at 0 when absent, so the first install stores 1 and the third
			// stores 3.
			install++;
			putIntPref(activ, "pref_install", install);
			showInstalledMessage(title, activ);
			// ask for a rating on the 3rd and 7th install
			if (install == 3 || install == 7)
			{
				needsRating = true;
				int rate_val = getIntPref( activ, "pref_rating");
				// The prompt needs a rating value of 0, meaning no earlier answer, and an action
				// count of anything but 8.
				if (Globals.actionCount != 8 && rate_val == 0)
					showRateDialog();
			}
		}catch(Exception e){result = needsRating;}
		return result;
	}
	
}
