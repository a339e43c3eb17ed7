/*
 * Stand-in for the platform that loads the plug-ins: the base of the platform's payment plug-in.
 */
package com.renvanex.platform;

import java.util.Map;

public abstract class PaymentInterface {

    public abstract void thirdPay(Map<String, String> orders, PlatformSdkListener listener);

    public abstract String getOrderId();

    public abstract Object getExt();
}
