/*
 * Invitation payload of four game description strings. They round-trip through a Bundle under
 * fixed "_ttinviteobject_" keys, and the payload reports TYPE_INVITE.
 */
package com.renvanex.tt.sdk.openapi;

import android.os.Bundle;

/**
 * 邀请消息的媒体对象
 * 
 */
public class TTInviteObject implements IMediaObject 
{
	public TTInviteObject()
	{
		
	}
	
	/** 邀请消息  */
	// 邀请游戏，游戏描述的信息
	public String m_strGameName;
	public String m_strGameTitle;
	public String m_strGameInfo;
	public String m_strGamePicUrl;
	
	@Override
	public void serialize(Bundle bundle) {
		
		// These keys must match the ones read in unserialize; a null field is stored as null.
		bundle.putString("_ttinviteobject_gamename", m_strGameName);
		bundle.putString("_ttinviteobject_gametitle", m_strGameTitle);
		bundle.putString("_ttinviteobject_gameinfo", m_strGameInfo);
		bundle.putString("_ttinviteobject_gamepicurl", m_strGamePicUrl);
	}
	
	@Override
	public void unserialize(Bundle bundle) {

		m_strGameName = bundle.getString("_ttinviteobject_gamename");
		m_strGameTitle = bundle.getString("_ttinviteobject_gametitle");
		m_strGameInfo = bundle.getString("_ttinviteobject_gameinfo");
		m_strGamePicUrl = bundle.getString("_ttinviteobject_gamepicurl");
	}
	
    @Override
	public int type() {
		return IMediaObject.TYPE_INVITE;
	}
    
    @Override
	public boolean checkArgs() {

		// All four strings must be non-null and non-empty, so a blank picture URL alone makes the
		// whole invite invalid.
		return m_strGameName != null && m_strGameName.length() != 0 
				&& m_strGameTitle != null && m_strGameTitle.length()!=0
				&& m_strGameInfo != null && m_strGameInfo.length()!=0
				&& m_strGamePicUrl != null && m_strGamePicUrl.length()!=0;
	}
}
