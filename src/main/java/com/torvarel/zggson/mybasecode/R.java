package com.torvarel.zggson.mybasecode;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int black=0x7f070005;
        public static final int gray_3=0x7f070006;
        public static final int gray_c=0x7f070007;
        public static final int main_color=0x7f070008;
        public static final int money_color=0x7f070009;
        public static final int white=0x7f070004;
        public static final int young_color=0x7f07000a;
    }
    public static final class dimen {
        public static final int layout_size=0x7f080005;
        public static final int margin=0x7f080006;
        public static final int margin_10=0x7f080009;
        public static final int margin_16=0x7f080007;
        public static final int margin_20=0x7f080008;
        public static final int padding_20=0x7f08000c;
        public static final int padding_left=0x7f08000a;
        public static final int padding_right=0x7f08000b;
        public static final int text_size_12=0x7f08000d;
        public static final int text_size_14=0x7f08000e;
        public static final int text_size_16=0x7f08000f;
        public static final int text_size_18=0x7f080010;
        public static final int text_size_20=0x7f080011;
        public static final int text_size_24=0x7f080012;
        public static final int text_size_28=0x7f080013;
    }
    public static final class drawable {
        public static final int calendar_next=0x7f02000a;
        public static final int calendar_previous=0x7f02000b;
        public static final int checkbox_off=0x7f02000f;
        public static final int checkbox_on=0x7f020010;
        public static final int checkswitch_bottom=0x7f020011;
        public static final int checkswitch_btn_pressed=0x7f020012;
        public static final int checkswitch_btn_unpressed=0x7f020013;
        public static final int checkswitch_frame=0x7f020014;
        public static final int checkswitch_mask=0x7f020015;
        public static final int cup_bronze=0x7f020017;
        public static final int cup_gold=0x7f020018;
        public static final int cup_silver=0x7f020019;
        public static final int datebg=0x7f02001a;
        public static final int delete=0x7f02001b;
        public static final int ic_launcher=0x7f020025;
        public static final int left=0x7f020033;
        public static final int right=0x7f020045;
        public static final int round_button=0x7f020046;
        public static final int round_button_moneycolor_s=0x7f020047;
        public static final int text_bg=0x7f020056;
    }
    public static final class id {
        public static final int Vdining_title=0x7f09006c;
        public static final int button1=0x7f090060;
        public static final int calendar=0x7f09005d;
        public static final int calendarCenter=0x7f09005a;
        public static final int calendarLeft=0x7f09005b;
        public static final int calendarRight=0x7f09005c;
        public static final int editText1=0x7f09005f;
        public static final int etCon=0x7f09006d;
        public static final int handlePersonDiv=0x7f090058;
        public static final int img=0x7f090074;
        public static final int layout_calendar=0x7f090059;
        public static final int noShowNextCheckBox=0x7f090075;
        public static final int ok_cancel_con=0x7f09006e;
        public static final int ok_cancel_no=0x7f09006f;
        public static final int ok_cancel_yes=0x7f090070;
        public static final int pvMonth=0x7f090073;
        public static final int pvPlan=0x7f090071;
        public static final int pvYear=0x7f090072;
        public static final int textview=0x7f09005e;
        public static final int verify_box=0x7f09006b;
    }
    public static final class layout {
        public static final int date_pop=0x7f03000e;
        public static final int dialog=0x7f03000f;
        public static final int ok_cancel_edit_panel=0x7f030017;
        public static final int ok_cancel_panel=0x7f030018;
        public static final int ok_cancel_plan_list=0x7f030019;
        public static final int ok_datetime_panel=0x7f03001a;
        public static final int ok_img_panel=0x7f03001b;
        public static final int ok_panel=0x7f03001c;
        public static final int ok_panel_first=0x7f03001d;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int btn_cancel=0x7f06000d;
        public static final int btn_ok=0x7f06000e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0004;
        public static final int AppTheme=0x7f0a0005;
        public static final int dialog=0x7f0a000a;
        public static final int height_match=0x7f0a0007;
        public static final int layout_math=0x7f0a0009;
        public static final int layout_wrap=0x7f0a0006;
        public static final int main_bar_text_style=0x7f0a000c;
        public static final int white_border=0x7f0a000b;
        public static final int width_match=0x7f0a0008;
    }
}
