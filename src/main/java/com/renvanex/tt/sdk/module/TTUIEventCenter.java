/*
 * Keeps a static, thread-safe queue of UI event observers and passes each event type, result and
 * parameter to all of them in registration order.
 */
package com.renvanex.tt.sdk.module;

import com.renvanex.tt.sdk.openapi.IEventObserver;
import com.renvanex.tt.sdk.util.TTLog;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TTUIEventCenter
{
    static String LOG_TAG = "TTUIEventCenter";

    static ConcurrentLinkedQueue<IEventObserver> mNotifyObserver = 
                new ConcurrentLinkedQueue<IEventObserver>();

    public static void registerObserver(IEventObserver aObserver) {
        // Null observers are logged and not queued, since ConcurrentLinkedQueue.add throws on
        // null.
        if (aObserver == null) {
            TTLog.e(LOG_TAG, "registerObserver aObserver is null");
        } else {
            mNotifyObserver.add(aObserver);
        }
    }

    public static void unRegisterObserver(IEventObserver aObserver) {
        if (aObserver == null) {
            TTLog.e(LOG_TAG, "unRegisterObserver aObserver is null");
        }
        // This runs even after a null is logged; ConcurrentLinkedQueue.remove(null) just returns
        // false.
        mNotifyObserver.remove(aObserver);
    }

    public static void notifyObserver(int aEventType, int aResult,Object aParam) {
        // The iterator is weakly consistent, so observers may register or leave during delivery
        // without an exception.
        Iterator<IEventObserver> itor = mNotifyObserver.iterator();
        while (itor.hasNext()) {
            IEventObserver aObserver = itor.next();
            if (aObserver != null) {
                aObserver.onEvent(aEventType, aResult, aParam);
            }
        }
    }
}
