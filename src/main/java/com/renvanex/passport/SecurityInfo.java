/*
 * Holds one account's phone or email binding as two optional Element records, one confirmed and
 * one pending, next to the account id; every field is filled through its own setter.
 */
package com.renvanex.passport;

/**
 * 账号的手机/邮箱绑定信息: 已绑定(p)与绑定中(v)两项
 */
public class SecurityInfo {

	private String sndaId;

	private Element bindedElement;

	private Element bingingElement;

	public void setSndaId(String sndaId) {
		this.sndaId = sndaId;
	}

	public void setBindedElement(Element bindedElement) {
		this.bindedElement = bindedElement;
	}

	public void setBingingElement(Element bingingElement) {
		this.bingingElement = bingingElement;
	}

	/** 是否已绑定 */
	public boolean isBinded() {
		// Only the confirmed entry counts here: an account with just a pending entry still gives
		// false.
		return bindedElement != null;
	}

	/** 一项绑定信息 */
	public static class Element {

		private String target;
		private String fromID;
		private String verifyType;
		private String validateTime;
		private String effectTime;
		private String lastUpdateIP;

		public void setTarget(String target) {
			this.target = target;
		}

		public void setFromID(String fromID) {
			this.fromID = fromID;
		}

		public void setVerifyType(String verifyType) {
			this.verifyType = verifyType;
		}

		public void setValidateTime(String validateTime) {
			this.validateTime = validateTime;
		}

		public void setEffectTime(String effectTime) {
			this.effectTime = effectTime;
		}

		public void setLastUpdateIP(String lastUpdateIP) {
			this.lastUpdateIP = lastUpdateIP;
		}
	}
}
