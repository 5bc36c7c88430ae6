/*
 * Singleton relay for pairing outcomes: the code that learns an outcome calls this instance, and
 * each call goes on to the one registered callback or is dropped while none is set.
 */
package com.sylato.manager;

public class PushMatchCode_Manager implements Match_codeInterface{

	private static PushMatchCode_Manager manager = null;
	/**
	 * Holds one listener at a time; setmCallback replaces the previous one, and null unregisters
	 * it.
	 */
	private Match_codeInterface mCallback = null;
	public static boolean isLog = true;
	public Match_codeInterface getCallback() {
		if (mCallback != null) {
			return mCallback;  
		}else {
			return null;
		}
	}

	public void setmCallback(Match_codeInterface mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * @return the manager
	 */
	public static synchronized PushMatchCode_Manager getInstance() {
		if (manager ==null) {
			synchronized (PushMatchCode_Manager.class) {
				manager = new PushMatchCode_Manager();
			}
		}
		return manager;
	}

	@Override
	public void push_MatchcodeSuccess(sSensorMatchCodeInfoType msSensorInfoType) {
		// The callback is read once into a local, so a setmCallback(null) between the check and
		// the call cannot turn into a null dereference.
		Match_codeInterface _callBack = getCallback();
		if(_callBack !=null)
		{
			_callBack.push_MatchcodeSuccess(msSensorInfoType) ;
		}
		
	}

	@Override
	public void push_MatchcodeTimeout() {
		Match_codeInterface _callBack = getCallback();
		if(_callBack !=null)
		{
			_callBack.push_MatchcodeTimeout();
		}
	}

	@Override
	public void push_MatchcodeExist(sSensorMatchCodeInfoType msSensorInfoType) {
		Match_codeInterface _callBack = getCallback();
		if(_callBack !=null)
		{
			_callBack.push_MatchcodeExist(msSensorInfoType);
		}
	}

	@Override
	public void push_MatchcodeInvalid() {
		Match_codeInterface _callBack = getCallback();
		if(_callBack !=null)
		{
			_callBack.push_MatchcodeInvalid();
		}
		
	}

}
