package com.umeng;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int umeng_socialize_back_icon = 0x7f08041a;
    public static final int umeng_socialize_btn_bg = 0x7f08041c;
    public static final int umeng_socialize_copy = 0x7f08041d;
    public static final int umeng_socialize_copyurl = 0x7f08041e;
    public static final int umeng_socialize_delete = 0x7f08041f;
    public static final int umeng_socialize_edit_bg = 0x7f080421;
    public static final int umeng_socialize_menu_default = 0x7f080424;
    public static final int umeng_socialize_more = 0x7f080425;
    public static final int umeng_socialize_share_music = 0x7f080429;
    public static final int umeng_socialize_share_video = 0x7f08042a;
    public static final int umeng_socialize_share_web = 0x7f08042b;

    private drawable() {}
  }
  public static final class id {
    public static final int progress_bar_parent = 0x7f0a04fa;
    public static final int root = 0x7f0a0566;
    public static final int socialize_image_view = 0x7f0a05d1;
    public static final int socialize_text_view = 0x7f0a05d2;
    public static final int umeng_back = 0x7f0a0787;
    public static final int umeng_del = 0x7f0a0788;
    public static final int umeng_image_edge = 0x7f0a0789;
    public static final int umeng_share_btn = 0x7f0a078a;
    public static final int umeng_share_icon = 0x7f0a078b;
    public static final int umeng_socialize_follow = 0x7f0a078c;
    public static final int umeng_socialize_follow_check = 0x7f0a078d;
    public static final int umeng_socialize_share_bottom_area = 0x7f0a078e;
    public static final int umeng_socialize_share_edittext = 0x7f0a078f;
    public static final int umeng_socialize_share_titlebar = 0x7f0a0790;
    public static final int umeng_socialize_share_word_num = 0x7f0a0791;
    public static final int umeng_socialize_titlebar = 0x7f0a0792;
    public static final int umeng_title = 0x7f0a0793;
    public static final int umeng_web_title = 0x7f0a0797;
    public static final int webView = 0x7f0a07ff;

    private id() {}
  }
  public static final class layout {
    public static final int socialize_share_menu_item = 0x7f0d01fc;
    public static final int umeng_socialize_oauth_dialog = 0x7f0d0231;
    public static final int umeng_socialize_share = 0x7f0d0232;

    private layout() {}
  }
  public static final class string {
    public static final int app_name = 0x7f120049;
    public static final int umeng_socialize_sharetodouban = 0x7f12018e;
    public static final int umeng_socialize_sharetolinkin = 0x7f12018f;
    public static final int umeng_socialize_sharetorenren = 0x7f120190;
    public static final int umeng_socialize_sharetosina = 0x7f120191;
    public static final int umeng_socialize_sharetotencent = 0x7f120192;
    public static final int umeng_socialize_sharetotwitter = 0x7f120193;

    private string() {}
  }
  public static final class style {
    public static final int Theme_UMDefault = 0x7f130233;
    public static final int umeng_socialize_popup_dialog = 0x7f130357;

    private style() {}
  }
}
