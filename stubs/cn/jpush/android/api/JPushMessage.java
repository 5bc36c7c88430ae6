package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK's operation result (the SDK is not served): what an alias, tag,
 * tag-check or mobile-number operation returned, as JPushMessageReceiver reads it from the
 * result broadcast.
 */
public class JPushMessage {
	public String alias;
	public Set<String> tags;
	public String checkTag;
	public boolean tagCheckStateResult;
	public String mobileNumber;
	public int errorCode;
	public int sequence;

	public String getAlias() {
		return alias;
	}

	public Set<String> getTags() {
		return tags;
	}

	public String getCheckTag() {
		return checkTag;
	}

	public boolean getTagCheckStateResult() {
		return tagCheckStateResult;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getSequence() {
		return sequence;
	}
}
