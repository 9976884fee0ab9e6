/*
 * Builds the app's "more" screen, where onClick sends each button id to one action. The actions
 * open the description, visitor-centre article, guide, feedback or settings pages, open a web
 * alarm page, place a phone call, run an update check, or open a confirm dialog. Clear-cache and
 * exit both go through showDialog, which keeps the dialog in a shared field. The exit dialog's
 * sure button re-enters onClick with its own view, so the btn_dialog_sure case finishes the exit.
 * onResume records this screen's id as the current activity in InitMainApplication.
 */
package com.dravevel.android.yibin.more;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.dravevel.ylh.frame.WebActivity;

import com.dravevel.android.helps_gdmap.HelpMaps;
import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.advice.Advice_Activity;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.common.UIHelper;
import com.dravevel.android.yibin.description.Description_Activity;
import com.dravevel.android.yibin.guideinfo.Guideinfo_Activity;
import com.dravevel.android.yibin.setting.Setting_Activity;

import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class More_Activity extends BaseActivity implements View.OnClickListener{
    /**
     * Full class name used as this screen's id: onResume stores it as the current activity and
     * passes its HelpUtils.getSfromI value to clearSocketcount.
     */
    private String AID = "com.dravevel.android.yibin.more.More_Activity";
    private static String activityname = "更多页面";
    private static String params = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.more_activity);
        HelpMaps.setlntlat("",null);
        params = PhoneUtils.getIntentParams(getIntent());
        doInit();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only on creation, so the current-activity marker
        // points here again after another screen closes.
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        InitMainApplication.nowactivity = AID;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //初始化
    private void doInit(){
        setZTitle(R.string.main_menu_more);
        setMenuIcon(0);
        hideBack();
    }
    /**
     * Last dialog built by showDialog; the cancel listener and the btn_dialog_cancel case dismiss
     * through this field, so only one dialog is tracked at a time.
     */
    private AlertDialog dialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_more_viewDescription://查看简介
                PageHelper.startActivity(this, new Description_Activity());
                break;
            case R.id.btn_more_travelhelp://游客中心
                Bundle agentBundle = new Bundle();
                // Fixed key handed to Article_Activity inside its bundle under "params".
                agentBundle.putString("params", "c26beab66f5f41ddb801db8dd7d21f5b");

                PageHelper.startActivity(this,new Article_Activity(),agentBundle);

                break;
            case R.id.btn_more_guide://旅游指南

                PageHelper.startActivity(this,new Guideinfo_Activity());

                break;
            case R.id.btn_more_waring://一键报警

                // The alarm page only opens once a fix exists. "0.0,0.0", what HelpMaps gives
                // before any fix, counts as "no location yet".
                if(!HelpMaps.getLastlatlng().equals("0.0,0.0")){
                    Bundle newsintent=new Bundle();
                    newsintent.putString("htmlUrl", "http://app.tourism-portal.example/ybwarning.aspx");
                    newsintent.putString("title", "一键报警");
                    PhoneUtils.hrefActivity(this,new WebActivity(),newsintent,0);
                }else{
                    ShowToast.showText("暂未获取到经纬度信息，请稍后再试！");
                }
                break;
            case R.id.btn_more_complaint://投诉举报
                // The number comes from the app-wide STATICMAP; when HelpUtils.isnotNull rejects
                // it, an alert shows instead of a call.
                String complaintPhone = (String) InitMainApplication.STATICMAP.get("complaintPhone");
                if(HelpUtils.isnotNull(complaintPhone)) {
                    PhoneUtils.justCall(this, complaintPhone);
                } else {
                    PhoneUtils.alert("暂无投诉电话");
                }
                break;
            case R.id.btn_more_advice://意见反馈
                PageHelper.startActivity(this, new Advice_Activity());
                break;
            case R.id.btn_more_clearcache://清空缓存
                // typeId 2 marks the clear-cache dialog; any value other than 1 takes the
                // clear-cache branch of the sure listener in showDialog.
                showDialog("清空缓存，数据将全部重新加载\n确认清空吗?", 2);
                break;
            case R.id.btn_more_system_setting://设置
                PageHelper.startActivity(this,new Setting_Activity());
                break;
            case R.id.btn_more_system_update://版本更新
                PhoneUtils.checkUpdate(0);
                break;
            case R.id.btn_more_exit:
                // typeId 1 marks the exit dialog, whose sure button ends in the btn_dialog_sure
                // case below.
                showDialog("真的要退出了吗?", 1);
                break;
            case R.id.z_main_btn_top_menu://显示菜单
                UIHelper.showPopupWindow(this, this.findViewById(R.id.z_main_btn_top_menu));
                break;
            case R.id.btn_dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_dialog_sure:
                // The exit dialog's sure button comes here: caches are cleared first when the
                // "is_exit_clear" setting (setting slot 1) is on.
                if(SpFile.getBoolean("is_exit_clear")) {
                    PhoneUtils.clearCaches(0);
                }
                PhoneUtils.closeApp();
                break;
            default:
                break;
        }
    }
    /**
     * Builds and shows a confirm dialog with the dialog_exit layout, and tags it by typeId so the
     * sure button knows whether to exit or to clear caches.
     */
    private void showDialog(String description,int typeId){
        dialog = new AlertDialog.Builder(this).create();
        // show() runs before window.setContentView so the custom layout replaces the dialog's
        // built content; the title, text and buttons are then found in that layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_exit);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
        tvTitle.setText("温馨提示");
        TextView tvDescription = (TextView) window.findViewById(R.id.tv_dialog_description);
        Button btnCancel = (Button) window.findViewById(R.id.btn_dialog_cancel);
        Button btnSure = (Button) window.findViewById(R.id.btn_dialog_sure);
        tvDescription.setText(description);
        // Cancel only dismisses; no cache or app state changes.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit dismisses and then goes on to the btn_dialog_sure case of onClick, which
                // closes the app. Clear cache runs first and then dismisses.
                if(typeId == 1){
                    dialog.dismiss();
                    //结束程序
                    More_Activity.this.onClick(view);
                }else{
                    PhoneUtils.clearCaches(0);
                    dialog.dismiss();

                }
            }
        });
    }
}
