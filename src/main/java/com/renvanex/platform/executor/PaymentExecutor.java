/*
 * A payment adapter whose methods are all empty stubs: thirdPay ignores its order map and
 * listener, and both getters return null.
 */
package com.renvanex.platform.executor;

import com.renvanex.platform.PaymentInterface;
import com.renvanex.platform.PlatformSdkListener;

import java.util.Map;

public class PaymentExecutor extends PaymentInterface{

	@Override
	public void thirdPay(Map<String, String> orders,
			PlatformSdkListener listener) {
	}

	@Override
	public String getOrderId() {
		return null;
	}

    @Override
    public Object getExt() {
        return null;
    }

}
