/*
 * Contract for message payloads: each reports a TYPE_ constant, writes and reads its fields
 * through a Bundle, and validates itself before sending.
 */
package com.renvanex.tt.sdk.openapi;

import android.os.Bundle;

public abstract interface IMediaObject {
	
	/** 纯文本类型消息 */
	public static final int TYPE_TEXT = 0x1;
	
	/** 邀请消息 */
	public static final int TYPE_INVITE = 0x2;
	
	/** 社区消息 */
	public static final int TYPE_SNS = 0x3;
	
	/** 未知类型消息 */
    public static final int TYPE_UNKNOWN = 0x0;
    
    public abstract int type();
    
    public abstract void serialize(Bundle bundle);

    public abstract void unserialize(Bundle bundle);

    public abstract boolean checkArgs();
}
