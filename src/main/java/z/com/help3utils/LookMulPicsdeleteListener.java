package z.com.help3utils;

/**
 * 查看多图的回调: the picture viewer (PhoneUtils.openOfLookMulpics) tells it, through a ZHandler,
 * that pictures were deleted there.
 */
public interface LookMulPicsdeleteListener {
	/** 图片删除成功 */
	void lookdeleteMulpicsuccess();
}
