/*
 * Fetches a ringtone list from the url given by Globals.getRingtonesUrl through the shared
 * RingtoneDownloader and shows it once onListReceived parses the reply. A tap needs the static
 * storage flag and starts a file download, remembering the url and title. When onFileDownloaded
 * reports a file with the same name, the view plays it and shows the install dialog. Yes passes
 * the local file to AppUtils.insertMediaFile. While no list has loaded, isOK retries the fetch a
 * limited number of times.
 */
package com.renvinex.christmasringtones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.ActionListener;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

public class ListViewDownload extends LinearLayout implements ActionListener {
        protected Context context; 
        protected boolean loaded=false; 
        /**
         * Filled from comma-separated reply fields. Index i in urls and in titles is the same row.
         */
        protected String[] urls = null, titles = null;  
        private View pageView=null;
        private ListView listView=null;
        protected AlertDialog installDialog=null;  
        protected SoundPlayer player = null;
        private String pendingTitle=null;
        /**
         * Holds the tapped url until the matching download arrives, and after that holds the local
         * path of the downloaded file.
         */
        private String pendingUrl=null;

        protected RingtoneDownloader downloadManager=null; 
        
        private boolean refreshPending=false; // set when the download manager reports an install change
        /**
         * retryCount and lastCheckTime are used only by isOK to limit and space out fetch retries.
         */
        private int retryCount=0;
        private long lastCheckTime=0;



   // expects parts separated by "<:>"; part 2 holds the urls, part 3 the titles
   @Override
   public void onListReceived(String list) 
        {  try {
            // Example: "a<:>b<:>u1,u2<:>t1,t2" gives urls {u1,u2} and titles {t1,t2}. A reply with
            // fewer than four parts throws, and the old list and loaded stay as they were.
            String[] resultsParts = list.split("<:>");
            urls = resultsParts[2].split(",");
            titles = resultsParts[3].split(",");
            refreshList();
           } catch (Exception e) {   return;  }
        }     
    
        @Override
        public void onFileDownloaded(String path) {  
            try {  
            // Without a prior tap, the call returns here and the loading dialog is left alone.
            if ( pendingUrl==null ) return;  
            // The dialog is dismissed before the name check, so a finished download that does not
            // match also closes it.
            AppUtils.dismissLoadingDialog(context);
            String downloadedName = AppUtils.getFileName(path);  
            String targetName = AppUtils.getFileName(pendingUrl);
            // Only the names from getFileName are compared, not the full url and path.
            if (!downloadedName.equals(targetName)) return;
     
            // Overwriting pendingUrl with the local path means Yes passes the downloaded file, not
            // the url, to insertMediaFile.
            Uri fileUri = Uri.parse("file://" + path); pendingUrl=path; // for install
            player.playUri(fileUri);
            installDialog.show(); AppUtils.styleDialogButtons(installDialog, context);
            } catch (Exception e) {  return;  } }
            
        @Override
        public void onInstalledChanged() {    refreshPending=true; }
    
    /**
     * Shows check_connection at once. When maybeConnection is false, it also posts a no_connection
     * toast to the main thread 3000 ms later.
     */
    protected void checkConnection(boolean maybeConnection) {
          try {  AppUtils.showToastRes(context, StringRes.check_connection);
            if ( !maybeConnection ) { 
                    Runnable checkNetDelay = new Runnable() {  
                            public void run() {  AppUtils.showToastRes(context, StringRes.no_connection); }
                    };
                    new Handler(Looper.getMainLooper()).postDelayed(checkNetDelay,  3000 );
            }
         } catch (Exception e) {  
            Log.i("Christmas:ViewDownload", "connectionInfo ex="+e);
         } 
   }

