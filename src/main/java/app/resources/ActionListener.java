package app.resources;

/**
 * Callbacks for a task that reports text through onMessage or onError, and onDismiss with no
 * argument.
 */
public interface ActionListener {
	public void onMessage(String io);
	public void onError(String se);
	public void onDismiss();
}
