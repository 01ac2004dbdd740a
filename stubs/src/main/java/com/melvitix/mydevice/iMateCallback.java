/*
 * Stand-in for the Shensi reader SDK's iMateCallback, which can't be had.
 */
package com.melvitix.mydevice;

import android.os.Bundle;

public interface iMateCallback {
	void onSucceed(Bundle result);

	void onError(Bundle result);
}
