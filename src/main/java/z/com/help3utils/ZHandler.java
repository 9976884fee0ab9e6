package z.com.help3utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread Handler given to the picture viewer; any message the viewer sends it means pictures
 * were deleted, and it passes that on to the listener.
 */
public class ZHandler extends Handler {
	private LookMulPicsdeleteListener listener;

	public ZHandler(LookMulPicsdeleteListener listener) {
		// This is bound to the main looper, so the listener runs on the UI thread whichever thread
		// sends.
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// what and data are ignored. Every message counts as a delete.
		listener.lookdeleteMulpicsuccess();
	}
}
