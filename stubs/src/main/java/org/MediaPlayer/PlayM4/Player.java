package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the camera stream player (renderer), which can't be had here. Ports go
 * claimed (getPort) -> open (openStream) -> playing (play) and back through stop, closeStream
 * and freePort; a call on a port in the wrong state returns false and getLastError(port) gives
 * the reason. The rendered picture is a fixed 640x480 frame filled with a colour taken from
 * the last bytes the port received; getJPEG and getBMP encode it.
 */
public class Player {
	/** Stream open mode for live streams. */
	public static final int STREAM_REALTIME = 0;

	/** Error codes given by getLastError. */
	public static final int ERR_NONE = 0;
	public static final int ERR_NO_FREE_PORT = 1;
	public static final int ERR_BAD_PORT = 2;
	public static final int ERR_ORDER = 3;
	public static final int ERR_PARAMETER = 4;
	public static final int ERR_NO_DATA = 5;
	public static final int ERR_BUF_TOO_SMALL = 6;
	public static final int ERR_ENCODE = 7;

	/** Out-parameter holder. */
	public static class MPInteger {
		public int value;
	}

	private static final int MAX_PORTS = 16;
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;

	private static final int FREE = 0;
	private static final int CLAIMED = 1;
	private static final int OPEN = 2;
	private static final int PLAYING = 3;

	private static final Player INSTANCE = new Player();

	private final int[] state = new int[MAX_PORTS];
	private final int[] error = new int[MAX_PORTS];
	private final boolean[] received = new boolean[MAX_PORTS];
	private final int[] colour = new int[MAX_PORTS];
	/** Error of the last call that had no valid port to record it on. */
	private int noPortError = ERR_NONE;

	private Player() {
	}

	public static Player getInstance() {
		return INSTANCE;
	}

	/** Claims the lowest free port from 0, or returns -1 when none is free. */
	public synchronized int getPort() {
		for (int port = 0; port < MAX_PORTS; port++) {
			if (state[port] == FREE) {
				state[port] = CLAIMED;
				error[port] = ERR_NONE;
				received[port] = false;
				return port;
			}
		}
		noPortError = ERR_NO_FREE_PORT;
		return -1;
	}

	public synchronized int getLastError(int port) {
		return valid(port) ? error[port] : noPortError;
	}

	public synchronized boolean setStreamOpenMode(int port, int mode) {
		if (!inState(port, CLAIMED, CLAIMED)) {
			return false;
		}
		// The mode is ignored and any value succeeds, whereas the player library sets up its
		// stream buffering by it.
		return ok(port);
	}

