/*
 * Keeps one instance of each of four page classes, created with new, in package-private fields
 * that are set when a DecorationActivitys is constructed.
 */
package com.dravevel.android.yibin;

import com.dravevel.android.yibin.map.Map_Activity;
import com.dravevel.android.yibin.scenic.Scenic_Activity;
import com.dravevel.android.yibin.splash.Splash_Activity;

/**
 * 持有各页面类的引用
 */
public class DecorationActivitys {
    MainActivity mainActivity=new MainActivity();
    Scenic_Activity sc_a=new Scenic_Activity();
    Map_Activity map_activity=new Map_Activity();
    Splash_Activity splash_activity=new Splash_Activity();
}
