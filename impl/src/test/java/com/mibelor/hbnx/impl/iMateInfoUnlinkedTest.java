/*
 * Runs the link check against a reader whose connect fails, then runs a read, and checks that both
 * end in onError with TYPE 3.
 */
package com.mibelor.hbnx.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.mibelor.hbnx.impl.iMateInfo.Operate;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** iMateInfo before any link; a class of its own, since a link outlives the test that made it. */
@RunWith(RobolectricTestRunner.class)
public class iMateInfoUnlinkedTest {
	private final BlockingQueue<Bundle> errors = new LinkedBlockingQueue<>();

	private Bundle start(Operate operate) throws InterruptedException {
		// onSucceed is ignored, so an unexpected success shows up as the "no onError" failure
		// after five seconds.
		new iMateInfo(RuntimeEnvironment.getApplication(), operate, new iMateInfo.iMateCallback() {
			@Override
			public void onSucceed(Bundle message) {
			}

			@Override
			public void onError(Bundle message) {
				errors.add(message);
			}
		}).startImate();
		Bundle error = errors.poll(5, TimeUnit.SECONDS);
		assertNotNull("no onError", error);
		return error;
	}

	@Test
	public void failedConnectAndReadBeforeLinkGiveType3() throws Exception {
		PlayedReader.bond("GEIT-2031");
		// Closing the one socket Robolectric hands out for every device makes the coming connect
		// fail, so the check reports TYPE 3 with JNNS0000003.
		PlayedReader.socket().close();
		Bundle link = start(Operate.BLUETOOTH_LINK_STATUS);
		assertEquals(3, link.getInt(iMateInfo.TYPE));
		assertEquals("JNNS0000003", link.getString(iMateInfo.STATUS));

		// The failed connect left the shared flag unset, so connCheck stops the read before it
		// reaches the reader.
		Bundle read = start(Operate.READ_IC_CARD);
		assertEquals(3, read.getInt(iMateInfo.TYPE));
		assertEquals("蓝牙未连接，请先连接设备!", read.getString(iMateInfo.MESSAGE));
	}
}
