/*
 * Calls each BlueUtils read for all three reader ids as a bank app would. It checks the code each
 * call posts to the app's Handler and the values the call puts in the caller's maps. PlayedReader
 * answers every request on one socket, so all three ids talk to the one bonded "GEIT-2031" reader.
 * The first test connects all three readers, and later tests reuse those links.
 */
package com.examples.outputjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;

import com.mibelor.hbnx.impl.PlayedReader;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays a bank app calling BlueUtils for each reader; the test plays the reader. */
@RunWith(RobolectricTestRunner.class)
public class BlueUtilsTest {
	private static final int[] READERS = {BlueUtils.DEVICE_MIBELOR_ID, BlueUtils.DEVICE_SHENSI_ID, BlueUtils.DEVICE_WOQI_ID};
	/** The readers' links are static, so the one the first test makes serves the whole class. */
	private static BluetoothSocket reader;

	private final Context context = RuntimeEnvironment.getApplication();
	/** The handler codes the app got. */
	private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
	private Handler handler;

	private interface MapCall {
		void run(int readerId, HashMap<String, String> map);
	}

	@Before
	public void link() throws Exception {
		HandlerThread app = new HandlerThread("app");
		app.start();
		// The handler runs on its own thread and queues only msg.what, so the test thread waits on
		// the queue for each code.
		handler = new Handler(app.getLooper(), msg -> codes.add(msg.what));
		PlayedReader.bond("GEIT-2031");
		if (reader == null) {
			for (int id : READERS) {
				BlueUtils.ConnectDevice(id, context, handler);
				// Code 0 means the connect succeeded.
				assertEquals(0, code());
			}
			reader = PlayedReader.socket();
		}
	}

	private int code() throws InterruptedException {
		Integer code = codes.poll(5, TimeUnit.SECONDS);
		assertNotNull("no handler message", code);
		return code;
	}

	/** Makes the call, answers its request with reply and gives the handler code. */
	private int read(Runnable call, String reply) throws Exception {
		// The call starts the read first, and the reply is sent once its request line arrives.
		call.run();
		PlayedReader.answer(reader, reply);
		return code();
	}

	@Test
	public void blueToothInfoGetNamesBondedDevices() {
		PlayedReader.bond("A", "B");
		// Each bonded name is followed by "---". With no device bonded, the result is the empty
		// string.
		assertEquals("A---B---", BlueUtils.blueToothInfoGet(context));
		PlayedReader.bond();
		assertEquals("", BlueUtils.blueToothInfoGet(context));
	}

	@Test
	public void connectDeviceNeedsABondedReader() throws Exception {
		for (int id : READERS) {
			BlueUtils.ConnectDevice(id, context, handler);
			assertEquals(0, code());
		}
		// With nothing bonded, each reader's connect posts code 1.
		PlayedReader.bond();
		for (int id : READERS) {
			BlueUtils.ConnectDevice(id, context, handler);
			assertEquals(1, code());
		}
	}

	@Test
	public void idCardFillsBothMaps() throws Exception {
		String reply = "success;李四;女;回;19851231;上海市黄浦区;310101198512311234;黄浦分局;20150101;20350101;"
				+ PlayedReader.photo(Color.BLUE);
		for (int id : READERS) {
			HashMap<String, String> text = new HashMap<>();
			HashMap<String, Bitmap> pictures = new HashMap<>();
			Runnable call = () -> BlueUtils.IdCardInfoGet(id, context, handler, text, pictures);
			// An identity read posts 2 on success and 3 on the -1005 error reply. Text fields go
			// to the string map, and the photo goes to the picture map under "icon".
			assertEquals(2, read(call, reply));
			assertEquals("李四|女|回|19851231|上海市黄浦区|310101198512311234|黄浦分局|20150101|20350101",
					String.join("|", text.get("name"), text.get("sex"), text.get("nation"), text.get("birthday"),
							text.get("idAddr"), text.get("idNo"), text.get("idOrg"), text.get("beginDate"),
							text.get("endDate")));
			assertEquals(Color.BLUE, pictures.get("icon").getPixel(1, 2));
			assertEquals(3, read(call, "-1005"));
		}
	}

	/** For each reader: reply gives code and value under key; errorReply gives code + 1. */
	private void assertReads(MapCall call, String reply, int code, String key, String value, String errorReply)
			throws Exception {
		for (int id : READERS) {
			HashMap<String, String> map = new HashMap<>();
			// Success codes step by two across the reads: 4 for the IC card, 6 for the magnetic
			// card, 8 for the PIN and 10 for the fingerprint, with each error code one above.
			assertEquals(code, read(() -> call.run(id, map), reply));
			assertEquals(value, map.get(key));
			// The same map is reused for the error reply, and only the code is checked then.
			assertEquals(code + 1, read(() -> call.run(id, map), errorReply));
		}
	}

	@Test
	public void icCardGivesCardNo() throws Exception {
		assertReads((id, map) -> BlueUtils.IcCardInfoGet(id, context, handler, map),
				"success;6222020000000001", 4, "cardNo", "6222020000000001", "-1005");
	}

	@Test
	public void magneticCardGivesCardNo() throws Exception {
		assertReads((id, map) -> BlueUtils.MagCardInfoGet(id, context, handler, map),
				"success;6222020000000002;T1;T2;T3", 6, "cardNo", "6222020000000002", "-2001");
	}

	@Test
	public void passwordGivesThePin() throws Exception {
		assertReads((id, map) -> BlueUtils.PasswordInfoGet(id, context, handler, map),
				"success;123456", 8, "password", "123456", "-0000");
	}

	@Test
	public void fingerprintGivesTheFeature() throws Exception {
		// The feature lands under "fingerKey" here, not under "key" as in iMateInfo's bundle.
		assertReads((id, map) -> BlueUtils.FingerInfoGet(id, context, handler, map),
				"success;F00D", 10, "fingerKey", "F00D", "-4001");
	}
}
