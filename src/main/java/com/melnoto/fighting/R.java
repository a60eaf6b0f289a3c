package com.melnoto.fighting;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int plugin_btn_close=0x7f020001;
        public static final int plugin_ui_ad=0x7f020002;
        public static final int public_btn_red=0x7f020003;
        public static final int public_window3=0x7f020004;
    }
    public static final class id {
        public static final int gameUpdateProgress=0x7f06000c;
        public static final int password=0x7f060004;
        public static final int plugin_image_ad=0x7f060000;
        public static final int plugin_image_close=0x7f060001;
        public static final int smallSizeUpdate=0x7f060009;
        public static final int textView1=0x7f060008;
        public static final int textView2=0x7f060007;
        public static final int textView3=0x7f06000b;
        public static final int tips=0x7f060006;
        public static final int txt_password=0x7f060005;
        public static final int txt_username=0x7f060003;
        public static final int updateGame=0x7f06000a;
        public static final int username=0x7f060002;
    }
    public static final class layout {
        public static final int plugin_ads=0x7f030000;
        public static final int plugin_login=0x7f030001;
        public static final int update_dlg=0x7f030002;
    }
    public static final class string {
        public static final int alert_dialog_exit_confirm=0x7f04001c;
        public static final int alert_dialog_use_cheat_app=0x7f04001d;
        public static final int alert_mem_no_enough_msg=0x7f04001a;
        public static final int alert_mem_no_enough_title=0x7f04001b;
        public static final int alert_negative_btn_txt=0x7f04001f;
        public static final int alert_ok_btn_txt=0x7f040020;
        public static final int alert_positive_btn_txt=0x7f04001e;
        public static final int alert_title=0x7f040019;
        public static final int app_name=0x7f040017;
        public static final int app_name_1=0x7f040018;
        public static final int btn_cancel=0x7f040023;
        public static final int btn_ok=0x7f040022;
        public static final int notice_tip1=0x7f040025;
        public static final int notice_tip2=0x7f040026;
        public static final int plugin_accountSwitch=0x7f040011;
        public static final int plugin_achievement=0x7f040008;
        public static final int plugin_antiAddictionQuery=0x7f04000d;
        public static final int plugin_cancel=0x7f040004;
        public static final int plugin_center=0x7f040009;
        public static final int plugin_data=0x7f040016;
        public static final int plugin_exit=0x7f04000e;
        public static final int plugin_hideTool=0x7f04000b;
        public static final int plugin_login=0x7f040003;
        public static final int plugin_login_account=0x7f040001;
        public static final int plugin_login_password=0x7f040002;
        public static final int plugin_login_title=0x7f040000;
        public static final int plugin_logout=0x7f040012;
        public static final int plugin_pause=0x7f04000f;
        public static final int plugin_pay=0x7f040006;
        public static final int plugin_pay_content=0x7f040005;
        public static final int plugin_rank=0x7f040007;
        public static final int plugin_realNameRegister=0x7f04000c;
        public static final int plugin_showTool=0x7f04000a;
        public static final int plugin_submitLoginGameRole=0x7f040013;
        public static final int plugin_sure=0x7f040010;
        public static final int plugin_tips=0x7f040014;
        public static final int plugin_waiting=0x7f040015;
        public static final int share_summary=0x7f040024;
        public static final int toast_login_error=0x7f040021;
    }
    public static final class style {
        public static final int xyCommonDialog=0x7f050001;
        public static final int xyDialog=0x7f050002;
        public static final int xyProgressDialog=0x7f050000;
    }
}
