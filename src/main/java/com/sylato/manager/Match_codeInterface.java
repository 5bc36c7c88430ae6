/*
 * Callback contract for pairing outcomes: success and already-paired receive the parsed sensor
 * record, while timeout and invalid receive nothing.
 */
package com.sylato.manager;

public interface Match_codeInterface
{
	public void push_MatchcodeSuccess(sSensorMatchCodeInfoType msSensorInfoType);//配对成功

	public void push_MatchcodeTimeout();//配对超时

	public void push_MatchcodeExist(sSensorMatchCodeInfoType msSensorInfoType); //已配对过

	public void push_MatchcodeInvalid(); //配对无效
}
