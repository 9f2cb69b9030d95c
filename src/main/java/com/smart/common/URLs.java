/*
 * Central table of the string constants the app uses to reach its server and a few outside web
 * pages. Most endpoints append a script name to URL_API_HOST, which joins the plain HTTP scheme,
 * HOST and the API directory. The wap pages are built from HOST directly, and the outside sites
 * are written out in full. Several constants end in a parameter name and "=", so callers append
 * the value straight after them. Every String here is a compile-time constant, so the compiler
 * copies the value into the classes that use it, and those classes must be recompiled when a value
 * changes.
 */
package com.smart.common;

import java.io.Serializable;

/**
 * Only static members are declared, so a serialized instance carries no URL values.
 */
public class URLs implements Serializable {

	private static final long serialVersionUID = -8891034963664578641L;

	public static final String HTTP = "http://";

	public static final String HTTPS = "https://";

	/**
	 * Holds the host name with no scheme and no slashes. Every in-host path below supplies its own
	 * leading "/", so changing HOST moves all of those endpoints at once.
	 */
	public static final String HOST = "www.county-media.example";

	/**
	 * Ends with a slash, so each endpoint appends a bare script name. For example, "index.php"
	 * gives HTTP + HOST + "/do/myapi/index.php".
	 */
	private final static String URL_API_HOST = HTTP + HOST + "/do/myapi/";

	// 接口路径
	private static final String URL_API_PATH = "/do/myapi/";

	// 爆料分享
	public static final String BAOLIAO_SHARE = HTTP + HOST
			+ "/wap/showplay_revelations.php?id=";

	// 爆料点击数
	public static final String BAOLIAO_SETHIT = HTTP + HOST
			+ "/do/myapi/baoliao_hits.php";

	// app启动页面
	public static final String URL_START_IMG = URLs.URL_API_HOST
			+ "startimg.php";

	// 首页数据链接

	public static final String URL_HOMEPAGE_DATA = URLs.URL_API_HOST
			+ "index.php";

	// 应急广播
	public static final String URL_HOMEPAGE_DATA_GUNDONG = URLs.URL_API_HOST
			+ "index_contingency.php";

	// 首页轮播

	public static final String URL_HOMEPAGE_TOP = URLs.URL_API_HOST
			+ "index_top.php";

	// 应用分享
	public static final String URL_GET_APP = HTTP + HOST + "/apk_url.htm";

	// APP更新地址

	public static final String URL_APP_UPDATE = URLs.URL_API_HOST
			+ "update.php";

	// 新闻栏目
	public static final String URL_NEWS_COL = URLs.URL_API_HOST + "xwlm.php";

	// 全部栏目
	public static final String URL_NEWS_COLS = URLs.URL_API_HOST + "xwlms.php";

	// 新闻列表
	public static final String URL_NEWS_LIST = URLs.URL_API_HOST
			+ "xwlist.php";

	// 新闻轮播图
	public static final String URL_NEWS_TOP = URLs.URL_API_HOST + "xwimg.php";

	// 新闻搜索
	public static final String URL_SEACH_NEWS_LIST = URLs.URL_API_HOST
			+ "search_atc.php?title=";

	// 爆料列表
	public static final String URL_BAOLIAO_LIST = URLs.URL_API_HOST
			+ "baoliao.php";

	// 爆料栏目
	public static final String URL_BAOLIAO_COL = URLs.URL_API_HOST
			+ "baoliaolm.php";

	// 爆料提交
	public static final String URL_UPLOAD_CONTENT = URLs.URL_API_HOST
			+ "upload.php";

	// 爆料发布图片
	public static final String URL_UPLOAD_FILES = URLs.URL_API_HOST
			+ "Revelation.php";

	// 爆料回复列表
	public static final String URL_BAOLIAO_RE_LIST = URLs.URL_API_HOST
			+ "blconmmentlist.php";

	// 爆料点赞
	public static final String URL_SNED_BAOLIAO_CLICK = URLs.URL_API_HOST
			+ "baoliao_ding.php";

	// 爆料评论
	public static final String URL_BLCONTENT = URLs.URL_API_HOST
			+ "blconmment.php";

	// 直播节目单
	public static final String URL_LIVE_PROGRAM_LIST = URLs.URL_API_HOST
			+ "get_playbill.php";

	// 直播播放记录
	public static final String URL_PLAY_RECORD = URLs.URL_API_HOST
			+ "liveplay.php";

	// 直播分享
	public static final String URL_LIVE_SHARE = URLs.URL_API_HOST
			+ "live_fenx_url.php";

	// 评论列表
	public static final String URL_COMMENT_LIST = URLs.URL_API_HOST
			+ "conmmentlist.php";

	/**
	 * Live-broadcast counterpart of URL_COMMENT_LIST. It lives in the same API directory but uses
	 * a separate script.
	 */
	public static final String URL_COMMENT_LIST_LIVE = URLs.URL_API_HOST
			+ "live_conmmentlist.php";

	// 评论提交
	public static final String URL_COMMENT_SEND = URLs.URL_API_HOST
			+ "conmment.php";

	/**
	 * Live-broadcast counterpart of URL_COMMENT_SEND, used for posting comments instead of listing
	 * them.
	 */
	public static final String URL_COMMENT_SEND_LIVE = URLs.URL_API_HOST
			+ "live_conmment.php";

