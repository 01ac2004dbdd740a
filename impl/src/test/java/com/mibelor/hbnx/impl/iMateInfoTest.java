/*
 * Drives iMateInfo through each operation as an app would, while PlayedReader answers the request
 * line each read sends over Robolectric's Bluetooth socket. Results arrive on iMateInfo's worker
 * thread and reach the test thread through a blocking queue. The first test to run makes the link,
 * and later tests reuse it through the static socket.
 */
package com.mibelor.hbnx.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothSocket;
import android.graphics.Color;
import android.os.Bundle;

import com.mibelor.hbnx.bean.BankCardInfoBean;
import com.mibelor.hbnx.bean.IdentityInfoBean;
import com.mibelor.hbnx.impl.iMateInfo.Operate;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays an app using iMateInfo; the test plays the reader. */
@RunWith(RobolectricTestRunner.class)
public class iMateInfoTest {
	/** iMateInfo's link is static, so the one the first test makes serves the whole class. */
	private static BluetoothSocket reader;

	/** Each answer: onSucceed's bundle with "succeeded" true, or onError's with it false. */
	private final BlockingQueue<Bundle> answers = new LinkedBlockingQueue<>();
	/**
	 * onSucceed marks its bundle with "succeeded". onError adds nothing, so
	 * getBoolean("succeeded") reads false for errors.
	 */
	private final iMateInfo.iMateCallback callback = new iMateInfo.iMateCallback() {
		@Override
		public void onSucceed(Bundle message) {
			message.putBoolean("succeeded", true);
			answers.add(message);
		}

		@Override
		public void onError(Bundle message) {
			answers.add(message);
		}
	};

	/**
	 * For operations that send no request to the reader, such as the link check and the service
	 * name.
	 */
	private Bundle start(Operate operate) throws InterruptedException {
		new iMateInfo(RuntimeEnvironment.getApplication(), operate, callback).startImate();
		return answer();
	}

	private Bundle answer() throws InterruptedException {
		// Five seconds covers the worker thread. A missing callback fails the test instead of
		// hanging it.
		Bundle answer = answers.poll(5, TimeUnit.SECONDS);
		assertNotNull("no callback", answer);
		return answer;
	}

	/** Starts a read, checks its request line and answers it with reply. */
	private Bundle read(Operate operate, String request, String reply) throws Exception {
		new iMateInfo(RuntimeEnvironment.getApplication(), operate, callback).startImate();
		// The request line must arrive before the reply is written, so the read is started first
		// and then answered.
		assertEquals(request, PlayedReader.answer(reader, reply));
		return answer();
	}

	@Before
	public void link() throws Exception {
		PlayedReader.bond("GEIT-2031");
		// Only the first test connects. iMateInfo's static manager keeps the link, so later tests
		// skip the connect.
		if (reader == null) {
			assertTrue(start(Operate.BLUETOOTH_LINK_STATUS).getBoolean("succeeded"));
			reader = PlayedReader.socket();
		}
	}

	@Test
	public void linkCheckFindsTheGeitReader() throws Exception {
		Bundle linked = start(Operate.BLUETOOTH_LINK_STATUS);
		assertTrue(linked.getBoolean("succeeded"));
		// TYPE 0 is MSG_CONNED, which is sent both when the link was just made and when it was
		// already up.
		assertEquals(0, linked.getInt(iMateInfo.TYPE, -1));
		assertTrue(reader.isConnected());

		// With only an "MP2" device bonded, the check gets the "未找到外设" message, which iMateInfo
		// sends only for an empty address.
		PlayedReader.bond("MP2");
		Bundle none = start(Operate.BLUETOOTH_LINK_STATUS);
		assertEquals("未找到外设", none.getString(iMateInfo.MESSAGE));
		assertEquals("JNNS0000003", none.getString(iMateInfo.STATUS));
	}

