/*
 * Lazily created singleton holding a context and a login mode that starts at 0; newInstance is
 * synchronized so concurrent first calls get the same instance.
 */
package common.core;

import android.content.Context;

/**
 * 会话管理：全应用一个实例
 */
public class SessionManager {
	private static SessionManager instance;
	private Context context;
	/** 登录模式：1 为每次请求前清空 cookie */
	private int loginMode = 0;

	public static synchronized SessionManager newInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public int getLoginMode() {
		return loginMode;
	}
}
