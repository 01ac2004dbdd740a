/*
 * Exercises MPrintLib over a Robolectric Bluetooth socket. Each test bonds one printer and swaps
 * the socket's output stream for one that records every byte, then compares those bytes with the
 * expected commands. Replies the library reads are fed in through the socket's input stream. Tests
 * call connect first, since the library writes only on an open link.
 */
package com.quavovio.mp2.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays an app printing through MPrintLib; the test plays the printer behind the Bluetooth socket. */
@RunWith(RobolectricTestRunner.class)
public class MPrintLibTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	/**
	 * Chinese text must reach the printer in this encoding, so the expected bytes are encoded with
	 * it too.
	 */
	private static final Charset GB2312 = Charset.forName("GB2312");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final MPrintLib lib = new MPrintLib();
	/** What reached the printer. */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private BluetoothSocket printer;
	/** Set when the link to the printer has dropped: writes then fail. */
	private boolean linkDropped;

	@Before
	public void bondPrinter() throws IOException {
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName("MP2");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		printer = device.createRfcommSocketToServiceRecord(MPrintLib.SPP_UUID);
		// Only the array write checks linkDropped, so a single-byte write still succeeds after the
		// link drops.
		shadowOf(printer).setOutputStream(new PipedOutputStream() {
			@Override
			public void write(int b) {
				printed.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				if (linkDropped) throw new IOException("link dropped");
				printed.write(b, off, len);
			}
		});
	}

	private void connect() {
		assertTrue(lib.InitLib());
		assertTrue(lib.ConnectDevice(lib.GetBondedDevices(), 0));
	}

	/**
	 * Casts each int to a byte, so values above 0x7F such as 0xA8 can be written as they appear in
	 * the command tables.
	 */
	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) result[i] = (byte) values[i];
		return result;
	}

	@Test
	public void initLibListsBondedPrintersAsNameThenAddress() {
		// With no bonded devices the list is null, not empty.
		shadowOf(adapter).setBondedDevices(Collections.emptySet());
		assertTrue(lib.InitLib());
		assertNull(lib.GetBondedDevices());

		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(ADDRESS)));
		// The device's name comes first, then its address.
		assertEquals(Arrays.asList("MP2", ADDRESS), lib.GetBondedDevices());
	}

	@Test
	public void connectCloseAndFree() {
		connect();
		assertTrue(printer.isConnected());
		assertTrue(lib.CloseConnect());
		assertFalse(printer.isConnected());
		// FreeLib(true) also turns Bluetooth off.
		assertTrue(lib.FreeLib(true));
		assertFalse(adapter.isEnabled());
	}

	@Test
	public void sendsTextAsGb2312AndRawBytes() {
		connect();
		assertTrue(lib.SendString("收据 No.1"));
		// The length 3 limits the write to the first three bytes, so the fourth never reaches the
		// printer.
		assertTrue(lib.SendBuffer(bytes(1, 2, 3, 4), 3));

		byte[] text = "收据 No.1".getBytes(GB2312);
		byte[] expected = Arrays.copyOf(text, text.length + 3);
		System.arraycopy(bytes(1, 2, 3), 0, expected, text.length, 3);
		assertArrayEquals(expected, printed.toByteArray());
	}

	@Test
	public void formattingCommandsSendEscPos() {
		connect();
		assertTrue(lib.Reset());
		assertTrue(lib.FeedLines(3));
		// Worked numbers: 300 is 0x012C and 384 is 0x0180, each sent low byte first, as 0x2C 0x01
		// and 0x80 0x01.
		assertTrue(lib.SetPrintPosition(300, 384));
		assertTrue(lib.OppositeColor(true));
		assertTrue(lib.SetLineSpace(30));
		// -1 sends the shorter two-byte command instead of a spacing value.
		assertTrue(lib.SetLineSpace(-1));
		assertTrue(lib.AlignType(MPrintLib.AT_CENTER));
		assertTrue(lib.FormatString(false, false, false, false, false));
		// The two FormatString calls add only three bytes between them, so one of them sends
		// nothing.
		assertTrue(lib.FormatString(true, false, true, true, false));
		assertTrue(lib.DuplePrint(true));

		assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x4A, 3, 0x1D, 0x4C, 0x2C, 0x01, 0x1D, 0x57, 0x80, 0x01,
				0x1D, 0x42, 1, 0x1B, 0x33, 30, 0x1B, 0x32, 0x1B, 0x61, 1, 0x1B, 0x21, 0xA8, 0x1B, 0x47, 1),
				printed.toByteArray());
	}

	@Test
	public void queryPrinterStatusMapsTheReplyByte() throws IOException {
		connect();
		// The three reply bytes are queued before the queries. Each query sends its two command
		// bytes and takes one reply byte: 0 gives PS_NORMAL, 1 gives PS_PRAPEROUT and 7 gives
		// PS_ERR.
		shadowOf(printer).getInputStreamFeeder().write(bytes(0, 1, 7));

		assertEquals(MPrintLib.PS_NORMAL, lib.QueryPrinterStatus());
		assertEquals(MPrintLib.PS_PRAPEROUT, lib.QueryPrinterStatus());
		assertEquals(MPrintLib.PS_ERR, lib.QueryPrinterStatus());
		assertArrayEquals(bytes(0x1B, 0x76, 0x1B, 0x76, 0x1B, 0x76), printed.toByteArray());
	}

	@Test
	public void printLocalFileSendsItsTextAsGb2312() throws IOException {
		File file = folder.newFile("receipt.txt");
		Files.write(file.toPath(), "第一行\n第二行\n".getBytes(StandardCharsets.UTF_8));
		connect();

		// TC_UTF8 makes the file be read as UTF-8, and its text is re-encoded to GB2312 on the way
		// out.
		assertTrue(lib.PrintLocalFile(file.getPath(), MPrintLib.TC_UTF8));
		assertArrayEquals("第一行\n第二行\n".getBytes(GB2312), printed.toByteArray());
		// A missing file and a dropped link both give false.
		assertFalse(lib.PrintLocalFile(new File(folder.getRoot(), "missing.txt").getPath(), MPrintLib.TC_UTF8));
		linkDropped = true;
		assertFalse(lib.PrintLocalFile(file.getPath(), MPrintLib.TC_UTF8));
	}

	private String png(String name, int width, int height, int[][] blackDots) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		for (int[] dot : blackDots) bitmap.setPixel(dot[0], dot[1], Color.BLACK);
		File file = new File(folder.getRoot(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void printPictureFileSendsBandsOf24Dots() throws IOException {
		// Worked example: a 2 x 25 picture needs two bands of 24 rows. The dot at (0, 0) sets the
		// high bit of column 0's first byte in band one. The dot at (1, 24), the first row of band
		// two, sets the high bit of column 1's first byte there. Each column takes three bytes,
		// and rows past the picture are zero.
		String picture = png("logo.png", 2, 25, new int[][] {{0, 0}, {1, 24}});
		String tooWide = png("wide.png", 385, 1, new int[0][]);
		connect();

		assertEquals(0, lib.PrintPictureFile(picture));
		assertArrayEquals(bytes(0x1B, 0x33, 24,
				0x1B, 0x2A, 0x21, 2, 0, 0x80, 0, 0, 0, 0, 0, '\r', '\n',
				0x1B, 0x2A, 0x21, 2, 0, 0, 0, 0, 0x80, 0, 0, '\r', '\n'), printed.toByteArray());
		printed.reset();
		// A picture 385 dots wide is refused with 1 after only the line spacing has gone out, and
		// a missing file gives 2.
		assertEquals(1, lib.PrintPictureFile(tooWide));
		assertArrayEquals(bytes(0x1B, 0x33, 24), printed.toByteArray());
		assertEquals(2, lib.PrintPictureFile(new File(folder.getRoot(), "missing.png").getPath()));
	}

	@Test
	public void callInWrongStateSendsNothingAndReportsError() {
		connect();
		assertTrue(lib.CloseConnect());
		// Closing alone leaves the status normal. The failed sends afterwards turn it to PS_ERR.
		assertEquals(MPrintLib.PS_NORMAL, lib.GetCurrentStatus());

		assertFalse(lib.SendString("late"));
		assertFalse(lib.PrintLocalFile("receipt.txt", MPrintLib.TC_UTF8));
		assertEquals(0, printed.size());
		assertEquals(MPrintLib.PS_ERR, lib.GetCurrentStatus());
		assertEquals("VER.1.0.1", lib.QuerySDKVersion());
	}
}