   /**
    * Static, so it affects every instance. When true, the constructor skips the list fetch and the
    * connection toasts.
    */
   protected static boolean skipConnectionCheck=false;


    
    /**
     * Built once in the constructor and reused. Unlike the bundled-ringtone view, Yes does not
     * request permission again. It installs the file whose path onFileDownloaded stored in
     * pendingUrl.
     */
    protected AlertDialog createInstallDialog() {
        AlertDialog installDialog=null;
        try {
            AlertDialog.Builder builder =  AppUtils.createDialogBuilder(context);
            builder.setMessage(StringRes.dialog_install);
            builder.setPositiveButton(StringRes.dialog_yes,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                        player.stop(true);
                        boolean ok = AppUtils.insertMediaFile(pendingUrl, pendingTitle, context); 
                        if (ok) {  
                           refreshList();
                        }
                  } }
            );
            builder.setNegativeButton(StringRes.dialog_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { player.stop(false); }
                }
            );
            installDialog= builder.create();
            installDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) { player.stop(false); }
            } );
        } catch (Exception e) {
        }
        return installDialog;
    }

   protected void setItemClickListener(ListView view) {
    view.setOnItemClickListener(new ListView.OnItemClickListener() {
     public void onItemClick ( AdapterView parent, View item, int position, long id ) {
              // This reads the static flag and does not request permission, so a tap without
              // permission only shows a toast.
              if ( !Globals.hasStoragePermission  ) {  AppUtils.showToastRes(context, StringRes.needperm); return;   }
               // The pending fields are set even when the fetch fails to start. They are used only
               // once a matching file reaches onFileDownloaded.
               boolean maybeHaveConnection = downloadManager.downloadFile( urls[position]   );
               if ( maybeHaveConnection  )  {
                  AppUtils.showLoadingDialog(context);
                  
                } else AppUtils.showToastRes(context, StringRes.no_connection);
               // These fields are set after the download call returns.
               pendingTitle = titles[position];
               pendingUrl = urls[position];
           }    } ); } 
    
   /**
    * loaded is set only after the adapter is in place, so it stays false until a parsed list has
    * been shown. The first visible row is restored at offset 0, as in the other list views.
    */
   private void refreshList() {
        try { 
          int lastListYPos = listView.getFirstVisiblePosition();
          String [] fileNames=AppUtils.getFileNames(urls);
          RingtoneListAdapter adapter = new RingtoneListAdapter(context, fileNames, titles); 
          listView.setAdapter(adapter); 
         listView.setSelectionFromTop(lastListYPos, 0);  
         loaded=true;
         
        } catch (Exception e) {  return;  }
    }
         
         
    private void buildView() {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
               (Context.LAYOUT_INFLATER_SERVICE);
              pageView = inflater.inflate ( LayoutRes.pageview, null );
              TextView textView = (TextView) pageView.findViewById( IdRes.myPageTitle );
            // The page title ends with today's date from AppUtils.getTodayDate.
            String title = this.getResources().getString(StringRes.title_download)+" "+AppUtils.getTodayDate(context);
            textView.setText(title);
            ImageView topLeft = (ImageView)pageView.findViewById(IdRes.myPageLeft); 
            AppUtils.setSemiTransparent(topLeft);
            ImageView topRight = (ImageView)pageView.findViewById(IdRes.myPageRight); 
            AppUtils.setSemiTransparent(topRight);
            listView = (ListView) pageView.findViewById( IdRes.myPageList);
            setItemClickListener(listView);
            addView(pageView);
        } catch (Exception e) {
            return;
        }
    }
    
    /**
     * The listener is registered before fetchListDelayed is called, so a reply delivered through
     * the listener callbacks finds this view registered.
     */
    public ListViewDownload(Context c) {
        super(c);
        try {
            this.context = c;
            buildView();
            downloadManager = ((Globals)c.getApplicationContext()).getDownloadManager();
            downloadManager.addListener(this);
            installDialog = createInstallDialog(); 
            player = ((Globals)c.getApplicationContext()).getRingtonePlayer(); 
            if ( skipConnectionCheck ) return;
            String url = Globals.getRingtonesUrl();  
            boolean maybeHaveConnection = downloadManager.fetchListDelayed( url   );
            
            checkConnection( maybeHaveConnection );
         } catch (Exception e) {  
            Log.i("Christmas:ViewDownload", "constructor ex="+e);
            return;  }
    }

    /**
     * Example: the first call while unloaded has a large timedelta from lastCheckTime 0, so it
     * retries and retryCount becomes 1. A call 2 seconds later does not retry and shows
     * no_connection. After three retries, every unloaded call shows the toast.
     */
    public boolean isOK() {   
        if (loaded) { if ( refreshPending ) { refreshPending=false;     refreshList();    } } 
        else { long time = System.currentTimeMillis();
              long timedelta = time - lastCheckTime ;
              boolean retry=false;
              // at most 3 retries, at least 5 seconds apart
              if ( (retryCount<3) && (timedelta > 5000L) ) {
                  String url = Globals.getRingtonesUrl();  
                  retry = downloadManager.fetchListDelayed( url   );
                  retryCount++;
                  lastCheckTime=time;
               } 
            // The toast appears whenever this call did not start a fetch, including calls inside
            // the 5 second gap.
            if ( !retry ) AppUtils.showToastRes(context, StringRes.no_connection); 
               
        }
        return loaded; 
   }
}
