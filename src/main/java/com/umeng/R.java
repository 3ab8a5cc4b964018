package com.umeng;

public final class R {
	private R() {
	}
	
	
	public static final class drawable {
		
		public static final int umeng_socialize_back_icon = 2131231045;
		public static final int umeng_socialize_btn_bg = 2131231046;
		public static final int umeng_socialize_copy = 2131231047;
		public static final int umeng_socialize_copyurl = 2131231048;
		public static final int umeng_socialize_delete = 2131231049;
		public static final int umeng_socialize_edit_bg = 2131231050;
		public static final int umeng_socialize_menu_default = 2131231052;
		public static final int umeng_socialize_more = 2131231053;
		public static final int umeng_socialize_share_music = 2131231056;
		public static final int umeng_socialize_share_video = 2131231057;
		public static final int umeng_socialize_share_web = 2131231058;
		
		private drawable() {
		}
	}
	
	
	
	public static final class id {
		
		public static final int progress_bar_parent = 2131297009;
		
		public static final int root = 2131297041;
		
		public static final int socialize_image_view = 2131297128;
		public static final int socialize_text_view = 2131297129;
		
		public static final int umeng_back = 2131297365;
		public static final int umeng_del = 2131297366;
		public static final int umeng_image_edge = 2131297367;
		public static final int umeng_share_btn = 2131297368;
		public static final int umeng_share_icon = 2131297369;
		public static final int umeng_socialize_follow = 2131297370;
		public static final int umeng_socialize_follow_check = 2131297371;
		public static final int umeng_socialize_share_bottom_area = 2131297372;
		public static final int umeng_socialize_share_edittext = 2131297373;
		public static final int umeng_socialize_share_titlebar = 2131297374;
		public static final int umeng_socialize_share_word_num = 2131297375;
		public static final int umeng_socialize_titlebar = 2131297376;
		public static final int umeng_title = 2131297377;
		public static final int umeng_web_title = 2131297378;
		public static final int webView = 2131297415;
		
		private id() {
		}
	}
	
	public static final class layout {
		
		public static final int socialize_share_menu_item = 2131493189;
		public static final int umeng_socialize_oauth_dialog = 2131493215;
		public static final int umeng_socialize_share = 2131493216;
		
		private layout() {
		}
	}
	
	public static final class string {
		
		public static final int app_name = 2131755079;
		
		public static final int umeng_socialize_sharetodouban = 2131755487;
		public static final int umeng_socialize_sharetolinkin = 2131755488;
		public static final int umeng_socialize_sharetorenren = 2131755489;
		public static final int umeng_socialize_sharetosina = 2131755490;
		public static final int umeng_socialize_sharetotencent = 2131755491;
		public static final int umeng_socialize_sharetotwitter = 2131755492;
		
		private string() {
		}
	}
	
	
	public static final class style {
		
		public static final int Theme_UMDefault = 2131821035;
		public static final int umeng_socialize_popup_dialog = 2131821302;
		
		private style() {
		}
	}
	
}