	// 内容页面
	public static final String URL_CONTENT_SHOW = HTTP + HOST
			+ "/wap/showcontent.php";

	// 点赞发送
	public static final String URL_SNED_CLICK = URLs.URL_API_HOST
			+ "digg.php";

	/**
	 * Radio list endpoint. It carries no preset query, so any parameters start with "?".
	 */
	public static final String URL_RADIO_LIST = URLs.URL_API_HOST
			+ "radiolist.php";

	// 注册
	public static final String URL_USER_REGISTE = URLs.URL_API_HOST
			+ "reg.php";

	// 登陆
	public static final String URL_USER_LOGIN = URLs.URL_API_HOST
			+ "login.php";

	// 个人信息
	public static final String URL_USER_PERSONAL = URLs.URL_API_HOST
			+ "member.php";

	// 资产信息
	public static final String URL_USER_MONEY = URLs.URL_API_HOST
			+ "my_money.php?uid=";

	// 签到
	public static final String URL_USER_MONEY_SING = URLs.URL_API_HOST
			+ "sign_money.php?uid=";

	// 上传头像
	public static final String URL_USER_UPDATE_HEADIMAGE = URLs.URL_API_HOST
			+ "icon.php";

	// 修改个人资料
	public static final String URL_USER_UPDATE = URLs.URL_API_HOST
			+ "memberinfo.php";

	// 第一视听
	public static final String URL_DIYISHITING_URL = "http://s.allook.cn/doVidPar.servlet?from=000908&type=10&value=ZnJvbT1saXN0TmF2aQ==";

	// 视频栏目
	public static final String URL_VOD_COL = URLs.URL_API_HOST
			+ "getsublmbyid.php";

	// 视频列表
	public static final String URL_VOD_LIST = URLs.URL_API_HOST
			+ "vodlist.php";

	// 视频点播
	public static final String URL_VOD_PLAY = URLs.URL_API_HOST
			+ "vodhow.php";

	/**
	 * Slider-image endpoint for the video section, the video-side counterpart of URL_NEWS_TOP.
	 */
	public static final String URL_VOD_TOP = URLs.URL_API_HOST
			+ "vodimg.php";

	// 图片内容
	public static final String URL_PIC_DATA = URLs.URL_API_HOST
			+ "imgcent.php";
	
	// 活动列表
	public static final String URL_ACTIVITY_LIST = URLs.URL_API_HOST
			+ "ztlist.php";

	// 活动内容列表
	public static final String URL_ACTIVITY_CONTENT_LIST = URLs.URL_API_HOST
			+ "ztlistshow.php";

	// 点击量以及评论数
	public static final String URL_CLICK_AND_COMMENT_COUNT = URLs.URL_API_HOST
			+ "commentnumber.php";

	// 直播列表
	public static final String URL_LIVE_LIST = URLs.URL_API_HOST
			+ "livelist.php";

	// 投票列表
	public static final String URL_VOTE_LIST = URLs.URL_API_HOST
			+ "waptplist.php";
	// 投票Top
	public static final String URL_VOTE_TOP = URLs.URL_API_HOST
			+ "waptpimg.php";
	// 投票Wap
	public static final String URL_VOTE_WAP = HTTP + HOST
			+ "/wap/showcontentatc.php";
	// 摇一摇页面
	public static final String URL_SHOW_WAP_SHAKE = HTTP + HOST
			+ "/wap/shake.php";
	// 内容页面分享
	public static final String URL_SHARE_CONTENT_SHOW = HTTP + HOST
			+ "/wap/showplay.php";
	
	/**
	 * Share-page counterpart of URL_VOTE_WAP, in the same way that URL_SHARE_CONTENT_SHOW pairs
	 * with URL_CONTENT_SHOW.
	 */
	public static final String URL_VOTE_SHARE_WAP = HTTP + HOST
			+ "/wap/showplayatc.php";	

	// wap页面地址
	public final static String URL_SHOW_WAP = URLs.URL_API_HOST + "getwapurl.php?url=";

	// 车辆违章
	public final static String URL_WEIZHANG_WAP = "http://m.weizhang8.cn";

	// 论坛登录
	public final static String URL_CHOULAOQI_WAP = "http://bbs.forum-portal.example:81/discuz_login_api.php?action=login&";

	// 部门栏目
	public final static String URL_BUMENG = URLs.URL_API_HOST + "xwlm_bm.php?lmid=284";

	/**
	 * Reuses the home slider script with a fixed id=11 already in the query. Any further
	 * parameters must therefore be joined with "&", not "?". URL_BUMENG works the same way with
	 * its fixed lmid.
	 */
	public final static String URL_BIANMING_PIC = URLs.URL_API_HOST + "index_top.php?id=11";

	/**
	 * List endpoint with no preset query, so callers start parameters with "?".
	 */
	public final static String URL_BIANMING_LIST = URLs.URL_API_HOST + "xwlist_bm.php";
	
	/**
	 * A second list script beside URL_BIANMING_LIST, also with no preset query.
	 */
	public final static String URL_BIANMING_LISTS = URLs.URL_API_HOST + "xwlist_bmxx.php";
	
	/**
	 * Slider-image script in the API directory, built the same way as URL_NEWS_TOP.
	 */
	public final static String URL_HD_TOP = URLs.URL_API_HOST + "xwimg_hd.php";
	//挂号网
	public final static String URL_GUAHAO_WAP = "http://wy.guahao.com";
	
}
