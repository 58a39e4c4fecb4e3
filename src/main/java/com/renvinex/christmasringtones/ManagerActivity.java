/*
 * Lists the ringtones saved in preferences and lets the user make one of them the device's default
 * ringtone. When the screen is opened with a notification extra, it sets the default notification
 * sound instead. onCreate reads the mode and fills titles and file names from one preference map
 * and URIs from a second map. It then marks the row whose URI matches the current system default
 * and builds the list. Tapping any other row opens a yes/no dialog. A yes writes the setting,
 * moves the static selected index to that row and rebuilds the adapter.
 */
package com.renvinex.christmasringtones;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Slide;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import java.util.Map;

public class ManagerActivity extends Activity {

    /**
     * Static, so it outlives this instance and is shared with anything that reads
     * getSelectedIndex. A value of -1 means no listed URI matches the current default.
     */
    static int selectedIndex = -1;

    protected ListView listView = null;
    protected AlertDialog dialog = null;

    private String[] fileNames = null;
    private String[] titles = null;
    private String[] uris = null;

    Context context = this;
    /**
     * False means ringtones. checkNotifIntent sets it to true for notification sounds before
     * markCurrentRingtone reads it.
     */
    boolean notifMode = false;

    protected static int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * fileNames and titles are filled in this map's iteration order. uris comes from a second map
     * in markCurrentRingtone, so the rows line up only if both maps iterate the same entries in
     * the same order.
     */
    private void loadRingtones() {
        try {
            Map<String, String> ringtones = AppUtils.getRingtonePrefsMap(this);
            // An empty map gives zero-length arrays and therefore an empty list.
            int count = ringtones.size();
            fileNames = new String[count];
            titles = new String[count];
            int idx = 0;
            for (Map.Entry<String, String> entry : ringtones.entrySet()) {
                fileNames[idx] = entry.getKey();
                titles[idx] = entry.getValue();
                idx++;
            }
        } catch (Exception e) {
            // silent
        }
    }

    protected void setupTransition() {
        try {
            // requestFeature must be called before setContentView, which is why onCreate runs this
            // method first.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Slide());
        } catch (Exception e) {
            // silent
        }
    }

    protected AlertDialog buildConfirmDialog(String ringUri, String dialogTitle, int rowIndex) {
        AlertDialog finalDialog = null;
        try {
            final String uri = ringUri;
            final String ringtoneTitle = dialogTitle;
            final int sIndex = rowIndex;
            // The mode is captured when the dialog is built, not when the user presses yes.
            boolean mode = notifMode;

            AlertDialog.Builder builder = AppUtils.createDialogBuilder(this);

            // The chosen title followed by the localized "activated" string, shown as a toast
            // after a successful write.
            final String activatedLabel = ringtoneTitle + " " +
                    getResources().getString(StringRes.activated);

            final String confirmMsg = getResources().getString(StringRes.activate) +
                    " " + ringtoneTitle + " ?";

            builder.setMessage(confirmMsg);

            builder.setPositiveButton(StringRes.dialog_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dw, int which) {
                    try {
                        Uri ringUri = Uri.parse(uri);
                        boolean result;
                        if (mode) {
                            result = AppUtils.setAsNotification(ringUri, context);
                        } else {
                            result = AppUtils.setAsRingtone(ringUri, context);
                        }
                        // The selection and the toast change only when the setter reports success.
                        // A failed write leaves the old row marked.
                        if (result) {
                            selectedIndex = sIndex;
                            AppUtils.showToast(context, activatedLabel);
                            // A new adapter is built so the list redraws with the updated selected
                            // index.
                            refreshList();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });

            builder.setNegativeButton(StringRes.dialog_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dw, int wch) {}
            });

            finalDialog = builder.create();
            finalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dw) {}
            });
        } catch (Exception e) {
            // silent
        }
        return finalDialog;
    }

    protected void markCurrentRingtone() {
        try {
            selectedIndex = -1;
            int type = notifMode ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE;
            Uri defUri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
            // no default sound (silent) yields a null uri
            String defUriStr = defUri != null ? defUri.toString() : "";
            Map<String, String> uriMap = AppUtils.getMediaPathPrefsMap(this);
            uris = new String[uriMap.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : uriMap.entrySet()) {
                uris[i] = entry.getValue();
                // If several entries equal the default URI, the last one wins because each match
                // overwrites selectedIndex.
                if (defUriStr.equals(uris[i])) {
                    selectedIndex = i;
                }
                i++;
            }
        } catch (Exception e) {
            // silent
        }
    }

    protected void setupItemClicks() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
                try {
                    String item = titles[index];
                    String uri = uris[index];
                    // Tapping the row that is already the default does nothing, so no dialog
                    // offers to set it again.
                    if (index == selectedIndex) {
                        return;
                    }
                    dialog = buildConfirmDialog(uri, item, index);
                    dialog.show();
                    // The buttons are styled only after show because an AlertDialog creates its
                    // buttons when it is shown.
                    AppUtils.styleDialogButtons(dialog, context);
                } catch (Exception ignored) {
                }
            }
        });
    }

    protected void checkNotifIntent() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing "notif" extra, or any value other than TYPE_NOTIFICATION, keeps the
                // screen in ringtone mode.
                int mode = extras.getInt("notif", RingtoneManager.TYPE_RINGTONE);
                if (mode == RingtoneManager.TYPE_NOTIFICATION) {
                    notifMode = true;
                    ((TextView) findViewById(IdRes.managerTitle))
                            .setText(getResources().getString(StringRes.manager_notif));
                }
            }
        } catch (Exception e) {
            // silent
        }
    }

    protected void refreshList() {
        try {
            ManagerListAdapter adapter = new ManagerListAdapter(this, fileNames, titles);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void goBack(View view) {
        try {
            finish();
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setupTransition();
            setContentView(LayoutRes.managerview);
            // Must run after setContentView, which provides the title view, and before
            // markCurrentRingtone, which reads notifMode.
            checkNotifIntent();
            listView = (ListView) findViewById(IdRes.managerList);
            loadRingtones();
            markCurrentRingtone();
            refreshList();
            setupItemClicks();
        } catch (Exception e) {
            // silent
        }
    }
}
