/*
 * Lists the ringtones recorded in the map from AppUtils.getRingtonePrefsMap and lets the user
 * delete one. A tap stores the row and builds a confirmation dialog whose Yes deletes the file at
 * AppUtils.getRingtonePath and then calls isOK. isOK reloads the map, and when the count differs
 * it rebuilds the list and calls notifyInstalledChanged on the shared RingtoneDownloader. The view
 * does not register as a listener. It uses the downloader only to send that notice.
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

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import java.util.Map;
   
 public class ListViewInstalled extends LinearLayout {
        protected Context context;
        /**
         * Set in buildView before the list is filled, and nothing here clears it.
         */
        protected boolean loaded=false; 
        protected String [] fileNames=null, titles=null; 
        private View pageView=null;
        protected AlertDialog deleteDialog=null;  
        /**
         * knownCount starts at 0 and holds the size of the last map that reloadInstalled copied.
         */
        private ListView listView=null; private int knownCount=0;
        /**
         * Written by the item click and read by the delete dialog's Yes button.
         */
        private String selectedFileName=null, selectedTitle=null;
        private RingtoneDownloader downloadManager=null;
    
    // reloads the installed ringtones; returns true only when their count changed
    private boolean reloadInstalled() {
      try {
                Map<String, String> loadedMap = AppUtils.getRingtonePrefsMap(context);
                int countElements=loadedMap.size();
                // Changes are detected by count alone, so swapping one ringtone for another keeps
                // the old arrays. An empty first result leaves fileNames and titles null.
                if (countElements==knownCount) return false; 
                // Example: with knownCount 0 and a map of 2 entries, both arrays get length 2,
                // knownCount becomes 2 and the method returns true. Keys and values keep the map's
                // order, so index i matches in both arrays.
                fileNames = new String[countElements]; titles = new String[countElements]; 
                int i=0; for (Map.Entry<String, String> entry : loadedMap.entrySet()) { 
                      fileNames[i]=entry.getKey(); titles[i]=entry.getValue(); i++; 
                }
       knownCount=countElements;  return true;
      } catch (Exception e) {  return false;  }
    }
    
    
    
    
   /**
    * A new dialog is built for each tap. Returns null if building throws, and the tap handler's
    * catch then swallows the failed show.
    */
   protected AlertDialog createDeleteDialog() { 
        AlertDialog deleteDialog=null;
        try {
            AlertDialog.Builder builder =  AppUtils.createDialogBuilder(context);
            // The dialog is rebuilt on every tap because its message includes selectedTitle.
            builder.setMessage(this.getResources().getString(StringRes.dialog_delete)+" "+selectedTitle+" ?");
            builder.setPositiveButton(StringRes.dialog_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { try {
                                boolean deleted = AppUtils.deleteRingtoneFile(AppUtils.getRingtonePath(selectedFileName), context);
                                if (deleted) {  
                                    AppUtils.showToastRes(context, StringRes.info_deleted);
                                    // After a deletion the count drops, so isOK rebuilds the list
                                    // and notifies the other views.
                                    isOK();
                                  } 
                        }  catch (Exception e) {  return;  }
                } }
            );
            builder.setNegativeButton(StringRes.dialog_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                 }   } );
            deleteDialog= builder.create();
            deleteDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {   }
            } );
        } catch (Exception e) {
        }
        return deleteDialog;
    }
    
  
    
   protected void setItemClickListener(ListView view) {
    view.setOnItemClickListener(new ListView.OnItemClickListener() {
      public void onItemClick ( AdapterView adapter, View item, int position, long id) { try {
                // fileNames and titles are filled together, so the same position selects a
                // matching name and title.
                selectedTitle = titles[position]; selectedFileName = fileNames[position];
                deleteDialog=createDeleteDialog();
                deleteDialog.show(); 
                AppUtils.styleDialogButtons(deleteDialog,  context);
            } catch (Exception e) {  return;  }
    } } ); }
    
    protected void buildView() {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
               (Context.LAYOUT_INFLATER_SERVICE);
              pageView = inflater.inflate ( LayoutRes.pageview, null );
            TextView textView = (TextView) pageView.findViewById( IdRes.myPageTitle );
            String title = this.getResources().getString(StringRes.title_installed); 
            textView.setText(title);
            ImageView topLeft = (ImageView)pageView.findViewById(IdRes.myPageLeft); 
            AppUtils.setSemiTransparent(topLeft);
            ImageView topRight = (ImageView)pageView.findViewById(IdRes.myPageRight); 
            AppUtils.setSemiTransparent(topRight);
            listView = (ListView) pageView.findViewById( IdRes.myPageList);
            setItemClickListener(listView);
           // loaded is set before the view is added and filled, so isOK reports true even if
           // refreshList fails.
           loaded=true;
         addView(pageView);
            refreshList();
        } catch (Exception e) {
            return;
        }
    }

   /**
    * Unlike the other list views, this does not restore the scroll position. If nothing has been
    * loaded, both arrays are still null when passed to the adapter.
    */
   protected void refreshList() {
        try { 
          RingtoneListAdapter adapter = new RingtoneListAdapter(context, fileNames, titles);
          listView.setAdapter(adapter); }  catch (Exception e) {   return;  }  
    }
       
    /**
     * reloadInstalled runs before buildView so the refreshList inside buildView has arrays to
     * show. The download manager is fetched last and is used only by isOK.
     */
    public ListViewInstalled(Context c) {
        super(c);
        try {
           this.context = c; reloadInstalled();
          buildView();
           downloadManager = ((Globals)c.getApplicationContext()).getDownloadManager();
          } catch (Exception e) {  
            return;  }
    }
            
    public boolean isOK() {  try {
           boolean changed = reloadInstalled();
           if  (changed) {  
                    refreshList();
                    // The download manager forwards this to its registered listeners. The other
                    // list views react in onInstalledChanged by setting refreshPending.
                    downloadManager.notifyInstalledChanged();
           }
        } catch (Exception e) {  return loaded;  }   return loaded; 
   }
}
