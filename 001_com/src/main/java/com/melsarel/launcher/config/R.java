package com.melsarel.launcher.config;

public final class R {
    public static final class array {
        public static final int recommended=0x7f09002f;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02021a;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class id {
        public static final int action_settings=0x7f0d043c;
    }
    public static final class integer {
        public static final int config_defaultScreen=0x7f0c0003;
        public static final int config_desk_rows=0x7f0c0002;
        public static final int config_desktopScreens=0x7f0c0000;
        public static final int default_screen_index=0x7f0c0001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030007;
    }
    public static final class menu {
        public static final int main=0x7f0f0005;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f08018b;
        public static final int config_main_dock_style=0x7f08030e;
        public static final int hello_world=0x7f080002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0002;
    }
}
