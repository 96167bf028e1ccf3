/*
 * Base for data-access classes: keeps the handler that results are posted to and a logger named
 * after the concrete subclass.
 */
package common.core;

import android.content.Context;
import android.os.Handler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO 基类：持有接收结果消息的 handler 和日志
 */
public abstract class BaseDaoImpl {
	protected Handler handler;
	protected Log logger = LogFactory.getLog(getClass());

	public BaseDaoImpl(Handler handler, Context context) {
		this.handler = handler;
	}
}
