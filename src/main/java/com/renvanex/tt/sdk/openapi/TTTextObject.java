/*
 * Plain-text payload kept under one Bundle key and typed TYPE_TEXT; it is valid only when the text
 * is non-empty.
 */
package com.renvanex.tt.sdk.openapi;

import android.os.Bundle;

public class TTTextObject implements IMediaObject 
{
	public TTTextObject()
	{
		
	}
	
	/** 纯文本消息  */
	public String text;

	@Override
	public void serialize(Bundle bundle) {
		
		bundle.putString("_tttextobject_text", text);
	}

	@Override
	public void unserialize(Bundle bundle) {
		text = bundle.getString("_tttextobject_text");
	}

	@Override
	public int type() {
		return IMediaObject.TYPE_TEXT;
	}

	@Override
	public boolean checkArgs() {
		// Null and empty strings both fail.
		return text != null && text.length() > 0;
	}
}
