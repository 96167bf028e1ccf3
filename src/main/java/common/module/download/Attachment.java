package common.module.download;

/**
 * 附件
 */
public class Attachment {
}
