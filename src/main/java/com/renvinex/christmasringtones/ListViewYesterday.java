/*
 * Shows a second downloadable list whose title carries yesterday's date. The view never fetches a
 * list itself. The list arrives only through onListReceived from the shared RingtoneDownloader, in
 * a two-part form. Taps, download matching, playback and install work as in the today list:
 * pendingPath holds the url until a download with the same file name arrives, and then holds the
 * local path. isOK only applies refreshes requested through onInstalledChanged and does no
 * retries.
 */
package com.renvinex.christmasringtones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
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

/**
 * Lists ringtones received through onListReceived. A tap downloads the file, plays it and offers
 * to install it.
 */
public class ListViewYesterday extends LinearLayout implements ActionListener {
        private Context context;
        protected boolean loaded=false;
        /**
         * Index i in urls and in titles is the same row, both split on commas.
         */
        protected String[] urls = null, titles = null;  
        private View pageView=null;
        private ListView listView=null;
        protected AlertDialog installDialog=null;  
        private SoundPlayer player = null;
        private String pendingTitle=null;
        /**
         * Holds the tapped url until the matching download arrives, and after that holds the local
         * file path that Yes installs.
         */
        private String pendingPath=null;
        private RingtoneDownloader downloadManager=null; 
        
        private boolean refreshPending=false; protected final int timeoutMillis = 3000;
         
         protected final int normalType = 0;
         protected final int headerType = 1;
        

   // expects parts separated by "<:>"; part 0 holds the urls, part 1 the titles
   @Override
   public void onListReceived(String urlsAndTitles)  {   try {
            // Example: "a,b<:>x,y" gives urls {a,b} and titles {x,y}. A missing second part
            // throws and keeps the old list.
            String[] resultsParts = urlsAndTitles.split("<:>"); int p=0;
            this.urls = resultsParts[p++].split(",");
            this.titles = resultsParts[p++].split(",");
            refreshList();
           } catch (Exception e) {   return;  } 
        }
         
        @Override
        public void onFileDownloaded(String path) {   try {
            // A download reported before any tap is ignored, and the loading dialog stays as it
            // is.
            if ( pendingPath==null ) return; 
            // Any finished download closes the loading dialog, even one whose name does not match.
            AppUtils.dismissLoadingDialog(context);
            String downloadedName = AppUtils.getFileName(path);  
            String targetName = AppUtils.getFileName(pendingPath);
            if (!downloadedName.equals(targetName)) return;  
            Uri fileUri = Uri.parse("file://" + path);
             // Yes then passes this local path, not the url, to insertMediaFile.
             pendingPath=path; // for install
            player.playUri(fileUri);
            installDialog.show();
            AppUtils.styleDialogButtons(installDialog, context); 
            
         }  catch (Exception e) {  return;  } 
        }
        
        @Override
        public void onInstalledChanged() {   refreshPending=true; }
     
        /**
         * Built once in the constructor and reused. Yes reads pendingPath and pendingTitle when
         * clicked.
         */
        protected AlertDialog createInstallDialog() {
        AlertDialog installDialog=null;
            try {
            AlertDialog.Builder builder =  AppUtils.createDialogBuilder(context);
            builder.setMessage(StringRes.dialog_install);
            builder.setPositiveButton(StringRes.dialog_yes,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                      try {
                        player.stop(true);
                        boolean ok = AppUtils.insertMediaFile(pendingPath, pendingTitle, context); 
                        if (ok) {   refreshList();   }
                      } catch (Exception e) {  return; } }  } );
             builder.setNegativeButton(StringRes.dialog_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        player.stop(false);
                            }
                }
            );
            installDialog= builder.create();
            installDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                      player.stop(false); 
                }
            } );
        } catch (Exception e) {
        }
        return installDialog;
    }
    

 protected void setItemClickListener(ListView view) { 
    view.setOnItemClickListener(new ListView.OnItemClickListener() {
        public void onItemClick ( AdapterView parent, View item, int position, long id ) { try {
                // Both arrays are read first. If titles has fewer entries than urls, a tap on a
                // later row throws and is caught before any download starts.
                String titleAtPosition = titles[position]; String urlAtPosition = urls[position];
                if ( !Globals.hasStoragePermission  ) {   AppUtils.showToastRes(context, StringRes.needperm); return;   }
                // pendingPath below receives the same value passed to downloadFile, which
                // onFileDownloaded later matches by file name.
                boolean maybeHaveConnection = downloadManager.downloadFile( urlAtPosition   );
                if ( maybeHaveConnection  ) {  
                   AppUtils.showLoadingDialog(context);
                }
                else  AppUtils.showToastRes(context, StringRes.no_connection);
                // These fields are set even when downloadFile reports no connection.
                pendingTitle = titleAtPosition;
                pendingPath = urlAtPosition;
        } catch (Exception e) {  return;  } 
    } } ); } 
   
   
    /**
     * The first visible row is kept across the new adapter, and loaded becomes true only once a
     * received list is shown.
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
            // The page title ends with yesterday's date from AppUtils.getYesterdayDate.
            String title = this.getResources().getString(StringRes.title_download)+" "+AppUtils.getYesterdayDate(context);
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
     * Unlike the today list, the constructor starts no fetch, so the page stays empty until
     * onListReceived is called.
     */
    public ListViewYesterday(Context c) {
        super(c);
        try {
            this.context = c;
            buildView();
            installDialog = createInstallDialog();
            player =((Globals)c.getApplicationContext()).getRingtonePlayer();
            downloadManager = ((Globals)c.getApplicationContext()).getDownloadManager();
            // Registering is what lets onListReceived, onFileDownloaded and onInstalledChanged reach
            // this view.
            downloadManager.addListener(this);
          } catch (Exception e) {  
            return;  }
    }

    /**
     * A refresh requested through onInstalledChanged is applied only once a list has loaded.
     */
    public boolean isOK() {   
        if (loaded) { if ( refreshPending ) { refreshPending=false;     refreshList();    } } 
        return loaded; 
   }
   
}
