package vstc2.nativecaller;

import com.example.command.BridgeService;

/**
 * Stand-in for the native SDK of the network camera (a device's library, not rebuilt here): only the
 * calls the app makes, as plain static methods. StartPPPP reports the connection states through
 * BridgeService from a short-lived thread, as the library does (type 0: 0 connecting, then 2 online;
 * 5 invalid id for an empty id). StartLiveStream delivers generated RGB frames (a moving bar, about
 * 4 a second) through BridgeService until StopLiveStream or StopPPPP.
 */
public class NativeCaller {

	private static final int WIDTH = 160;
	private static final int HEIGHT = 120;
	private static volatile Thread stream;

	public static void PPPPInitial(String svr) {
	}

	public static int PPPPNetworkDetect() {
		return 0;
	}

	public static void Init() {
	}

	public static void StopSearch() {
	}

	public static int StartPPPP(final String did, String user, String pwd) {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (did == null || did.length() == 0) {
						BridgeService.PPPPMsgNotify(did, 0, 5);
						return;
					}
					BridgeService.PPPPMsgNotify(did, 0, 0);
					Thread.sleep(500);
					BridgeService.PPPPMsgNotify(did, 0, 2);
				} catch (InterruptedException e) {
				}
			}
		}).start();
		return 0;
	}

	public static int PPPPGetSystemParams(String did, int param) {
		return 0;
	}

	public static int StopPPPP(String did) {
		StopLiveStream(did);
		return 0;
	}

	public static synchronized int StartLiveStream(final String did) {
		StopLiveStream(did);
		stream = new Thread(new Runnable() {
			public void run() {
				int n = 0;
				while (stream == Thread.currentThread()) {
					byte[] rgb = new byte[WIDTH * HEIGHT * 3];
					int bar = (n++ * 8) % WIDTH;
					for (int y = 0; y < HEIGHT; y++) {
						for (int x = 0; x < WIDTH; x++) {
							int i = (y * WIDTH + x) * 3;
							boolean on = x >= bar && x < bar + 16;
							rgb[i] = (byte) (on ? 255 : 40);
							rgb[i + 1] = (byte) (on ? 255 : y * 2);
							rgb[i + 2] = (byte) (on ? 255 : 120);
						}
					}
					BridgeService.VideoData(did, rgb, WIDTH, HEIGHT);
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		stream.start();
		return 0;
	}

	public static synchronized int StopLiveStream(String did) {
		Thread t = stream;
		stream = null;
		if (t != null) {
			t.interrupt();
		}
		return 0;
	}
}
