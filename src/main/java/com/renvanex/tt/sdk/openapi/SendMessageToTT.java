/*
 * Wraps a TTMediaMessage as a request: checkArgs rejects a missing or invalid message, and
 * toBundle flattens the message into the Bundle that TTApiImplV1.sendReq passes on.
 */
package com.renvanex.tt.sdk.openapi;

import android.os.Bundle;

public class SendMessageToTT {

	public static class Req extends BaseReq
	{
		public TTMediaMessage message;
		
		public Req()
		{
			
		}
		
		public Req(Bundle bundle)
		{
			this.fromBundle(bundle);
		}
		
		public void fromBundle(Bundle bundle)
		{
			super.fromBundle(bundle);
		}
		
		public void toBundle(Bundle bundle)
		{
			super.toBundle(bundle);
			
			bundle.putAll(TTMediaMessage.Builder.toBundle(message));
		}

		boolean checkArgs()
		{
			if (this.message == null)
				return false;
			
			return this.message.checkArgs();
		}
	}
	
}
