/*
 * Keeps remembered logins and related flags in key-value storage through GlobalConfigExt. All
 * login records live in one delimited string under KEY_ALL_ACCOUNTS. Each read parses that string
 * fresh and each write rewrites it whole. List order means recency, with the newest record at the
 * end. saveLoginRecord updates or appends a record and moves it last, and getLastLoginRecord reads
 * the tail. The ByType variants filter records to the login types currently configured in
 * AppConfig. Separate keys hold a quick account and password, a session id, an id and a bound
 * flag.
 */
package com.renvanex.open.account.data.model;

import android.text.TextUtils;

import com.renvanex.open.base.AppConfig;
import com.renvanex.open.base.GlobalConfigExt;

import java.util.ArrayList;
import java.util.List;

public class LoginModel implements com.renvanex.open.account.LoginType {

	public static final String KEY_LAST_ACCOUNT = "last_account";
	public static final String KEY_LAST_PASSWORD = "last_password";
	public static final String KEY_REMEMBER_PASSWORD = "remember_password";
	public static final String KEY_ALL_ACCOUNTS = "all_accounts";
	public static final String KEY_LOGIN_TYPE = "login_type";
	public static final String KEY_LAST_SNDAID = "last_sndaId";
	public static final String KEY_LAST_SESSIONID = "last_sessionId";
	public static final String KEY_LAST_ACCOUNT_BINDED = "last_account_binded";
	public static final String KEY_QUICK_ACCOUNT = "quick_accout";
	public static final String KEY_QUICK_PASSWORD = "quick_password";

	public static final boolean VALUE_DEFAULT_REMEMBER_PASSWORD = true;

	/**
	 * Returns false if any storage write fails; with &=, one failed write keeps the result false.
	 * account and password must be non-null, since equals is called on them.
	 */
	public static boolean saveLoginRecord(String account, String password, int loginType) {
		boolean ret = true;
		// Keeps the stored quick password in step when the quick account logs in with a different
		// password.
		if (getQuickAccount().equals(account)) {
			if (!getQuickPassword().equals(password)) {
				ret &= saveQuickPassword(password);
			}
		}
		List<LoginRecord> list = getAllLoginRecords();
		boolean exist = false;
		boolean needSave = false;
		// Records match on account and login type together, so one account used under two types
		// gives two records.
		for (int i = 0; i < list.size(); i++) {
			if (account.equals(list.get(i).account) && loginType == list.get(i).loginType) {
				exist = true;
				if (!password.equals(list.get(i).password)) {
					list.get(i).password = password;
					needSave = true;
				}
				// move the matching record to the end so it becomes the last login
				if (i != list.size() - 1) {
					// Example: with stored records A, B, C and a login as A, the list becomes B,
					// C, A and is saved even if the password is unchanged.
					LoginRecord temp = list.get(i);
					list.remove(i);
					list.add(temp);
					needSave = true;
				}
				break;
			}
		}
		// A new record is appended, so it also ends up last.
		if (!exist) {
			list.add(new LoginRecord(account, password, loginType));
			needSave = true;
		}
		if (needSave) {
			ret &= saveAll(list);
		}
		return ret;
	}

	// records are stored as "account&&&password[&&&type]" joined by ";;;"; entries without a type default to TYPE_WOA
	private static List<LoginRecord> getAllLoginRecords() {
		List<LoginRecord> list = new ArrayList<LoginRecord>();
		String stored = GlobalConfigExt.getString(KEY_ALL_ACCOUNTS, "");
		if (!TextUtils.isEmpty(stored)) {
			String[] records = stored.split(";;;");
			for (String record : records) {
				String[] fields = record.split("&&&");
				if (fields.length == 2) {
					list.add(new LoginRecord(fields[0], fields[1], TYPE_WOA));
				} else if (fields.length == 3) {
					list.add(new LoginRecord(fields[0], fields[1], Integer.parseInt(fields[2])));
				}
			}
		}
		return list;
	}

