/*
 * Constant names of Android resources, kept as strings so resources can be found by name at
 * runtime rather than through generated resource fields. The interface has no methods: each field
 * is implicitly public, static and final, and each value is a compile-time constant, so any class
 * that uses one gets a copy of the value when it is compiled and must be recompiled after a value
 * changes. The prefix of each identifier suggests the resource kind (id, layout, style, drawable,
 * anim, color, string, styleable). The lookup code must use the matching kind for each name, or
 * the name will not resolve.
 */
package szxx.sdk.ui;

/* Names of resources that are looked up by name at runtime. */
public interface ResourceDomain {
    String id_dialog_pay_layout_paylayout2 = "dialog_pay_layout_paylayout2";
    String id_njbankdialog_error_layout_linearlayout = "njbankdialog_error_layout_linearlayout";
    /**
     * The identifier and the value differ here, so search by the value "ErrorDialogStyle" when
     * tracing this style through the resources.
     */
    String style_errorTodoDialogStyle = "ErrorDialogStyle";
    String id_njbankdialog_pswd_layout_paying_complete = "njbankdialog_pswd_layout_paying_complete";
    String drawable_njbankdrawable_statusbar_background = "njbankdrawable_statusbar_background";
    String id_njbankdialog_select_date_layout_wheel1 = "njbankdialog_select_date_layout_wheel1";
    String id_gif1 = "gif1";
    /**
     * The value matches the layout name used by layout_dialog_progress_view_layout and
     * njbankdialog_progress_view_layout_view. Editing one of these three constants does not update
     * the other two.
     */
    String id_njbankdialog_progress_view_layout_linearlayout = "njbankdialog_progress_view_layout";
    String id_dialog_open_account_layout_cancel = "dialog_open_account_layout_cancel";
    String id_njbankdialog_select_date_layout_enddatetitle = "njbankdialog_select_date_layout_enddatetitle";
    String color_color_ff0000 = "color_ff0000";
    String anim_translate_dialoglayout2_out2 = "njbanktranslate_dialoglayout2_out2";
    String layout_dialog_error_layout = "njbankdialog_error_layout";
    String style_ActTheme = "ActTheme";
    /**
     * This and the other GifView entries have no kind prefix in their identifiers. Their values
     * follow the styleable convention of a styleable name plus an underscore and an attribute
     * name, as in GifView_gif.
     */
    String GifView_paused = "GifView_paused";
    String style_loadingDialogStyle = "loadingDialogStyle";
    String id_dialog_pay_layout_back = "dialog_pay_layout_back";
    String id_njbankdialog_select_date_layout_enter = "njbankdialog_select_date_layout_enter";
    String drawable_njbankdialog_progress_view_bg = "njbankdialog_progress_view_bg";
    /**
     * This value begins with a different prefix from the neighbouring layout names. A resource
     * with exactly this name must exist for the lookup to succeed.
     */
    String layout_dialog_pay_timeout_layout = "sxbankdialog_pay_timeout_layout";
    String id_njbankdialog_error_layout_cancelbtn = "njbankdialog_error_layout_cancelbtn";
    String drawable_njbank_pay_faild = "njbank_pay_faild";
    /**
     * Unlike most values here, this one includes a file extension, so any consumer receives the
     * full file name "njbank_loading.9.png" rather than a bare resource name.
     */
    String drawable_loading_bg = "njbank_loading.9.png";
    String id_dialog_pay_layout_paybtn = "dialog_pay_layout_paybtn";
    String id_njbankdialog_select_date_layout_enddatetv = "njbankdialog_select_date_layout_enddatetv";
    String style_BottomDialog_Animation = "BottomDialog_Animation";
    String id_dialog_pay_layout_accress_amount = "dialog_pay_layout_accress_amount";
    String id_dialog_pay_layout_account_amount = "dialog_pay_layout_account_amount";
    String id_dialog_pay_layout_pyeenametv = "dialog_pay_layout_pyeenametv";
    String id_njbankdialog_select_date_layout_wheel3 = "njbankdialog_select_date_layout_wheel3";
    String id_njbankdialog_error_layout_title = "njbankdialog_error_layout_title";
    String GifView_gif = "GifView_gif";
    String id_njbankdialog_pswd_layout_paying_progress = "njbankdialog_pswd_layout_paying_progress";
    String string_verify_success = "verify_success";
    String layout_dialog_pswd_layout = "njbankdialog_pswd_layout";
    String layout_dialog_open_account_layout = "njbankdialog_open_account_layout";
    String anim_translate_dialoglayout1_out = "njbanktranslate_dialoglayout1_out";
    String layout_dialog_errortodo_layout = "njbankdialog_errortodo_layout";
    String string_appid = "appid";
    String layout_dialog_progress_view_layout = "njbankdialog_progress_view_layout";
    String id_dialog_pay_layout_paylayout1 = "dialog_pay_layout_paylayout1";
    String id_dialog_pay_layout_full = "dialog_pay_layout_full";
    String id_njbankdialog_progress_view_layout_progressbar = "njbankdialog_progress_view_layout_progressbar";
    /**
     * This value also includes the ".png" extension, so code that reads it gets the file name with
     * its suffix.
     */
    String drawable_closeIcon = "closeIcon.png";
    String id_njbankdialog_select_date_layout_cancel = "njbankdialog_select_date_layout_cancel";
    String id_dialog_pay_layout_timeout_txnamt = "dialog_pay_layout_timeout_txnamt";
    String id_dialog_pay_layout_cancel = "dialog_pay_layout_cancel";
    String id_dialog_pay_layout_timeout_submit = "dialog_pay_layout_timeout_submit";
    String id_njbankdialog_select_date_layout_startlinear = "njbankdialog_select_date_layout_startlinear";
    String id_dialog_open_account_layout_enter = "dialog_open_account_layout_enter";
    String anim_translate_dialoglayout2_in = "njbanktranslate_dialoglayout2_in";
    String anim_translate_dialoglayout2_out = "njbanktranslate_dialoglayout2_out";
    String id_sxbank_loading = "sxbank_loading";
    String id_dialog_open_account_layout_alerttxt = "dialog_open_account_layout_alerttxt";
    String id_njbankdialog_error_layout_enterbtn = "njbankdialog_error_layout_enterbtn";
    String id_njbankdialog_pswd_layout_paying_layout = "njbankdialog_pswd_layout_paying_layout";
    String id_dialog_pay_layout_password = "dialog_pay_layout_password";
    String CustomTheme_gifViewStyle = "CustomTheme_gifViewStyle";
    String id_dialog_pay_layout_pricetv = "dialog_pay_layout_pricetv";
    /**
     * This is the styleable group name. The PayPsdInputView_* constants that follow name its
     * attributes by the group name, an underscore and the attribute name, for example
     * PayPsdInputView_maxCount.
     */
    String styleable_PayPsdInputView = "PayPsdInputView";
    String id_njbankdialog_select_date_layout_endlinear = "njbankdialog_select_date_layout_endlinear";
    String anim_translate_dialoglayout1_in = "njbanktranslate_dialoglayout1_in";
    String layout_dialog_select_date_layout = "njbankdialog_select_date_layout";
    String drawable_wheel_bg = "njbankwheel_bg";
    String GifView = "GifView";
    String style_BottomDialog = "BottomDialog";
    String drawable_wheel_val = "njbankwheel_val";
    String id_njbankdialog_select_date_layout_startdatetitle = "njbankdialog_select_date_layout_startdatetitle";
    String id_njbankdialog_pswd_layout_paying_paytv = "njbankdialog_pswd_layout_paying_paytv";
    String color_province_line_border = "province_line_border";
    /**
     * This is an attribute entry of the PayPsdInputView group. Renaming the group requires
     * renaming every entry in it as well.
     */
    String styleable_PayPsdInputView_rectAngle = "PayPsdInputView_rectAngle";
    String id_njbankdialog_pswd_layout_forgetpswdtv = "njbankdialog_pswd_layout_forgetpswdtv";
    String id_njbankdialog_progress_view_layout_text = "njbankdialog_progress_view_layout_text";
    String color_color_000000 = "color_000000";
    String id_njbankdialog_select_date_layout_startdatetv = "njbankdialog_select_date_layout_startdatetv";
    String id_njbankdialog_select_date_layout_wheel2 = "njbankdialog_select_date_layout_wheel2";
    String Widget_GifView = "Widget_GifView";
    /**
     * The value is the same as id_sxbank_loading, so one name is used both as a view id and as a
     * drawable. The two resolve separately only because each lookup names its own kind.
     */
    String drawalbel_loading = "sxbank_loading";
    String styleable_PayPsdInputView_divideLineWidth = "PayPsdInputView_divideLineWidth";
    String styleable_PayPsdInputView_psdType = "PayPsdInputView_psdType";
    String layout_dialog_pay_layout = "njbankdialog_pay_layout";
    /**
     * This constant repeats the value of layout_dialog_progress_view_layout and has no kind prefix
     * in its identifier.
     */
    String njbankdialog_progress_view_layout_view = "njbankdialog_progress_view_layout";
    String styleable_PayPsdInputView_divideLineColor = "PayPsdInputView_divideLineColor";
    String styleable_PayPsdInputView_radius = "PayPsdInputView_radius";
    String styleable_PayPsdInputView_maxCount = "PayPsdInputView_maxCount";
    String color_color_ffffff = "color_ffffff";
    String styleable_PayPsdInputView_focusedColor = "PayPsdInputView_focusedColor";
    String styleable_PayPsdInputView_circleColor = "PayPsdInputView_circleColor";
    String styleable_PayPsdInputView_bottomLineColor = "PayPsdInputView_bottomLineColor";
    /**
     * This constant and string_appid name string resources, so their values are read from
     * resources at runtime rather than fixed in code.
     */
    String string_channelid = "channelid";

}
