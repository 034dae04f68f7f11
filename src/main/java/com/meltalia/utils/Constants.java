/*
 * Endpoint URLs for the backend API, each made by appending a path to SERVER and grouped into
 * user, favorite, investor and project sections. All of them are compile-time constant strings, so
 * Java inlines them into the classes that use them. After SERVER changes, those classes must be
 * recompiled too.
 */
package com.meltalia.utils;

/**
 *Desc:用户相关的接口
 */
public class Constants {
    //线上公网服务器
	public static final String SERVER = "https://www.backend.example:81/api";//正式服务器

    //用户模块
    public static final String GETSMSCODE = SERVER + "/user/getSmsCode";//获取验证码
	public static final String LOGIN = SERVER + "/user/doLogin";//登录
	public static final String FORGETPWD= SERVER + "/user/doForgetPassword";//忘记密码
    public static final String REGISTER = SERVER + "/user/doRegister";//注册
    /**
     * URLs ending in ? expect the caller to append a query string; USERDETAIL plus key=value gives
     * SERVER/user/detail?key=value.
     */
    public static final String INFOMATIONDETAIL = SERVER + "/user/infomationDetail?";//获取信息详情
    public static final String UPDATEAPPVERSION = SERVER + "/user/versionUpgrade";//用户版本更新
    public static final String SETIDENTITY = SERVER + "/user/setUserRole";//设置角色身份
    public static final String FIRSTCONVERSATION = SERVER + "/user/saveConversation";//首次聊天
    public static final String GETCHATLISTBASEINFO = SERVER + "/user/getChatListBaseInfo";//批量获取聊天对象基本信息
    public static final String FEEDBACK = SERVER + "/user/opinion";//意见反馈
    public static final String APPLYAUTHENTICATION = SERVER + "/user/authentication";//申请认证
    public static final String USERDETAIL = SERVER + "/user/detail?";//用户详情
    //用户收藏投资人
    public static final String COLLECTIONINVESTOR = SERVER + "/investors/investorFavorite";//用户收藏投资人
    //投资人模块
    public static final String INVESTOR_INFO = SERVER + "/investors/list?";//查询投资人信息
    /**
     * Save, favorite and delivery URLs have no trailing ?, so appending a query to them needs its
     * own ?.
     */
    public static final String SAVEINFOMATION = SERVER + "/investors/saveInfomation";//保存投资人信息
    public static final String INVESTOR_DETAILS = SERVER + "/investors/detail?";//请求投资人详情
    //项目模块
    public static final String PROJECT_INFO = SERVER + "/project/list?";//查询项目信息
    public static final String PROJECT_DETAILS = SERVER + "/project/detail?";//请求项目详情
    public static final String SAVEPROJECTINFO = SERVER + "/project/saveInfomation";//保存项目信息
    /**
     * dicData also ends in ?, so its query is appended the same way as the list and detail URLs.
     */
    public static final String PROJECT_INDUSTRY = SERVER + "/project/dicData?";//查询行业信息
    public static final String COLLECTIONPROJECT = SERVER + "/project/projectFavorite";//用户收藏项目
    public static final String DELIVERYPROJECT = SERVER + "/project/deliveryProject";//用户投递项目
    public static final String DELETEPROJECTDELIVERY = SERVER + "/project/deleteProjectDelivery";//取消项目投递



}
