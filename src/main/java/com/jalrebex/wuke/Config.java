/*
 * Builds server URLs as static strings from three parts: a host read once from the wuke.host
 * system property, a script path, and a route. JSON API routes are appended to BASE_ADDRESS, which
 * points at api.php. The about, procedures and point-rule routes are appended to BASEURL, which
 * points at index.php. Both bases are computed when the class first loads, so changing the
 * property afterwards does not change any URL here.
 */
package com.jalrebex.wuke;

public class Config {

	/**
	 * The route is joined directly after "?s=/", so LOGIN becomes the host followed by
	 * "/api.php?s=/User/login". The host value therefore needs its scheme and no trailing slash,
	 * or the joined path gets a doubled separator.
	 */
	private static String BASE_ADDRESS = System.getProperty("wuke.host", "http://203.0.113.10") + "/api.php?s=/";
	/**
	 * These fields are public and not final, so any code can reassign them at run time. Each must
	 * stay below BASE_ADDRESS, because Java rejects a simple-name reference to a static field
	 * declared further down.
	 */
	public static String ISOVER = BASE_ADDRESS +"User/is_overdue";//是否超过截止日期
	public static String LOGIN = BASE_ADDRESS + "User/login";//登入
	public static String CHECK_PHONE_NUM = BASE_ADDRESS + "User/checkName";//判断电话号码是否合法
	public static String GETCODE = BASE_ADDRESS + "User/sendMessage";//拿验证码
	public static String YAOQING_CODE = BASE_ADDRESS + "User/checkCode";//判断推荐码是否存在
	public static String UPLOAD_PHOTO = BASE_ADDRESS + "Upload/crop";//上传图片
	public static String REGISTER = BASE_ADDRESS + "User/register";//注册
	public static String CHANGE_PSW = BASE_ADDRESS + "User/restPwd";//重设密码
	public static String CHANGE_NAME = BASE_ADDRESS + "User/nickname";//修改昵称
	public static String MY_INFO = BASE_ADDRESS + "User/datas";//个人资料
	public static String CHANGE_SEX = BASE_ADDRESS + "User/sex";//修改性别
	public static String CHANGE_HEADIMG = BASE_ADDRESS + "User/upFace";//修改头像
	public static String BANK_LIST = BASE_ADDRESS + "User/all_bank";//返回所有银行卡
	public static String ADD_BANK = BASE_ADDRESS + "User/bankcard";//添加银行卡
	public static String RM_BANK = BASE_ADDRESS + "User/rmbank";//删除银行卡
	public static String DEFULT_BANK = BASE_ADDRESS + "User/def_bank";//设置默认银行卡
	public static String MAIL_LIST = BASE_ADDRESS + "User/all_mail";//返回所有邮箱
	public static String ADD_MAIL = BASE_ADDRESS + "User/email";//添加邮箱
	public static String RM_MAIL = BASE_ADDRESS + "User/rmmail";//删除邮箱
	public static String DEFULT_MAIL = BASE_ADDRESS + "User/def_mail";//设置默认邮箱
	public static String ID_CARD = BASE_ADDRESS + "User/idcard";//身份证
	public static String FABU_LIST = BASE_ADDRESS + "User/mypost";//获取我的发布列表
	public static String TIEZI_DETIAL = BASE_ADDRESS + "User/post_details";//获取我的帖子详细页
	public static String SEARCH_LIST = BASE_ADDRESS + "User/select_post";//帖子搜索
	public static String ALL_CITY = BASE_ADDRESS + "User/all_city";//拉取所有城市名称
	public static String YIJIAN = BASE_ADDRESS + "User/setup";//意见反馈
	public static String QIANDAO = BASE_ADDRESS + "User/sign";//签到
	public static String IS_QIANDAO = BASE_ADDRESS + "User/issign";//是否签到了
	public static String NO_FINISH_ORDER = BASE_ADDRESS + "User/not_order";//未完成的订单
	public static String FINISH_ORDER = BASE_ADDRESS + "User/com_order";//已经完成的订单
	public static String ALL_Type = BASE_ADDRESS + "User/do_type";//所有事项大类型
	public static String ALL_PROVINCE = BASE_ADDRESS + "User/shen";//所有省
	public static String ALL_PROVINCE_CITY = BASE_ADDRESS + "User/city";//通过省拿所有城市
	public static String FATIE = BASE_ADDRESS + "User/post";//发帖子
	public static String MESS_LIST = BASE_ADDRESS + "User/notice_state";//消息列表
	public static String MESS_STATE = BASE_ADDRESS + "User/notice_num";//消息角标状态
	public static String MESS_DEL = BASE_ADDRESS + "User/news_delete";//消息删除
	public static String HOME_PICS = BASE_ADDRESS + "User/carousel";//首页图片
	/**
	 * This resolves to the same route, User/contract, as CONTRACT_DETAILS, so both names reach one
	 * endpoint.
	 */
	public static String GUOHU_SEARCH = BASE_ADDRESS + "User/contract";//合同跳转时搜索
	public static String XIADAN_JIEDANYUAN = BASE_ADDRESS + "User/orderber_list";//下单时获取接单员列表
	public static String JIEDANYUAN = BASE_ADDRESS + "User/ordermember";//接单员详情
	public static String ORDER = BASE_ADDRESS + "User/order_start";//下订单
	public static String TUIJIAN = BASE_ADDRESS + "User/referee";//推荐码检测
	public static String ORDER_JINDU = BASE_ADDRESS + "User/speed_order";//订单跟踪进度
	public static String INTEGRAL = BASE_ADDRESS + "User/change";//获取积分
	public static String INTEGRAL_LIST = BASE_ADDRESS + "User/point_list";//积分列表
	public static String INTEGRAL_DUIHUAN = BASE_ADDRESS + "User/change_submit";//积分兑换
	public static String INTEGRAL_FORMULA = BASE_ADDRESS + "User/formula";//积分兑换公式
	public static String CONTRACT_DETAILS = BASE_ADDRESS + "User/contract";//合同详情
	public static String ORDER_COMMENT_DATA = BASE_ADDRESS + "User/evaluate";//订单评价页面获取数据
	public static String ORDER_COMMENT = BASE_ADDRESS + "User/submit";//订单评价
	public static String COMMENT_DATA = BASE_ADDRESS + "User/good_review";//好评率的获取

	public static String SYSTEM_COMMET = BASE_ADDRESS + "User/system";//系统预设评分


	/**
	 * Uses the same property key and fallback as BASE_ADDRESS but is read separately. The two
	 * bases share a host only because both lines use one key and one default.
	 */
	private static String BASEURL = System.getProperty("wuke.host", "http://203.0.113.10") + "/index.php?s=/";
	public static String GUANYU_WEBVIEW = BASEURL+"Abouts/about";//关于我们
	public static String DAIBAN_WEBVIEW = BASEURL+"Procedures/procedures";//代办流程
	/**
	 * Unlike its neighbours, this one is built on BASE_ADDRESS, so it resolves under api.php
	 * rather than index.php.
	 */
	public static String UESERXIEYI_WEBVIEW = BASE_ADDRESS+"Mobile/protocol";//用户协议
	public static String INTEGRAL_RULE = BASEURL+"Pointrule/point";//积分规则
	public static String ORDER_REMIND = BASE_ADDRESS+"User/remind";//继续提醒
}
