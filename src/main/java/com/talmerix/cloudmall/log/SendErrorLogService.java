package com.talmerix.cloudmall.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 发送错误日志的服务：CrashHandler.init 传入其子类时启动，
 * intent 中带有日志目录和日志文件后缀
 */
public class SendErrorLogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
