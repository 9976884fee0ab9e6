/*
 * Callback that PicsandcirclePageView calls with the zero-based index of the tapped image.
 */
package z.com.systemutils;

/**
 * 轮播图片点击
 */
public interface ViewpageLookfunClickinterface {
	void returnclick(int position);
}
