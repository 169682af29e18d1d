// Stand-in for the WeChat SDK (the WeChat app is not here).
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
