/*
 * Receives push SDK broadcasts and branches on the integer "action" extra. For a payload broadcast
 * it sends a receipt, parses the payload bytes as JSON into PushMessageVo, and opens
 * MyWebViewActivity on the message content when the custom type is a known code. For a client ID
 * broadcast it posts a MainBindCidEvent on the default EventBus. The Gson object and the posted
 * event live in fields, so their reuse and the once-only guard hold per receiver instance.
 */
package com.talmerix.cloudmall.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.home.event.MainBindCidEvent;
import com.talmerix.cloudmall.log2.Logger;
import com.talmerix.cloudmall.push.vo.PushMessageContentVo;
import com.talmerix.cloudmall.push.vo.PushMessageVo;

import de.greenrobot.event.EventBus;

/**
 * 
 * @Description 个推消息推送监听器
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

	private Gson gson;
	private MainBindCidEvent bindCidEvent;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		Logger.logWithTag(MyPushMessageReceiver.class.getSimpleName(),
				"onReceive() action=" + bundle.getInt("action"));

		// Action values other than the two cases fall to default and are ignored.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			// These two ids feed the receipt call below, which is sent even when the payload turns
			// out to be null.
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			// The receipt result is only logged; a failed receipt does not stop payload handling.
			Logger.logWithTag(
					MyPushMessageReceiver.class.getSimpleName(),
					"第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				String data = new String(payload);
				Logger.logWithTag(
						MyPushMessageReceiver.class.getSimpleName(), data);

				// Gson is built on the first payload and kept for later broadcasts to this
				// instance.
				if (gson == null) {
					gson = new Gson();
				}
				// 通过Gson将JSON字符串转换成VO
				PushMessageVo vo = gson.fromJson(data, PushMessageVo.class);
				// The vo, its message and a non-empty content must all be present before the type
				// check; if any is missing, handling ends without opening anything.
				if (vo != null) {
					PushMessageContentVo messageContentVo = vo.getMessage();
					if (messageContentVo != null) {
						if (!TextUtils.isEmpty(messageContentVo.getContent())) {
							// Every code defined in PushMessageVo appears in this chain, fifteen
							// in all, so a code added there is ignored here until it is added too;
							// a null msgTypeCustom matches none since equals is called on the
							// constants.
							if (PushMessageVo.NOTICE_PROPERTY.equals(vo
									.getMsgTypeCustom())
									|| PushMessageVo.INHABITANT_MANAGEMENT
											.equals(vo.getMsgTypeCustom())
									|| PushMessageVo.OPEN_DOOR.equals(vo
											.getMsgTypeCustom())
									|| PushMessageVo.PROPERTY_BILL.equals(vo
											.getMsgTypeCustom())
									|| PushMessageVo.IDENTITY_AUTHENTICATION
											.equals(vo.getMsgTypeCustom())
									|| PushMessageVo.BUILDING_AUTHORIZATION
											.equals(vo.getMsgTypeCustom())
									|| PushMessageVo.PROPEERTY_SERVICE.equals(vo
											.getMsgTypeCustom())
									|| PushMessageVo.FAST_DELIVERY.equals(vo
											.getMsgTypeCustom())
									|| PushMessageVo.NOTICE_OPERATOR.equals(vo
											.getMsgTypeCustom())
									|| PushMessageVo.MESSAGE_BUY.equals(vo
											.getMsgTypeCustom())
									|| PushMessageVo.MESSAGE_RETURN.equals(vo
											.getMsgTypeCustom())
									|| PushMessageVo.MESSAGE_LOGISTICS
											.equals(vo.getMsgTypeCustom())
									|| PushMessageVo.SELLER_MESSAGE_BUY
											.equals(vo.getMsgTypeCustom())
									|| PushMessageVo.SELLER_MESSAGE_RETURN
											.equals(vo.getMsgTypeCustom())
									|| PushMessageVo.SELLER_MESSAGE_LOGISTICS
											.equals(vo.getMsgTypeCustom())) {

								Intent toMainIntent = new Intent(context,
										MyWebViewActivity.class);
								// The context here is not an Activity, and Android requires
								// NEW_TASK to start an activity from such a context.
								toMainIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// The content string itself is handed over as the page URL for the
								// web view.
								toMainIntent.putExtra("url",
										messageContentVo.getContent());
								context.startActivity(toMainIntent);
							}
						}
					}
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)，仅首次获取时发送绑定事件
			if (bindCidEvent == null) {
				String cid = bundle.getString("clientid");
				bindCidEvent = new MainBindCidEvent(cid);
				EventBus.getDefault().post(bindCidEvent);
			}
			break;

		default:
			break;
		}
	}
}
