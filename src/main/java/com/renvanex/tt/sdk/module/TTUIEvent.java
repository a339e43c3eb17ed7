/*
 * Wraps the SNS-create result in a Bundle carrying the transaction number and passes it to every
 * registered UI event observer.
 */
package com.renvanex.tt.sdk.module;

import android.os.Bundle;

import com.renvanex.tt.sdk.openapi.IEventObserver;

public class TTUIEvent
{
    public static void onEventCreateSns(int nResult, int nTransaction) {
        Bundle bundle = new Bundle();
        bundle.putInt("nTransaction", nTransaction);
        TTUIEventCenter.notifyObserver(IEventObserver.eEventType.SNS_CREATE, nResult, bundle);
    }
}
