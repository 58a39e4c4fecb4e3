/*
 * Keeps app-wide state in static fields that the list views and the activity read. It also builds
 * one SoundPlayer and one RingtoneDownloader from the application context, each on first request.
 * The views reach both through getApplicationContext cast to Globals, so they all share the same
 * instances. maybeShowAd counts user actions and asks mainActivity for an interstitial at a fixed
 * interval.
 */
package com.renvinex.christmasringtones;

import android.app.Application;
import android.content.Context;

public class Globals extends Application {

    protected static boolean hasStoragePermission = false;
    protected static int actionCount=0;
    protected static int launchCount=0;
    protected static int adInterval=3;
    /**
     * Starts at 7 and is used while showAds is false, until parseSetting lowers it to adInterval.
     */
    protected static int currentAdInterval=(adInterval+4); 
    protected static boolean localizedLanguage=false;
    protected static String[] supportedLanguages = {"en","de"};
    protected static boolean showAds=false;

    protected static Context appContext = null;
    protected static MainActivity mainActivity = null;

    /**
     * Sets localizedLanguage when the device language matches an entry of supportedLanguages.
     * Nothing here sets it back to false, and any exception leaves it unchanged.
     */
    protected static void detectLanguage() { 
       try {
          String l = AppUtils.getLanguage(); 
          for (int i=0; i<Globals.supportedLanguages.length; i++) {
              if (l.equals(Globals.supportedLanguages[i])) {
                  localizedLanguage=true; 
                  return;  
              }
          }
        } catch (Exception e) {} 
    }

   protected static void parseSetting(String setting) {  
               try {
                 int adSetting = Integer.parseInt(setting);
                 // above 1 sets showAds; any positive value also shortens the ad interval
                 showAds = adSetting>1;
                 if (adSetting>0) currentAdInterval = adInterval;
               }   catch (Exception e) {}
   }
   
 
    /**
     * If getLanguage throws, the url is returned without the lang parameter.
     */
    protected static String getRingtonesUrl() {
        try {
           return "https://holiday-tones.example/ringtones/android16.php?lang="+AppUtils.getLanguage();
        } catch (Exception e) {  return "https://holiday-tones.example/ringtones/android16.php"; }    
     }

    private SoundPlayer ringtonePlayer= null; 
    /**
     * Built once on the first call and reused after that. resetRingtonePlayer clears it, so the
     * next call builds a new one.
     */
    public SoundPlayer getRingtonePlayer() {
          if (ringtonePlayer==null) {
                    Context context= getApplicationContext();
                    ringtonePlayer= new SoundPlayer(context);
          }
          return ringtonePlayer;  
    }
    
    private RingtoneDownloader downloadManager = null; 
    public RingtoneDownloader getDownloadManager() {
          if (downloadManager==null) {
                    Context context= getApplicationContext();
                    downloadManager= new RingtoneDownloader(context);
          }
          return downloadManager;
    }

   /**
    * Example: with showAds false and currentAdInterval 7, actions 7, 14 and 21 reach
    * showInterstitial unless adToday is true. actionCount still rises on every call, including
    * skipped ones. Any exception, such as one from a null mainActivity, is swallowed.
    */
   public void maybeShowAd(boolean adToday) {
       try {
        actionCount++;
        int adInt=adInterval;  
        if (!showAds) adInt = currentAdInterval;  
        if (actionCount%adInt==0) {
             if ( adToday ) return; 
            mainActivity.showInterstitial();
        }
      } catch (Exception e) {  return;  }
    }
    
    public void resetRingtonePlayer() {    ringtonePlayer=null;  }
    public void resetDownloadManager() {  downloadManager=null;  }

}
