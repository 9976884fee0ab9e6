/*
 * Callback that NodataListClickfun runs when its empty-state container is tapped.
 */
package z.com.systemutils;

/**
 * 无数据提示被点击
 */
public interface NodataListClickfuninterface {
	void returnclick();
}
