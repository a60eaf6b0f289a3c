package com.melnoto.r;

import com.melnoto.fighting.Anysdk;

public final class R {
    public static final Class<?> activityClass = Anysdk.class;
    public static final class attr {
    }
    public static final class drawable {
        public static final int battle_yuanbao=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int loading=0x7f020002;
        public static final int public_btn_red=0x7f020003;
        public static final int public_window3=0x7f020004;
        public static final int sample_yuanbao=0x7f020005;
    }
    public static final class id {
        public static final int gameUpdateProgress=0x7f060005;
        public static final int smallSizeUpdate=0x7f060002;
        public static final int textView1=0x7f060001;
        public static final int textView2=0x7f060000;
        public static final int textView3=0x7f060004;
        public static final int updateGame=0x7f060003;
    }
    public static final class layout {
        public static final int update_dlg=0x7f030000;
    }
    public static final class string {
        public static final int alert_dialog_exit_confirm=0x7f040005;
        public static final int alert_dialog_use_cheat_app=0x7f040006;
        public static final int alert_mem_no_enough_msg=0x7f040003;
        public static final int alert_mem_no_enough_title=0x7f040004;
        public static final int alert_negative_btn_txt=0x7f040008;
        public static final int alert_ok_btn_txt=0x7f040009;
        public static final int alert_positive_btn_txt=0x7f040007;
        public static final int alert_title=0x7f040002;
        public static final int app_name=0x7f040000;
        public static final int app_name_1=0x7f040001;
        public static final int btn_cancel=0x7f04000c;
        public static final int btn_ok=0x7f04000b;
        public static final int channel_1=0x7f040010;
        public static final int channel_2=0x7f040011;
        public static final int channel_3=0x7f040012;
        public static final int channel_4=0x7f040013;
        public static final int channel_5=0x7f040014;
        public static final int channel_6=0x7f040015;
        public static final int notice_tip1=0x7f04000e;
        public static final int notice_tip2=0x7f04000f;
        public static final int share_summary=0x7f04000d;
        public static final int toast_login_error=0x7f04000a;
    }
    public static final class style {
        public static final int xyCommonDialog=0x7f050001;
        public static final int xyDialog=0x7f050002;
        public static final int xyProgressDialog=0x7f050000;
    }
}
