package com.renvanex.tt.sdk.module;

import android.os.Bundle;

public class TTUIEvent
{
    public static void onEventCreateSns(int nResult, int nTransaction) {
        Bundle bundle = new Bundle();
        bundle.putInt("nTransaction", nTransaction);
        // 257: create sns event
        TTUIEventCenter.notifyObserver(257, nResult, bundle);
    }
}
