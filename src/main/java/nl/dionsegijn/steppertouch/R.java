package nl.dionsegijn.steppertouch;

public final class R {
    public static final class attr {
        public static final int font = 2130903221;
        public static final int fontProviderAuthority = 2130903223;
        public static final int fontProviderCerts = 2130903224;
        public static final int fontProviderFetchStrategy = 2130903225;
        public static final int fontProviderFetchTimeout = 2130903226;
        public static final int fontProviderPackage = 2130903227;
        public static final int fontProviderQuery = 2130903228;
        public static final int fontStyle = 2130903229;
        public static final int fontWeight = 2130903230;
        public static final int stepperActionsColor = 2130903460;
        public static final int stepperActionsDisabledColor = 2130903461;
        public static final int stepperBackgroundColor = 2130903462;
        public static final int stepperButtonColor = 2130903463;
        public static final int stepperTextColor = 2130903464;
        public static final int stepperTextSize = 2130903465;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034216;
        public static final int notification_icon_bg_color = 2131034217;
        public static final int ripple_material_light = 2131034230;
        public static final int secondary_text_default_material_light = 2131034232;
        public static final int stepper_actions = 2131034237;
        public static final int stepper_actions_blue = 2131034238;
        public static final int stepper_actions_disabled = 2131034239;
        public static final int stepper_background = 2131034240;
        public static final int stepper_background_blue = 2131034241;
        public static final int stepper_button = 2131034242;
        public static final int stepper_text = 2131034243;
        public static final int stepper_text_blue = 2131034244;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099735;
        public static final int compat_button_inset_vertical_material = 2131099736;
        public static final int compat_button_padding_horizontal_material = 2131099737;
        public static final int compat_button_padding_vertical_material = 2131099738;
        public static final int compat_control_corner_material = 2131099739;
        public static final int notification_action_icon_size = 2131099803;
        public static final int notification_action_text_size = 2131099804;
        public static final int notification_big_circle_margin = 2131099805;
        public static final int notification_content_margin_start = 2131099806;
        public static final int notification_large_icon_height = 2131099807;
        public static final int notification_large_icon_width = 2131099808;
        public static final int notification_main_column_padding_top = 2131099809;
        public static final int notification_media_narrow_margin = 2131099810;
        public static final int notification_right_icon_size = 2131099811;
        public static final int notification_right_side_padding_top = 2131099812;
        public static final int notification_small_icon_background_padding = 2131099813;
        public static final int notification_small_icon_size_as_large = 2131099814;
        public static final int notification_subtext_size = 2131099815;
        public static final int notification_top_pad = 2131099816;
        public static final int notification_top_pad_large_text = 2131099817;
        public static final int st_textsize = 2131099821;
    }

    public static final class drawable {
        public static final int ic_github = 2131165310;
        public static final int notification_action_background = 2131165326;
        public static final int notification_bg = 2131165327;
        public static final int notification_bg_low = 2131165328;
        public static final int notification_bg_low_normal = 2131165329;
        public static final int notification_bg_low_pressed = 2131165330;
        public static final int notification_bg_normal = 2131165331;
        public static final int notification_bg_normal_pressed = 2131165332;
        public static final int notification_icon_background = 2131165333;
        public static final int notification_template_icon_bg = 2131165334;
        public static final int notification_template_icon_low_bg = 2131165335;
        public static final int notification_tile_bg = 2131165336;
        public static final int notify_panel_notification_icon_bg = 2131165337;
    }

    public static final class id {
        public static final int action_container = 2131230750;
        public static final int action_divider = 2131230752;
        public static final int action_image = 2131230753;
        public static final int action_text = 2131230760;
        public static final int actions = 2131230761;
        public static final int async = 2131230782;
        public static final int blocking = 2131230788;
        public static final int chronometer = 2131230804;
        public static final int forever = 2131230873;
        public static final int icon = 2131230886;
        public static final int icon_group = 2131230887;
        public static final int info = 2131230896;
        public static final int italic = 2131230897;
        public static final int line1 = 2131230917;
        public static final int line3 = 2131230918;
        public static final int normal = 2131230950;
        public static final int notification_background = 2131230951;
        public static final int notification_main_column = 2131230952;
        public static final int notification_main_column_container = 2131230953;
        public static final int right_icon = 2131230972;
        public static final int right_side = 2131230973;
        public static final int text = 2131231046;
        public static final int text2 = 2131231047;
        public static final int time = 2131231068;
        public static final int title = 2131231069;
        public static final int viewTextStepperCount = 2131231091;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296269;
    }

    public static final class layout {
        public static final int notification_action = 2131361856;
        public static final int notification_action_tombstone = 2131361857;
        public static final int notification_template_custom_big = 2131361864;
        public static final int notification_template_icon_group = 2131361865;
        public static final int notification_template_part_chronometer = 2131361869;
        public static final int notification_template_part_time = 2131361870;
        public static final int view_step_counter = 2131361889;
    }

    public static final class string {
        public static final int app_name = 2131558439;
        public static final int status_bar_notification_info_overflow = 2131560821;
        public static final int github_repo = 2131558665;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624218;
        public static final int TextAppearance_Compat_Notification_Info = 2131624219;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624221;
        public static final int TextAppearance_Compat_Notification_Time = 2131624224;
        public static final int TextAppearance_Compat_Notification_Title = 2131624226;
        public static final int Widget_Compat_NotificationActionContainer = 2131624347;
        public static final int Widget_Compat_NotificationActionText = 2131624348;
    }

    public static final class styleable {
        public static final int[] FontFamily;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int[] StepperTouch;
        public static final int StepperTouch_stepperActionsColor = 0;
        public static final int StepperTouch_stepperActionsDisabledColor = 1;
        public static final int StepperTouch_stepperBackgroundColor = 2;
        public static final int StepperTouch_stepperButtonColor = 3;
        public static final int StepperTouch_stepperTextColor = 4;
        public static final int StepperTouch_stepperTextSize = 5;

        static {
            FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
            StepperTouch = new int[]{R.attr.stepperActionsColor, R.attr.stepperActionsDisabledColor, R.attr.stepperBackgroundColor, R.attr.stepperButtonColor, R.attr.stepperTextColor, R.attr.stepperTextSize};
        }
    }
}
