package app.resources;

/**
 * Callbacks from RingtoneDownloader: a fetched ringtone list, the path of a downloaded file (null
 * on failure), and a change in the installed ringtones.
 */
public interface ActionListener {
	public void onListReceived(String list);
	public void onFileDownloaded(String path);
	public void onInstalledChanged();
}
