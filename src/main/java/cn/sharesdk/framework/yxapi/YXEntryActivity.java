package cn.sharesdk.framework.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/**
 * 易信客户端回调页面入口类，收到的消息不做任何处理。
 */
public class YXEntryActivity extends YixinHandlerActivity {

	/**
	 * Every message the Yixin client delivers lands here and is dropped unchanged.
	 */
	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
		// do nothing, just override the method
    }

}