	@Test
	public void readIdentityGivesTheCardAndPhoto() throws Exception {
		// The fields follow "success" in the order the assertion below lists them, then comes the
		// Base64 PNG photo.
		String reply = "success;张三;男;汉;19900101;北京市东城区;110101199001011234;东城分局;20200101;20300101;"
				+ PlayedReader.photo(Color.RED);

		Bundle result = read(Operate.READ_IDENTITY, "readIDCardInfo", reply);
		assertTrue(result.getBoolean("succeeded"));
		IdentityInfoBean card = result.getParcelable(iMateInfo.DATA);
		assertEquals("张三|男|汉|19900101|北京市东城区|110101199001011234|东城分局|20200101|20300101",
				String.join("|", card.fullName, card.sex, card.nation, card.birthday, card.idAddr, card.idNo,
						card.idOrg, card.beginDate, card.endDate));
		// The 2 x 3 photo keeps its size, and its bottom-right pixel (1, 2) stays red through the
		// bundle.
		assertEquals(2, card.icon.getWidth());
		assertEquals(Color.RED, card.icon.getPixel(1, 2));
	}

	@Test
	public void readIcCardGivesItsNumber() throws Exception {
		Bundle result = read(Operate.READ_IC_CARD, "readICCardInfo", "success;6222020000000001");
		assertTrue(result.getBoolean("succeeded"));
		assertEquals("6222020000000001", result.getString(iMateInfo.CARDNUM));
	}

	@Test
	public void readMagnetismGivesNumberAndTracks() throws Exception {
		Bundle result = read(Operate.READ_MAGNETISM, "readMAGCard", "success;6222020000000002;T1;T2;T3");
		BankCardInfoBean card = result.getParcelable(iMateInfo.DATA);
		assertEquals("6222020000000002 T1 T2 T3", String.join(" ", card.cardNo, card.oneMagneticTrack,
				card.twoMagneticTrack, card.threeMagneticTrack));
	}

	@Test
	public void readPasswordGivesThePin() throws Exception {
		Bundle result = read(Operate.READ_PASSWORD, "getPin", "success;123456");
		assertTrue(result.getBoolean("succeeded"));
		assertEquals("123456", result.getString("password"));
	}

	@Test
	public void fingerprintGivesTheFeature() throws Exception {
		Bundle result = read(Operate.FINGERPRINTEROLL, "readWeiErFinger", "success;F00D");
		assertTrue(result.getBoolean("succeeded"));
		assertEquals("F00D", result.getString("key"));
	}

	@Test
	public void serviceNameNeedsTheLink() throws Exception {
		// Needs no reply from the reader, only the link the first test made.
		assertEquals("示例--(SL)", start(Operate.GET_SERVICE_NAME).getString(iMateInfo.NAME));
	}

	@Test
	public void errorRepliesMapToStatus() throws Exception {
		// For the three bean reads, checkError sets STATUS: -0000 gives JNNS0000003, -1005 gives
		// JNNS0000002, and -2001, like any other code, gives JNNS0000001.
		assertEquals("JNNS0000003", read(Operate.READ_IC_CARD, "readICCardInfo", "-0000").getString(iMateInfo.STATUS));
		assertEquals("JNNS0000002", read(Operate.READ_IDENTITY, "readIDCardInfo", "-1005").getString(iMateInfo.STATUS));
		assertEquals("JNNS0000001", read(Operate.READ_MAGNETISM, "readMAGCard", "-2001").getString(iMateInfo.STATUS));

		assertEquals("JNNS0000003", read(Operate.READ_PASSWORD, "getPin", "-0000").getString(iMateInfo.STATUS));
		// A PIN reply that starts with neither "-0000" nor "success" comes back whole in MESSAGE.
		Bundle pin = read(Operate.READ_PASSWORD, "getPin", "-3001;timeout");
		assertEquals("JNNS0000001", pin.getString(iMateInfo.STATUS));
		assertEquals("-3001;timeout", pin.getString(iMateInfo.MESSAGE));

		assertEquals("JNNS0000003", read(Operate.FINGERPRINTEROLL, "readWeiErFinger", "-0000").getString(iMateInfo.STATUS));
		Bundle finger = read(Operate.FINGERPRINTEROLL, "readWeiErFinger", "-4001");
		assertEquals("JNNS0000001", finger.getString(iMateInfo.STATUS));
		assertEquals("-4001", finger.getString(iMateInfo.MESSAGE));
	}
}
