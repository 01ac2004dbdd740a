package com.mibelor.hbnx.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The card reader on the far side of Robolectric's Bluetooth socket: it takes one request line
 * and answers one reply line.
 */
public final class PlayedReader {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final long WAIT_MS = 5000;

	private PlayedReader() {
	}

	/** Turns Bluetooth on and bonds one device for each name, in that order. */
	public static void bond(String... names) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		Set<BluetoothDevice> devices = new LinkedHashSet<>();
		for (int i = 0; i < names.length; i++) {
			BluetoothDevice device = adapter.getRemoteDevice(String.format("00:11:22:33:44:%02X", i));
			shadowOf(device).setName(names[i]);
			devices.add(device);
		}
		shadowOf(adapter).setBondedDevices(devices);
	}

	/** The socket a connect opens: Robolectric gives every device the same one. */
	public static BluetoothSocket socket() throws IOException {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:00")
				.createRfcommSocketToServiceRecord(SPP_UUID);
	}

	/** A 2 x 3 photo of one colour, as an ID card reply carries it: PNG bytes in Base64. */
	public static String photo(int color) {
		Bitmap photo = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
	}

	/** Waits for the request line of the read just started, answers it with reply, and gives the request. */
	public static String answer(BluetoothSocket socket, String reply) throws Exception {
		long deadline = System.currentTimeMillis() + WAIT_MS;
		InputStream requests = shadowOf(socket).getOutputStreamSink();
		while (requests.available() == 0) {
			assertTrue("no request from the app", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		for (int b = requests.read(); b != '\n'; b = requests.read()) request.write(b);
		// The pipe refuses writes ("Read end dead") until the reading thread is blocked in its read.
		while (true) {
			try {
				PipedOutputStream replies = shadowOf(socket).getInputStreamFeeder();
				replies.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
				replies.flush(); // wakes the reading thread at once
				return request.toString(StandardCharsets.UTF_8);
			} catch (IOException readEndDead) {
				if (System.currentTimeMillis() > deadline) throw readEndDead;
				Thread.sleep(10);
			}
		}
	}
}