	/**
	 * Keeps only records whose type is enabled now: the configured main and other actset types,
	 * plus TYPE_QQ or TYPE_WX when their app ids are set. Stored order is preserved, so the last
	 * entry is still the most recent.
	 */
	public static List<LoginRecord> getAllLoginRecordsByType() {
		List<LoginRecord> list = getAllLoginRecords();
		LoginType actSetMain = new LoginType(AppConfig.getActsetMain());
		ArrayList<LoginType> actSetInners = LoginType.newActSetInnerOthers(AppConfig.getActsetOthers());
		actSetInners.add(actSetMain);
		if (AppConfig.getQQAppId() != null) {
			actSetInners.add(new LoginType(TYPE_QQ));
		}
		if (AppConfig.getWxAppId() != null) {
			actSetInners.add(new LoginType(TYPE_WX));
		}
		ArrayList<LoginRecord> curRecords = new ArrayList<LoginRecord>();
		for (LoginRecord loginRecord : list) {
			for (LoginType curLoginType : actSetInners) {
				if (curLoginType.getType() == loginRecord.loginType) {
					curRecords.add(loginRecord);
					// The break adds each record at most once, even if the enabled-type list
					// repeats a type.
					break;
				}
			}
		}
		return curRecords;
	}

	/**
	 * Filters by one exact type, without checking the current configuration.
	 */
	public static List<LoginRecord> getAllLoginRecordsByType(int type) {
		List<LoginRecord> all = getAllLoginRecords();
		ArrayList<LoginRecord> curRecords = new ArrayList<LoginRecord>();
		for (LoginRecord loginRecord : all) {
			if (loginRecord.loginType == type) {
				curRecords.add(loginRecord);
			}
		}
		return curRecords;
	}

	/**
	 * Always writes three fields per record, so loginType survives a re-read. An empty list is
	 * stored as an empty string, which reads back as no records.
	 */
	public static boolean saveAll(List<LoginRecord> list) {
		StringBuilder sb = new StringBuilder();
		for (LoginRecord loginRecord : list) {
			// The separator is placed only between records: "a&&&p&&&1;;;b&&&q&&&2".
			if (sb.length() != 0) {
				sb.append(";;;");
			}
			sb.append(loginRecord.account + "&&&" + loginRecord.password + "&&&" + loginRecord.loginType);
		}
		return GlobalConfigExt.setString(KEY_ALL_ACCOUNTS, sb.toString());
	}

	public static boolean saveSndaId(String sndaId) {
		return GlobalConfigExt.setString(KEY_LAST_SNDAID, sndaId);
	}

	public static String getSndaId() {
		return GlobalConfigExt.getString(KEY_LAST_SNDAID, "");
	}

	public static boolean saveSessionId(String sessionId) {
		return GlobalConfigExt.setString(KEY_LAST_SESSIONID, sessionId);
	}

	public static String getSessionId() {
		return GlobalConfigExt.getString(KEY_LAST_SESSIONID, "");
	}

	/**
	 * The tail is the most recent login, because saveLoginRecord moves each login to the end.
	 * Returns null when no record has an enabled type.
	 */
	public static LoginRecord getLastLoginRecord() {
		List<LoginRecord> all = getAllLoginRecordsByType();
		if (all.size() > 0) {
			return all.get(all.size() - 1);
		}
		return null;
	}

	/**
	 * Same tail rule, restricted to one type; returns null when no record has that type.
	 */
	public static LoginRecord getLastLoginRecord(int type) {
		List<LoginRecord> all = getAllLoginRecordsByType(type);
		if (all.size() > 0) {
			return all.get(all.size() - 1);
		}
		return null;
	}

	public static boolean saveLastAccountBinded(boolean binded) {
		return GlobalConfigExt.setBoolean(KEY_LAST_ACCOUNT_BINDED, binded);
	}

	public static boolean getLastAccountBinded() {
		return GlobalConfigExt.getBoolean(KEY_LAST_ACCOUNT_BINDED, false);
	}

	public static boolean saveQuickAccount(String account) {
		return GlobalConfigExt.setString(KEY_QUICK_ACCOUNT, account);
	}

	public static String getQuickAccount() {
		return GlobalConfigExt.getString(KEY_QUICK_ACCOUNT, "");
	}

	public static boolean saveQuickPassword(String password) {
		return GlobalConfigExt.setString(KEY_QUICK_PASSWORD, password);
	}

	public static String getQuickPassword() {
		return GlobalConfigExt.getString(KEY_QUICK_PASSWORD, "");
	}

	/**
	 * Removes only the first record whose account and type both match. The list is saved even when
	 * nothing matched.
	 */
	public static boolean deleteAccount(LoginRecord record) {
		List<LoginRecord> list = getAllLoginRecords();
		for (LoginRecord loginRecord : list) {
			if (!loginRecord.account.equals(record.account) || loginRecord.loginType != record.loginType) {
				continue;
			}
			list.remove(loginRecord);
			// Stopping right after remove keeps the for-each loop from hitting a
			// ConcurrentModificationException.
			break;
		}
		return saveAll(list);
	}
}
