/*
 * Shows a page of ringtones shipped as raw resources. A tap looks up the raw resource by name,
 * asks MainActivity for storage permission, plays it through the shared SoundPlayer and opens a
 * reusable install dialog. Yes stops playback, asks for permission again and copies the resource
 * with AppUtils.copyRawResource, then rebuilds the list. The view registers with the shared
 * RingtoneDownloader, and install changes made in other views are applied on the next isOK call.
 */
package com.renvinex.christmasringtones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.Map;

/**
 * Lists the bundled ringtones from RingtoneDownloader.titles. A tap plays one and offers to
 * install it.
 */
public class ListViewDefault extends LinearLayout implements ActionListener {   
   
        /**
         * The click handlers cast this to MainActivity, so the casts succeed only when the view is
         * built with a MainActivity.
         */
        protected Context context;
        /**
         * Becomes true only after every step of buildView succeeds. A tap whose raw resource
         * cannot be found sets it back to false, so isOK then reports false.
         */
        protected boolean loaded=false;
        /**
         * A change reported through onInstalledChanged is applied here, on the next isOK call, not
         * inside the callback.
         */
        public boolean isOK() {  if ( refreshPending ) { refreshPending=false; refreshList(); }
                return (loaded);    }
        private String [] names = null;
        private String [] titles = null;
        private View pageView=null;
        private ListView listView=null;
        private AlertDialog installDialog=null; 
        /**
         * The selected fields are written by the item click and read later by the Yes button, so
         * they always describe the most recent tap.
         */
        private int selectedResId=0;
        private SoundPlayer player = null;
        private String selectedName=null;
        private String selectedTitle=null;
        private RingtoneDownloader downloadManager=null; 
        private boolean refreshPending=false; // set when the download manager reports an install change

        /**
         * names and titles are filled in one pass over the map, so index i in both arrays is the
         * same entry. If this throws, the arrays keep their previous contents.
         */
        private void loadRingtoneMap() {
            try {
                // The map's iteration order decides the row order, and names and titles both
                // follow it.
                Map<String, String> loadedMap = RingtoneDownloader.titles;
                int countElements=loadedMap.size();
                names = new String[countElements];
                titles = new String[countElements]; 
                int i=0; 
                for (Map.Entry<String, String> entry : loadedMap.entrySet()) {
                  names[i]=entry.getKey(); 
                  titles[i]=entry.getValue(); 
                  i++; 
                }
            } catch (Exception e) { return; }
     }

    @Override
    public void onListReceived(String result) {  return;  } // just for interface
    @Override
    public void onFileDownloaded(String result) { return;  }
    @Override
    public void onInstalledChanged() {   refreshPending=true; }
    
    /**
     * Built once in the constructor and reused for every tap. The Yes handler reads the selected
     * fields when clicked, not when built. Returns null if building throws, and the tap handler
     * then throws when it calls show.
     */
    protected AlertDialog createInstallDialog() {
        AlertDialog installDialog=null;
        try {
            AlertDialog.Builder builder =  AppUtils.createDialogBuilder(context);
            builder.setMessage(StringRes.dialog_install);
            builder.setPositiveButton(StringRes.dialog_yes,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                        // Yes passes true to stop, while No and cancel pass false.
                        player.stop(true);
                        MainActivity a= (MainActivity)context;
                        // Permission is requested again here. If it is refused, nothing is copied
                        // and the list is not rebuilt.
                        if ( a.requestStoragePermission() ) {
                            boolean installed = AppUtils.copyRawResource(selectedResId, selectedName, selectedTitle, context);
                            if (installed) {
                               refreshList();
                            }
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
    

    
    /**
     * loadRingtoneMap must run first because refreshList reads names and titles. Any exception
     * stops the remaining steps and leaves loaded false.
     */
    protected void buildView() {
        try {
            loadRingtoneMap(); 
            
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
               (Context.LAYOUT_INFLATER_SERVICE);
              pageView = inflater.inflate ( LayoutRes.pageview, null );

            TextView textView = (TextView) pageView.findViewById( IdRes.myPageTitle );
            listView = (ListView) pageView.findViewById( IdRes.myPageList);
            String title = this.getResources().getString(StringRes.title_main); 
              
            textView.setText(title);
            
            ImageView topLeft = (ImageView)pageView.findViewById(IdRes.myPageLeft);
             topLeft.setVisibility(View.INVISIBLE);
            ImageView topRight = (ImageView)pageView.findViewById(IdRes.myPageRight);
            AppUtils.setSemiTransparent(topRight);
            
            
            setItemClickListener(listView); 
            this.addView(pageView);
            
            // The list is filled before loaded is set, so a failed refresh still counts as loaded,
            // because refreshList catches its own errors.
            refreshList();
            loaded=true;
        } catch (Exception e) {  return; }
    }

 protected void setItemClickListener(ListView view) { 
    view.setOnItemClickListener(new ListView.OnItemClickListener() {
  public void onItemClick ( AdapterView adapter, View item, int position, long id) {
        // names[position] is used as the raw resource name, so row positions must follow the same
        // order as the arrays built by loadRingtoneMap.
        int playResId = AppUtils.getResourceId((MainActivity)context, "raw", names[position]);
        if (playResId==-1) { // resource not found
            loaded=false;
            AppUtils.showToastRes(context, StringRes.error_resources);
            return;  
        }
                 
        MainActivity a= (MainActivity)context;
        // When permission is refused, nothing is played and the dialog is not shown.
        boolean haveStoragePerm=a.requestStoragePermission();
        if ( haveStoragePerm ) {
            // The selection is stored before playback starts, so Yes copies the same entry that is
            // heard.
            selectedTitle = titles[position];
            selectedName = names[position];  
            selectedResId = playResId;       
            player.playResource(playResId); 
            installDialog.show();
            AppUtils.styleDialogButtons(installDialog, context);  
        }    
   }    } ); } 
   
     /**
      * Each name gets the mp3 extension before it goes to the adapter, together with the matching
      * title. The first visible row is read before the new adapter replaces the old one and is
      * restored at offset 0. For example, if row 12 was at the top, it is at the top again after
      * the refresh.
      */
     protected void refreshList() { 
        try {   
            String[] fileNames=AppUtils.appendMp3Extension(names);
            RingtoneListAdapter adapter = new RingtoneListAdapter(context, fileNames, titles);
            int lastListYPos = listView.getFirstVisiblePosition();
            listView.setAdapter(adapter);
             listView.setSelectionFromTop(lastListYPos, 0);  
        } catch (Exception e) {  return;   }     
     }


    
    /**
     * Order matters. buildView fills the list, then the dialog is created, then the shared player
     * and downloader are fetched. The listeners read player when clicked, so it only has to be set
     * before the first tap. An exception at any step skips the rest, including registration.
     */
    public ListViewDefault(Context c) {
        super(c);  
        try {
            this.context = c;
            buildView();
            installDialog = createInstallDialog();
           player = ((Globals)c.getApplicationContext()).getRingtonePlayer();
           downloadManager = ((Globals)c.getApplicationContext()).getDownloadManager();
           // Registering is what lets onInstalledChanged reach this view.
           downloadManager.addListener(this);
       } catch (Exception e) {  return;  }
  }
}
