/*
 * Static holder for server host, port, base URLs and attachment and image paths; each is null
 * until set.
 */
package common.core;

/**
 * 服务器地址，由 MyApplication.initBaseUrl 在启动时设置
 */
public class Constants {
	public static String BASE_HOST;
	public static String BASE_PORT;
	public static String BASE_URL;
	/** 运营中心地址 */
	public static String OPERATIONCENTER_BASE_URL;
	public static String ATTMENT_PATH;
	public static String IMAGE_PATH;
}