	public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyLen) {
		if (!inState(port, CLAIMED, PLAYING)) {
			return false;
		}
		if (key == null || keyLen <= 0) {
			return fail(port, ERR_PARAMETER);
		}
		// The key is only checked, never used, so no stream data is decrypted, whereas the player
		// library decrypts the stream with it.
		return ok(port);
	}

	/** Opens a claimed port with the stream's header bytes. */
	public synchronized boolean openStream(int port, byte[] header, int headerSize, int bufferSize) {
		if (!inState(port, CLAIMED, CLAIMED)) {
			return false;
		}
		if (header == null || headerSize <= 0 || headerSize > header.length || bufferSize <= 0) {
			return fail(port, ERR_PARAMETER);
		}
		state[port] = OPEN;
		received[port] = false;
		return ok(port);
	}

	/** Starts rendering an open port; the holder is where a real renderer would draw. */
	public synchronized boolean play(int port, SurfaceHolder holder) {
		if (!inState(port, OPEN, OPEN)) {
			return false;
		}
		state[port] = PLAYING;
		return ok(port);
	}

	/** Feeds stream data to an open or playing port. */
	public synchronized boolean inputData(int port, byte[] data, int size) {
		if (!inState(port, OPEN, PLAYING)) {
			return false;
		}
		if (data == null || size <= 0 || size > data.length) {
			return fail(port, ERR_PARAMETER);
		}
		// Unlike the player library, nothing is decoded: the last three bytes set the frame
		// colour, e.g. data ending 0x12 0x34 0x56 gives 0xFF123456; with fewer than three bytes
		// the missing channels are 0.
		int r = byteAt(data, size, 3);
		int g = byteAt(data, size, 2);
		int b = byteAt(data, size, 1);
		colour[port] = 0xFF000000 | (r << 16) | (g << 8) | b;
		received[port] = true;
		return ok(port);
	}

	public synchronized boolean stop(int port) {
		if (!inState(port, PLAYING, PLAYING)) {
			return false;
		}
		state[port] = OPEN;
		return ok(port);
	}

	public synchronized boolean closeStream(int port) {
		if (!inState(port, OPEN, OPEN)) {
			return false;
		}
		state[port] = CLAIMED;
		received[port] = false;
		return ok(port);
	}

	public synchronized boolean freePort(int port) {
		if (!inState(port, CLAIMED, CLAIMED)) {
			return false;
		}
		state[port] = FREE;
		received[port] = false;
		return ok(port);
	}

	/** Binds (or with null, detaches) the display surface of an open or playing port. */
	public synchronized boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
		if (!inState(port, OPEN, PLAYING)) {
			return false;
		}
		return ok(port);
	}

	/** Gives the rendered picture size once the port is playing and has received data. */
	public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
		if (!hasPicture(port)) {
			return false;
		}
		if (width == null || height == null) {
			return fail(port, ERR_PARAMETER);
		}
		width.value = WIDTH;
		height.value = HEIGHT;
		return ok(port);
	}

	/** Encodes the current picture as JPEG into buf; fails if it does not fit in size bytes. */
	public synchronized boolean getJPEG(int port, byte[] buf, int size, MPInteger picSize) {
		if (!hasPicture(port)) {
			return false;
		}
		if (buf == null || picSize == null) {
			return fail(port, ERR_PARAMETER);
		}
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour[port]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean encoded = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		bitmap.recycle();
		if (!encoded) {
			return fail(port, ERR_ENCODE);
		}
		return copyOut(port, out.toByteArray(), buf, size, picSize);
	}

	/** Writes the current picture as a 24-bit BMP file into buf; fails if it does not fit. */
	public synchronized boolean getBMP(int port, byte[] buf, int size, MPInteger picSize) {
		if (!hasPicture(port)) {
			return false;
		}
		if (buf == null || picSize == null) {
			return fail(port, ERR_PARAMETER);
		}
		int rowSize = (WIDTH * 3 + 3) & ~3;
		int pixelBytes = rowSize * HEIGHT;
		int fileSize = 14 + 40 + pixelBytes;
		byte[] bmp = new byte[fileSize];
		// file header
		bmp[0] = 'B';
		bmp[1] = 'M';
		putInt(bmp, 2, fileSize);
		putInt(bmp, 10, 14 + 40);
		// info header
		putInt(bmp, 14, 40);
		putInt(bmp, 18, WIDTH);
		putInt(bmp, 22, HEIGHT);
		putShort(bmp, 26, 1);
		putShort(bmp, 28, 24);
		putInt(bmp, 30, 0);
		putInt(bmp, 34, pixelBytes);
		putInt(bmp, 38, 2835);
		putInt(bmp, 42, 2835);
		// pixel rows, bottom-up, blue-green-red
		int c = colour[port];
		byte r = (byte) (c >> 16);
		byte g = (byte) (c >> 8);
		byte b = (byte) c;
		for (int y = 0; y < HEIGHT; y++) {
			int row = 54 + y * rowSize;
			for (int x = 0; x < WIDTH; x++) {
				bmp[row + x * 3] = b;
				bmp[row + x * 3 + 1] = g;
				bmp[row + x * 3 + 2] = r;
			}
		}
		return copyOut(port, bmp, buf, size, picSize);
	}

	private boolean copyOut(int port, byte[] picture, byte[] buf, int size, MPInteger picSize) {
		if (picture.length > size || picture.length > buf.length) {
			return fail(port, ERR_BUF_TOO_SMALL);
		}
		System.arraycopy(picture, 0, buf, 0, picture.length);
		picSize.value = picture.length;
		return ok(port);
	}

	private boolean hasPicture(int port) {
		if (!inState(port, PLAYING, PLAYING)) {
			return false;
		}
		if (!received[port]) {
			return fail(port, ERR_NO_DATA);
		}
		return true;
	}

	/** Checks the port is claimed and its state lies in [from, to]; records the error if not. */
	private boolean inState(int port, int from, int to) {
		if (!valid(port)) {
			noPortError = ERR_BAD_PORT;
			return false;
		}
		if (state[port] == FREE) {
			return fail(port, ERR_BAD_PORT);
		}
		if (state[port] < from || state[port] > to) {
			return fail(port, ERR_ORDER);
		}
		return true;
	}

	private static boolean valid(int port) {
		return port >= 0 && port < MAX_PORTS;
	}

	private static int byteAt(byte[] data, int size, int fromEnd) {
		return fromEnd <= size ? data[size - fromEnd] & 0xFF : 0;
	}

	private boolean ok(int port) {
		error[port] = ERR_NONE;
		return true;
	}

	private boolean fail(int port, int code) {
		error[port] = code;
		return false;
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
		b[at + 2] = (byte) (v >> 16);
		b[at + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
	}
}
