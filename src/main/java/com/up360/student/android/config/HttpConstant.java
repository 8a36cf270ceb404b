/*
 * Collects the request paths that the app's network code refers to, as public static final String
 * fields with no methods. Most values are relative paths that begin with a slash. Some are built
 * from a private prefix plus a tail, such as USER_MODULE + "/0/3" giving "/um/0/3"; others spell
 * the same prefix text out as a literal. Values built only from literals and these prefixes are
 * compile-time constants, which javac copies into every class that reads them, so an edited value
 * reaches a caller only once that caller is recompiled. A few entries after HTTP_PROTOCOL are full
 * addresses or open query strings rather than plain paths.
 */
package com.up360.student.android.config;

/**
 * 类描述：请求URL常量
 */
public class HttpConstant {

    /**
     * Private first segment "/um" for the paths composed with it, so outside code sees only the
     * joined results, for example HTTP_LOGIN as "/um/0/3". HTTP_CLASS_CONTACTS_NEW and the
     * HTTP_STUDENT_*CLASS* paths write "/um" as a literal, so changing this field does not move
     * them.
     */
    private final static String USER_MODULE = "/um";

    /**
     * Private first segment "/bm". HTTP_CHECK_GOTO_SETTING, HTTP_INDEX_POINT_UCOIN,
     * HTTP_UPDATE_VERSION and HTTP_MACTIVITY_ACTIVITY_NOTIFICATION spell "/bm" as a literal
     * instead, so editing this value leaves those four unchanged.
     */
    private final static String BASE_MODULE = "/bm";

    /***获取服务器token**/
    public  final static String HTTP_GET_LOGIN_TOKEN = USER_MODULE + "/u/token/get";


    /**
     * Resolves to "/bm/startup/image", because BASE_MODULE is joined with the tail when the class
     * is compiled.
     */
    public  final static String HTTP_GET_START_IMG = BASE_MODULE + "/startup/image";


    /**
     * Private first segment "/hw" for the homework paths. The picture-book, lesson and read-time
     * paths further down write "/hw" directly, as does HTTP_GET_OPEN_APP_INFO, so they do not
     * follow an edit here.
     */
    private static final String HOMEWORK_MO = "/hw";
    /**
     * Holds the same text as HOMEWORK_MO + "/tb". Only HTTP_GET_WRONG_QUESTION_STATE is built from
     * it. HTTP_HOMEWORK_LIST_FINSIH_DETAIL and HTTP_HW_TB_H_Q_IMAGE_GENERATE reach "/hw/tb"
     * through HOMEWORK_MO, so moving that segment means editing both places.
     */
    private static final String HOMEWORK_TONGBU = "/hw/tb";
    private static final String HOMEWORK_CALC = "/hw/calc";
    private static final String HOMEWORK_ENGLISH = "/hw/en";
    private static final String HOMEWORK_CHINESE = "/hw/ch";


    /**
     * Private prefix "/sl/bar". HTTP_GET_AUTONOMOUS_STUDY_STATE_LIST becomes "/sl/bar/001/16/1".
     * HTTP_ENGLISH_BAR_CLICK_LISTEN_READ repeats "/sl/bar" as a literal, and the SL_EN_CLICK_BAR_*
     * paths sit under the separate "/sl/en/click/bar" segment.
     */
    private static final String SELF_LEARN_ENGLISH_BAR = "/sl/bar";

    /**
     * Private first segment "/mg", used by the notice paths further down; for example
     * HTTP_NOTICE_INBOX_LIST becomes "/mg/02/5/0".
     */
    private final static String MESSAGE = "/mg";

    /**获取学生最近7天自主学习的量**/
    public static final String HTTP_GET_AUTONOMOUS_STUDY_STATE_LIST = SELF_LEARN_ENGLISH_BAR + "/001/16/1";

    /**
     * This path and HTTP_HOMEWORK_COMMIT share "/hw/off/s/h/" and differ only in the last segment,
     * "detail" versus "submit".
     */
    public final static String HTTP_GET_HOMEWORK_OFFLINE_DETAIL = HOMEWORK_MO + "/off/s/h/detail";
    public final static String HTTP_HOMEWORK_COMMIT = HOMEWORK_MO + "/off/s/h/submit";
    /**
     * The two "/hw/ml/..." entries below differ in shape: this one and the video submit path sit
     * under "/hw/ml/s/...", while the no-exercise save path is "/hw/ml/s/micros/save".
     */
    public final static String HTTP_MICROLECTURE_GET_HOMEWORK_DETAIL = HOMEWORK_MO + "/ml/s/h/detail";
    /**
     * Resolves to "/hw/mo/lesson/video/finish". The detail path on the next line is this value
     * without "/finish", so a trailing-segment slip reaches the other path.
     */
    public static final String HTTP_MATH_OLYMPIAD_VIDEO_FINISH = HOMEWORK_MO + "/mo/lesson/video/finish";
    public static final String HTTP_GET_MATHOLYMPIAD_VIDEO_DETAIL =  HOMEWORK_MO + "/mo/lesson/video";
    public final static String HTTP_SUBMIT_MICROLECTURE_VIDEO =  HOMEWORK_MO + "/ml/s/finish/micro";
    public final static String HTTP_SUBMIT_MICROLECTURE_VIDEO_NO_EXERCISE =  HOMEWORK_MO + "/ml/s/micros/save";
    /**学生动态口算**/
    public final static String HTTP_GET_HOMEWORK_ORAL_CALCULATION_DETAIL =  HOMEWORK_MO + "/calc/001/19/11";
    /**
     * The numbered calc paths end in consecutive tails: 11 for the detail entry above, then 12
     * here and 13 for submit, all under "/hw/calc/001/19/". The rest of this block uses named
     * tails under "/hw/calc/".
     */
    public final static String HTTP_ORAL_CALC_GET_EXERCISE_BOOK =  HOMEWORK_MO + "/calc/001/19/12";
    public final static String HTTP_ORAL_CALC_SUBMIT =  HOMEWORK_MO + "/calc/001/19/13";
    public final static String HTTP_SUBMIT_CALCULATION_SINGLE =  HOMEWORK_MO + "/calc/finishHomeworkQestion";
    public final static String HTTP_HOMEWORK_MENTAL_ERRORS_STUDENT =  HOMEWORK_MO + "/calc/s/wrong/questions";
    public final static String HTTP_CALCULATION_RESTART =  HOMEWORK_MO + "/calc/reStartHomework";
    public final static String HTTP_CALCULATION_ANSWER_INFO =  HOMEWORK_MO + "/calc/getHomeworkUsedInfo";
    /**
     * Uses the literal "/bm" rather than BASE_MODULE, so the result is
     * "/bm/01/check/allow/permission/set" whatever BASE_MODULE holds.
     */
    public final static String HTTP_CHECK_GOTO_SETTING = "/bm" + "/01/check/allow/permission/set";

    /**
     * These five paths live under "/sl/corrector/", while the block that starts two lines down
     * uses "/sl/corrector420/". Similar names such as HTTP_GET_CORRECTOR_INDEX and
     * HTTP_GET_CORRECTOR_INDEX_2 therefore reach different paths.
     */
    public final static String HTTP_GET_CORRECTOR_INDEX = "/sl" + "/corrector/index";
    public final static String HTTP_GET_STRENGTHEN_PRACTICE = "/sl" + "/corrector/s/strengthen/index";
    public final static String HTTP_GET_CORRECTOR_TASKS = "/sl" + "/corrector/tasks";
    public final static String HTTP_GET_CORRECTOR_ENTRANCE = "/sl" + "/corrector/entrance";
    public final static String HTTP_GET_CORRECTOR_TASKAWARD = "/sl" + "/corrector/task/award";
    /**查错题**/
    public final static String HTTP_GET_CORRECTOR_INDEX_2 = "/sl" + "/corrector420/index";
    /**
     * Resolves to "/sl/corrector420/answer/questions". The three "myerror" entries below build on
     * "/sl/corrector420/myerror/", and the "index/term" one extends the "index" one by a single
     * segment.
     */
    public final static String HTTP_GET_CORRECTOR_QUESTION_IDS = "/sl"+"/corrector420/answer/questions";
    public final static String HTTP_GET_CORRECTOR_TASK_AWARD_2 = "/sl" + "/corrector420/task/award";
    public final static String HTTP_GET_CORRECTOR_EXPLAIN_INDEX_2 = "/sl" + "/corrector420/explain/index";
    public final static String HTTP_GET_CORRECTOR_BOOKS = "/sl" + "/corrector420/explain/books";
    public final static String HTTP_GET_CORRECTOR_INVITE = "/sl" + "/corrector420/explain/invite";
    public final static String HTTP_GET_CORRECTOR_WAITINGERR = "/sl" + "/corrector420/waitingErr";
    public final static String HTTP_GET_CORRECTOR_MY_ERROR_LIST = "/sl" + "/corrector420/myerror/list";
    public final static String HTTP_GET_CORRECTOR_MY_ERROR_INDEX = "/sl"+"/corrector420/myerror/index";
    public final static String HTTP_GET_CORRECTOR_MY_ERROR_INDEX_TERM = "/sl"+"/corrector420/myerror/index/term";
    /**
     * Sits under "/sl/cw/word/", the same segment used by the word entries of the "/sl/cw" block
     * further down, although it is declared here.
     */
    public final static String HTTP_GET_STUDYED_CHARACTER_AUTO =  "/sl" + "/cw/word/learnedList";

    /**听写**/
    public final static String HTTP_GET_DICTATION_BOOKS = "/sl"+"/ch/dictation/books";
    /**
     * The dictation paths form a tree under "/sl/ch/dictation/". "lesson/finish",
     * "lesson/checkbtn/click" and "lesson/check/submit" all extend the "lesson" path declared on
     * the next line.
     */
    public final static String HTTP_GET_DICTATION_INDEX = "/sl"+"/ch/dictation/index";
    public final static String HTTP_GET_DICTATION_LESSON = "/sl"+"/ch/dictation/lesson";
    public final static String HTTP_GET_DICTATION_LESSON_FINISH = "/sl"+"/ch/dictation/lesson/finish";
    public final static String HTTP_GET_DICTATION_POINT = "/sl"+"/ch/dictation/lesson/checkbtn/click";
    public final static String HTTP_SUBMIT_DICTATION_INSPACT = "/sl"+"/ch/dictation/lesson/check/submit";
    /**
     * "wrong", "unit/wrong" and "unit/wrong/delete" are nested: each of the later ones extends the
     * one before it by one or two segments.
     */
    public final static String HTTP_GET_DICTATION_WRONG =  "/sl"+ "/ch/dictation/wrong";
    public final static String HTTP_GET_DICTATION_UNIT_WRONG =  "/sl"+ "/ch/dictation/unit/wrong";
    public final static String HTTP_SUBMIT_DICTATION_ERROR_DELETE = "/sl"+"/ch/dictation/unit/wrong/delete";

    /**错题**/
    public final static String HTTP_GET_WRONG_QUESTION_LIST = "/sl" + "/corrector/up360/index";
    /**
     * Resolves to "/hw/tb/001/09/12" through HOMEWORK_TONGBU, while its neighbours in this block
     * start with "/sl" and HOMEWORK_MO.
     */
    public final static String HTTP_GET_WRONG_QUESTION_STATE = HOMEWORK_TONGBU + "/001/09/12";
    public static final String HTTP_GET_WRONG_QUESTION_EXPLAINS = HOMEWORK_MO + "/common/wrong/question/explains";

    public final static String HTTP_HOMEWORK_LIST_UNFINISH = HOMEWORK_MO + "/list/s/todo";
    public final static String HTTP_HOMEWORK_LIST_OVERDUE = HOMEWORK_MO + "/list/s/expired";
    public final static String HTTP_HOMEWORK_LIST_FINISH = HOMEWORK_MO + "/list/s/finish/ontime";
    /**
     * Goes through HOMEWORK_MO + "/tb", so it resolves to "/hw/tb/001/10/5", the same "/hw/tb"
     * prefix that HOMEWORK_TONGBU holds.
     */
    public final static String HTTP_HOMEWORK_LIST_FINSIH_DETAIL = HOMEWORK_MO + "/tb/001/10/5";

    /**单词英文听写**/
    public final static String HTTP_HOMEWORK_SPOKEN_SUBMIT_SCORE = HOMEWORK_MO + "/en/english/homework/saveDictation";

    /**
     * This path and the next share "/hw/s/h/count" and differ only by the trailing "/410" segment.
     * The same pairing holds between HTTP_HOMEWORK_LIST_UNFINISH and HTTP_GET_HOMEWORK_TODO, so
     * choosing the wrong one of a pair calls a different path.
     */
    public final static String HTTP_HOMEWORK_STATISTICS = HOMEWORK_MO + "/s/h/count";
    public final static String HTTP_GET_HOMEWORK_COUNT = HOMEWORK_MO + "/s/h/count/410";
    public final static String HTTP_GET_HOMEWORK_TODO = HOMEWORK_MO + "/list/s/todo/410";
    public final static String HTTP_GET_HOMEWORK_CORRECT = HOMEWORK_MO + "/list/s/to/correct/410";
    public final static String HTTP_GET_HOMEWORK_FINISHED = HOMEWORK_MO + "/list/s/finished/410";
    /***口算选择题广告**/
    public final static String HTTP_GET_HOMEWORK_ADS = HOMEWORK_MO + "/common/ads/411";
    /**满分分享数据**/
    public final static String HTTP_GET_FULL_MARKS_SHARE_DATA = HOMEWORK_MO + "/common/score/pop/share";

    /**报告********************************************/
    public final static String HTTP_GET_STUDY_REPORT_TERM = "/report/s/term";
    /**
     * The report paths have no module prefix and all start with "/report/s/".
     * HTTP_VIP_EVENT_REPORT further down also starts with "/report".
     */
    public final static String HTTP_GET_STUDY_REPORT_TERM_HEAD = "/report/s/term/head";
    public final static String HTTP_GET_REPORT_WEEK_TAB = "/report/s/week/head";//分周
    public final static String HTTP_GET_REPORT_WEEK = "/report/s/week";
    public final static String HTTP_GET_REPORT_WEEK_DETAIL = "/report/s/week/student/detail";
    public final static String HTTP_GET_REPORT_INDEX = "/report/s/index";
    public final static String HTTP_GET_REPORT_TERM_KNOWLEDGE_QUESTIONS = "/report/s/term/knowledge/questions";//学期知识点错题
    public final static String HTTP_GET_ALL_KNOWLEDGE = "/report/s/term/knowledges";//查询所有知识点
    /**
     * Resolves to "/hw/en/english/homework/info/392". The save, score and submit entries below
     * share "/hw/en/english/homework/", while the commit entry uses the numbered
     * "/hw/en/001/14/4".
     */
    public final static String HTTP_HOMEWORK_SPOKEN_DETAIL = HOMEWORK_MO + "/en/english/homework/info/392";
    public final static String HTTP_HOMEWORK_SPOKEN_COMMIT = HOMEWORK_MO + "/en/001/14/4";
    public final static String HTTP_HOMEWORK_SPOKEN_PRAXIS_SCORE = HOMEWORK_MO + "/en/english/homework/getScore";
    public final static String HTTP_ENGLISH_HOMEWORK_SAVE_SCORE = HOMEWORK_MO + "/en/english/homework/saveScore";
    public final static String HTTP_ENGLISH_HOMEWORK_SUBMIT = HOMEWORK_MO + "/en/english/homework/submit";
    /**
     * The two Chinese entries use "/hw/ch/", one with a named tail "s/saveScore" and one numbered
     * "001/17/14".
     */
    public final static String HTTP_SAVE_READ_HOMEWORK_SCORE = HOMEWORK_MO + "/ch/s/saveScore";
    public final static String HTTP_HOMEWORK_CHINESE_SPOKEN_COMMIT = HOMEWORK_MO + "/ch/001/17/14";

    /**
     * Resolves to "/bm/h5/version".
     */
    public static final String HTTP_GET_DO_HOMEWORK_PAGE_VERSION = BASE_MODULE + "/h5/version";

    /**
     * Resolves to "/bm/index/point/buy/ucoin". HTTP_INDEX_POINT_UCOIN is the same path without
     * "/buy", written with a literal "/bm".
     */
    public final static String HTTP_BUY_UCOIN = BASE_MODULE+  "/index/point/buy/ucoin";

    /**
     * Private first segment "/pc". HTTP_P_LIST through HTTP_FAS_LIST become "/pc/001/02/1" to
     * "/pc/001/02/5", and HTTP_P_DETAIL and HTTP_P_COLUMN continue with 7 and 8. HTTP_SHARE uses
     * "/001/02/9" without "/pc".
     */
    private final static String PARENT_CLASS = "/pc";
    public final static String HTTP_P_LIST = PARENT_CLASS +  "/001/02/1";
    public final static String HTTP_P_TYPE_LIST = PARENT_CLASS +  "/001/02/2";
    public final static String HTTP_P_COLLECT = PARENT_CLASS +  "/001/02/3";
    public final static String HTTP_P_CANCEL_COLLECT = PARENT_CLASS +  "/001/02/5";
    public final static String HTTP_FAS_LIST = PARENT_CLASS +  "/001/02/4";
    public final static String HTTP_SHARED_HOME_EDUCATION_ARTICLE = PARENT_CLASS +  "/001/02/add/share/count";
    /**
     * Resolves to "/pc/ad/click".
     */
    public final static String HTTP_REPORT_AD_CLICK = PARENT_CLASS +  "/ad/click";
    /**关注**/
    public final static String HTTP_COLLECT_PARENT_SCHOOL= PARENT_CLASS +  "/favorites/add";
    /**取消关注**/
    public final static String HTTP_CANCEL_COLLECT_PARENT_SCHOOL= PARENT_CLASS +  "/favorites/delete";
    /**家长课堂分享**/
    public final static String HTTP_SUBMIT_PARENT_SCHOOL_SHARE= PARENT_CLASS +  "/article/share/count";
    /**家长课堂文章列表**/
    public final static String HTTP_GET_PARENT_SCHOOL_ARTICLE= PARENT_CLASS +  "/420/articles";
    /**
     * Resolves to "/pc/favorites". The add and delete entries above extend it with "/add" and
     * "/delete".
     */
    public final static String HTTP_GET_PARENT_SCHOOL_COLLECTION= PARENT_CLASS +  "/favorites";
    /**家长课堂banner**/
    public final static String HTTP_GET_PARENT_SCHOOL_BANNER = PARENT_CLASS +  "/420/index";

    /**
     * The "/um/0/" paths are spread across this region with tails 1, 2, 3, 6, 7 and 8. Each tail
     * must stay distinct, or two constants would call the same path.
     */
    public final static String HTTP_CHECK_PHONENUMBER = USER_MODULE + "/0/1";

    public final static String HTTP_ACCOUNT_DELETE = USER_MODULE + "/delete";
    public final static String HTTP_REGISTER_LOGIN = USER_MODULE + "/update/device/info";

    public final static String HTTP_LOGIN = USER_MODULE + "/0/3";
    public final static String HTTP_LOGIN_REGISTER = USER_MODULE + "/0/2";
    public final static String HTTP_THIRD_LOGIN = USER_MODULE + "/0/8";

    /**
     * 重置密码
     */
    public final static String HTTP_REST_PWD =  BASE_MODULE + "/00/4";
    /****扫码登录**/
    public final static String HTTP_LOGIN_BY_SCAN_QRCODE = BASE_MODULE + "/qrcode/scan";
    /**
     * 修改密码
     */
    public final static String HTTP_UPDATE_PWD = BASE_MODULE + "/00/5";
    /**
     * Resolves to "/bm/base/info". The next path, "/bm/api/response/collect", is also under
     * BASE_MODULE.
     */
    public final static String HTTP_GET_BASE_INFO = BASE_MODULE + "/base/info";
    public final static String HTTP_RESPONSE_COLLECT = BASE_MODULE + "/api/response/collect";

    /**兑吧登陆**/
    public final static String HTTP_GET_DUIBA_LOGIN_URL = "/duiba/login/url";
    /**积分兑换**/
    public static final String  HTTP_INDEX_POINT_UCOIN = "/bm/index/point/ucoin";
    /**
     * 意见反馈（头像上传）
     */
    public final static String HTTP_FEED_BACK =  BASE_MODULE + "/00/6/fupload";
    /**意见反馈**/
    public final static String HTTP_ADVICE_FEEDBACK = BASE_MODULE + "/advice/feedback";

    /**
     * This path and HTTP_AUTH share "/bm/send/vcode/" and differ only in the final segment, "vms"
     * versus "sms".
     */
    public final static String HTTP_SEND_VCODE_VMS = BASE_MODULE + "/send/vcode/vms";

    public final static String HTTP_AUTH = BASE_MODULE + "/send/vcode/sms";

    /**
     * Resolves to "/bm/help/detail". HTTP_GET_FEEDBACK_QUESTIONS and HTTP_GET_HELP_ADS are
     * siblings under "/bm/help/".
     */
    public final static String HTTP_HELP_DETAIL =BASE_MODULE +  "/help/detail";

    public final static String HTTP_P_DETAIL =PARENT_CLASS +   "/001/02/7";

    public final static String HTTP_P_COLUMN =PARENT_CLASS +   "/001/02/8";

    /**反馈问题列表**/
    public final static String HTTP_GET_FEEDBACK_QUESTIONS = BASE_MODULE + "/help/list";
    /**
     * Resolves to "/bm/help/ads".
     */
    public final static String HTTP_GET_HELP_ADS = BASE_MODULE + "/help/ads";

    /**省份列表**/
    public final static String HTTP_GET_PROVINCE = BASE_MODULE + "/00/8/0";
    /**学校列表**/
    public final static String HTTP_SCHOOL_LIST = BASE_MODULE + "/area/schools";

    /**获取系统消息手机号码**/
    public final static String HTTP_GET_MESSAGE_PHONENUMBER = USER_MODULE + "/03/21";

    /**
     * 实名认证校验
     */
    public final static String HTTP_AUTH_CODE_VALIDATE = BASE_MODULE +  "/00/7";

    /**
     * Written with the literal "/bm", so it stays "/bm/upgrade/check" even if BASE_MODULE changes.
     */
    public final static String HTTP_UPDATE_VERSION = "/bm" +  "/upgrade/check";

    /*APP动态处理返回数据*/
    public final static String HTTP_GET_OPEN_APP_INFO = "/hw" +  "/common/exercise/top";

    /**
     * 获取发现模块广告
     */
    public final static String HTTP_GET_INDEX_ADS = BASE_MODULE +  "/index/ads";
    /**
     * 获取首页模块
     */
    public final static String HTTP_GET_INDEX_MODULE = BASE_MODULE +  "/index/module";
    /**
     * 获取首页
     */
    public final static String HTTP_GET_INDEX_PAGE = BASE_MODULE +  "/index/page/412";
    /**
     * 获取模块介绍
     */
    public final static String HTTP_GET_INTRODUCTION = BASE_MODULE +  "/index/module/introduction";


    /**
     * Resolves to "/um/001/01/2". The next path starts at "/vip" and takes no module prefix.
     */
    public final static String HTTP_EXIT = USER_MODULE + "/001/01/2";
    public final static String HTTP_GET_VIP_PAY_REMIND_N = "/vip/payRemind/350";

    public final static String HTTP_GET_USERINFO = USER_MODULE + "/u/info";


    public final static String HTTP_INDEX_STUDY_REPORT  = BASE_MODULE + "/index/study/report";
    /**口算选择题图片生成**/
    public final static String HTTP_HW_TB_H_Q_IMAGE_GENERATE  = HOMEWORK_MO + "/tb/h/q/image/generate";
    /****************广告点击统计******************/
    public final static String HTTP_ADS_CLICK_STAT  = BASE_MODULE + "/ads/click/stat";
    /**
     * Shares the tail "/cw/lesson/pinyin" with HTTP_GET_CHARACTER_PINYIN_DETAIL, which starts with
     * "/hw" instead of "/sl". The "_AUTO" entries sit under "/sl/cw" and their counterparts under
     * "/hw/cw".
     */
    public final static String HTTP_GET_CHARACTER_PINYIN_DETAIL_AUTO = "/sl" + "/cw/lesson/pinyin";
    /**自选词语**/
    public final static String HTTP_GET_ALL_CHARACTER = "/sl/cw/word/allWordList";
    /**
     * The add and cancel entries pair on "/sl/cw/word/", and the list of saved words is
     * "/sl/cw/word/favList" below.
     */
    public final static String HTTP_COLLECT_CHARACTER_AUTO = "/sl/cw/word/addFav";
    public final static String HTTP_CANCLE_COLLECT_CHARACTER_AUTO = "/sl/cw/word/cancelFav";
    public final static String HTTP_SEARCH_CHARACTER_AUTO = "/sl/cw/word/search";
    public final static String HTTP_GET_CHARACTER_BOOK_AUTO = "/sl/cw/word/favList";
    public final static String HTTP_GET_CHARACTER_GINGLE_DETAIL_AUTO = "/sl/cw/word/detail";
    public final static String HTTP_GET_CHARACTER_INDEX_AUTO = "/sl/cw/index";
    public final static String HTTP_GET_CHARACTER_MATERIAL_AUTO = "/sl/cw/books";
    public final static String HTTP_GET_CHARACTER_LESSON_DETAIL_AUTO = "/sl/cw/lesson";
    /**
     * Resolves to "/sl/cw/finish/one/word". The "/hw" counterpart, HTTP_SUBMIT_CHARACTER_STUDY,
     * has an extra "s" segment: "/hw/cw/s/finish/one/word".
     */
    public final static String HTTP_SUBMIT_CHARACTER_STUDY_AUTO = "/sl/cw/finish/one/word";

    /**
     * Resolves to "/um/u/protocol". The next three fields break the relative-path pattern.
     * HTTP_ABOUT_US is an absolute https address, and HTTP_USER_PROTOCOL and HTTP_SHARE begin with
     * SystemConstants values. HTTP_SHARE ends in "?contentId=", so a caller appends the id; for
     * example "123" yields "...?contentId=123".
     */
    public final static String HTTP_PROTOCOL = USER_MODULE + "/u/protocol";

    //关于我们主页
    public final static String HTTP_ABOUT_US = "https://mobile.study-app.example/support/about/parent.html";
    //用户协议地址
    public final static String HTTP_USER_PROTOCOL = SystemConstants.WEBSITE + "/help/up360.action?id=394";
    //分享地址
    public final static String HTTP_SHARE =SystemConstants.SERVER_ADDR+"/001/02/9?contentId=";

    /**
     * These two paths have no module prefix and start with "/10001/".
     */
    public final static String HTTP_FIND_PASSWD = "/10001/13";
    public final static String HTTP_HELP_CNETER = "/10001/002";


     /**
     * 获取班级列表
     * <p/>
     * GET
     */
    public final static String HTTP_CLASS_LIST = "/001/03/7/0";
     /**
     * 创建班级
     * <p/>
     * GET
     */
    public final static String HTTP_CREATE_GROUP = "/05/10";

    /**
     * 获取班级或者群组成员信息
     * type_id: groupid,classid
     * <p/>
     * GET
     */
    public final static String HTTP_GROUP_INFO = "/05/1";
     /**
     * 退出群组
     * <p/>
     * GET
     */
    public final static String HTTP_QUIT_GROUP = "/05/12";

     /**
     * 获取年级列表
     * <p/>
     * GET
     */
    public final static String HTTP_GET_GRADE = "/05/8";

    /**
     * 加入班级（输入学号）
     * <p/>
     * GET
     */
    public final static String HTTP_JION_GROUP = "/001/03/11";
    /**
     * Resolves to "/um/03/14/0". The班级 entries around it mix USER_MODULE paths with unprefixed
     * "/05/..." and "/001/..." paths.
     */
    public final static String HTTP_ADD_CHILD = USER_MODULE + "/03/14/0";

    /**
     * 根据班级码获取班级成员信息
     * <p/>
     * GET
     */
    public final static String HTTP_GET_CLASSINFO_OF_CODE = USER_MODULE + "/001/04/3";

    /**
     * 申请加入群组或者班级
     * <p/>
     * GET
     */
    public final static String HTTP_CLASS_MEMBER = USER_MODULE + "/001/04/1";

    /**
     * 加入班级(输入班级码)
     * <p/>
     * GET
     */
    public final static String HTT_PARENTS_LIST = USER_MODULE + "/001/04/2";

    /***加入班级 ********************************************/
    public final static String HTTP_CHILD_INFO = USER_MODULE + "/04/5";
    /**
     * Unprefixed, like the other "/05/..." group paths, so it stays "/05/3" regardless of
     * USER_MODULE.
     */
    public final static String HTTP_JION_CLASS_G = "/05/3";
    //扫描二维码加入班级
    public final static String HTTP_P_UPLOAD_SUB = USER_MODULE + "/03/11";
    //A Key Send Request
    public final static String HTTP_A_KEY_JION_GROUP = "/05/17";

    //A KEY Group Member List
    public final static String HTTP_J_GROUP_MEMBER_LIST = "/05/13";
    //Modify Student Nickname
    public final static String HTTP_MOD_GROUP_NICK = "/05/15";
    //Modify Group Name
    public final static String HTTP_MOD_GROUP_NAME = "/05/16";
    //Group Query
    public final static String HTTP_QUERY_GROUP = "/05/19";
    //绑定孩子(手机号)
    public final static String HTTP_BINDING_CHILD = USER_MODULE + "/03/6";
    //解除绑定
    public final static String HTTP_CANCLE_BINDING = USER_MODULE + "/03/10";
    //修改用户电话号
    public final static String HTTP_UPDATE_MOBILE = USER_MODULE + "/03/4";
    //根据关系Id获取账号信息
    public final static String HTTP_RELATION_LIST = USER_MODULE + "/04/4";
    //修改关系
    public final static String HTTP_UPDATE_RELATION = USER_MODULE + "/03/9";

    //修改个人信息--邮箱......
    public final static String HTTP_SINGPLE_USERINFO = USER_MODULE + "/04/1";
   //消息通知
    public final static String HTTP_NOTICE_INBOX_LIST = MESSAGE + "/02/5/0";
    /**
     * HTTP_SEND_NOTICE keeps the numbered form "/mg/02/1", while the list, item and confirm
     * entries use "/mg/notice/...".
     */
    public final static String HTTP_SEND_NOTICE = MESSAGE + "/02/1";
    public final static String HTTP_GET_NOTICE_LIST = MESSAGE + "/notice/list";

    public final static String HTTP_NOTICE_ITEM = MESSAGE + "/notice/item";
    /**
     * Written with the literal "/bm", so it resolves to "/bm/00/17" independently of BASE_MODULE.
     */
    public final static String HTTP_MACTIVITY_ACTIVITY_NOTIFICATION = "/bm/00/17";

    /**
     * Resolves to "/um/04/6".
     */
    public final static String HTTP_M_ACCOUNT = USER_MODULE + "/04/6";
    //关系Id获取对应账号的关系
    public final static String HTTP_GET_PARENTS_ACCOUNT_LIST = USER_MODULE + "/03/17";
    //系统匹配孩子
    public final static String HTTP_SYSTEM_MATCH_CHILDREN = USER_MODULE + "/03/22";
    //关系Id绑定自己的手机-2
    public final static String HTTP_MOD_NAME = USER_MODULE + "/03/7";
    //小孩加入班级-2
    public final static String HTTP_CHILD_ADD_CLASS = USER_MODULE + "/001/04/4/0";

    /*查询退出群组*/
    public final static String HTTP_MOVEOUT_GROUP = "/05/18";

    //修改性别
    public final static  String HTTP_UPDATE_SEX = USER_MODULE + "/03/8";
    //修改生日
    public final static  String HTTP_UPDATE_BRITHDAY = USER_MODULE + "/03/20";
   //修改学段
    public final static  String HTTP_UPDATE_SCHOO_STAGE = USER_MODULE + "/03/12";

    /**
     * Resolves to "/mg/notice/confirm", next to HTTP_GET_NOTICE_LIST and HTTP_NOTICE_ITEM under
     * "/mg/notice/".
     */
    public final static String HTTP_CONFIRM_SCHOOL_NOTICE = MESSAGE + "/notice/confirm";
    //设置
    public final static String HTTP_SETTING_COMMON = USER_MODULE + "/u/setting";
    //护眼模式
    public final static String HTTP_EYE_SHIELD = USER_MODULE + "/s/eyeProtection";
    /**
     * Extends HTTP_EYE_SHIELD by "/tips", so the result is "/um/s/eyeProtection/tips".
     */
    public final static String HTTP_EYE_SHIELD_TIP = USER_MODULE + "/s/eyeProtection/tips";
    /**
     * Resolves to "/um/001/04/4". HTTP_CHILD_ADD_CLASS is this path plus "/0"; the two differ only
     * in that trailing segment.
     */
    public final static String HTTP_ADD_CHILD_AND_CLASS = USER_MODULE + "/001/04/4";
    public final static String HTTP_USER_AVATAR_SAVE = USER_MODULE + "/user/avatar/save";
     public final static String HTTP_USERINFO_BY_ACCOUNT = USER_MODULE + "/03/18";


    /**
     * Resolves to "/um/class/student/remove".
     */
    public final static String HTTP_REMOVE_CHILD_CLASS = USER_MODULE + "/class/student/remove";
    /**
     * The four "/hw/cw/..." entries mirror "/sl/cw/..." entries above. The detail path here
     * matches HTTP_GET_CHARACTER_GINGLE_DETAIL_AUTO except for its first segment.
     */
    public final static String HTTP_GET_SINGLE_CHARACTER_DETAIL = HOMEWORK_MO + "/cw/word/detail";
    public final static String HTTP_GET_CHARACTER_HOMEWORK_DETAIL = HOMEWORK_MO + "/cw/s/h/detail";
    public final static String HTTP_GET_CHARACTER_PINYIN_DETAIL = HOMEWORK_MO + "/cw/lesson/pinyin";
    public final static String HTTP_SUBMIT_CHARACTER_STUDY = HOMEWORK_MO + "/cw/s/finish/one/word";
    /**
     * Has no module prefix. This path and the two below all end in a trailing "/350" segment.
     */
    public final static String HTTP_VIP_CALCULATION_ORDER_N= "/vip/checkamount/350";


    public final static String HTTP_VIP_CREATE_ORDER_N = "/vip/order/create/350";
    public final static String HTTP_VIP_EXPERIENCE_SERVICE= "/vip/experienceService/350";

    /**
     * Resolves to "/bm/index/popup".
     */
    public final static String HTTP_INDEX_POPUP = BASE_MODULE+ "/index/popup";

    /**
     * Resolves to "/um/s/mine". The next entry is "/um/u/extraInfo", and the red-dot path is under
     * "/hw/common/".
     */
    public final static String HTTP_GET_MINE = USER_MODULE + "/s/mine";
    public final static String HTTP_GET_CHILDREN = USER_MODULE + "/u/extraInfo";
    public final static String HTTP_GET_COMMON_REDDOT = HOMEWORK_MO + "/common/reddot";
    //辅导员邀请
    public final static String HTTP_INVITE = USER_MODULE + "/001/08/1";
    //辅导员入群，绑定辅导员
    public final static String HTTP_INVITE_CLASS = USER_MODULE + "/001/08/3";
    //关闭消息时，改变本地状态
    public final static String HTTP_NOTICE_STATUS = MESSAGE + "/02/2";
    //验证码验证
    public final static String HTTP_VERIFY_IMAGE = BASE_MODULE + "/00/110";

    /**
     * The upload entries share "/bm/up/" and end in "fupload", as does HTTP_FEED_BACK
     * ("/bm/00/6/fupload").
     */
    public final static String HTTP_UPLOAD_AUDIO = BASE_MODULE + "/up/audio/fupload";
    public final static String HTTP_UPLOAD_IMAGE = BASE_MODULE + "/up/img/fupload";
    /**朗读成绩**/
    public final static String HTTP_GET_READ_HOMEWORK_SCORE =  HOMEWORK_MO + "/ch/s/getHomeworkScore";
    /**
     * This entry and the submit path share "/hw/ch/s/". The rescore path below is
     * "/hw/en/001/14/2/rescore", under the English segment.
     */
    public final static String HTTP_GET_READ_HOMEWORK_INFO =  HOMEWORK_MO + "/ch/s/homeworkInfo";
    public final static String HTTP_SUBMIT_READ_HOMEWORK =  HOMEWORK_MO + "/ch/s/submit";
    public final static String HTTP_HOMEWORK_SPOKEN_RESCORE =  HOMEWORK_MO + "/en/001/14/2/rescore";

    /**
     * Resolves to "/hw/common/s/h/class/students".
     */
    public final static String HTTP_GET_HOMEWORK_RANK =  HOMEWORK_MO + "/common/s/h/class/students";

    //密码找回输入账号
    public final static String HTTP_PASSWORD_RECOVERY_INPUT_ACCOUNT =  USER_MODULE + "/0/6";
    //密码找回输入新密码
    public final static String   HTTP_PASSWORD_RECOVERY_NEW=  USER_MODULE + "/0/7";

    /********绘本********************************************/
    public final static String HTTP_PICTURE_BOOK_READ_COMPLETE = "/sl" + "/pb/submit/read";
    /**
     * The picture-book paths are split by first segment. HTTP_PICTURE_BOOK_READ_COMPLETE is
     * "/sl/pb/submit/read", while HTTP_PICTURE_BOOK_READ_COMPLETE_HW is "/hw/pb/s/submit/read".
     * Picking the wrong constant reaches the other branch.
     */
    public final static String HTTP_GET_PICTURE_BOOK_QUESTIONS = "/hw"+"/pb/s/book/questions";
    /**
     * Resolves to "/hw/pb/t/stu/wrong/questions", the one entry here with a "t" segment where the
     * others use "s".
     */
    public final static String HTTP_GET_PICTURE_BOOK_STUDENT_DETAIL = "/hw" + "/pb/t/stu/wrong/questions";

    //绘本首页
    public final static String HTTP_GET_PICTURE_BOOK_INDEX = "/sl" + "/pb/index";
    //绘本列表
    public final static String HTTP_GET_PICTURE_BOOK_DETAIL = "/sl" + "/pb/book";

    //绘本自主学习阅读上传
    public final static String HTTP_SUBMIT_PICTURE_BOOK_SELF_STUDY = "/sl" + "/pb/submit";

    //绘本问题
    public final static String HTTP_GET_PICTURE_BOOK_SELF_STUDY_QUESTIONS = "/sl" + "/pb/book/questions";

    //绘本布置作业阅读完成上传
    public final static String HTTP_PICTURE_BOOK_READ_COMPLETE_HW = "/hw" + "/pb/s/submit/read";
    //绘本布置作业
    public final static String HTTP_GET_PICTURE_BOOK_HOMEWORK = "/hw" + "/pb/s/book";
    //题目作业上传
    public final static String HTTP_SUBMIT_PICTURE_BOOK_HOMEWORK = "/hw" + "/pb/s/submit";
    //微课作业列表
    public final static String HTTP_GET_MATH_OLYMPIAD_LESSONS = "/hw" + "/mo/lessons";
    //微课作业详情
    public final static String HTTP_GET_MATH_OLYMPIAD_LESSON_DETAIL = "/hw" + "/mo/lesson";
    //微课作业提交
    public final static String HTTP_GET_MATH_OLYMPIAD_LESSON_SCORE = "/hw" + "/mo/lesson/exercise";
    //微课汇报报告
    public final static String HTTP_GET_MATH_OLYMPIAD_REPORT = "/hw" + "/mo/study/report";
    //微课奖励界面
    public final static String HTTP_GET_MATH_OLYMPIAD_REWARD = "/hw" + "/mo/reward";
    /*绘本详情*/
    public final static String HTTP_GET_PICTURE_BOOK_HOMEWORK_DETAIL = "/hw" + "/pb/s/h/detail";
    /*绘本系列*/
    public final static String HTTP_GET_PICTURE_BOOK_SERIES = "/sl" + "/pb/serie/books";

    /**
     * The two read-time paths share "/grade/readtime" after different numbered segments:
     * "/hw/en/001/14" and "/hw/ch/001/17".
     */
    public final static String HTTP_GET_ENGLISH_SPEAK_READ_TIME = "/hw" + "/en/001/14/grade/readtime";
    public final static String HTTP_GET_CHINESE_READING_READ_TIME = "/hw" + "/ch/001/17/grade/readtime";

    /**
     * Spells out "/sl/bar", the same text as SELF_LEARN_ENGLISH_BAR, so it equals
     * "/sl/bar/001/16/9" but does not follow an edit to that prefix.
     */
    public final static String HTTP_ENGLISH_BAR_CLICK_LISTEN_READ = "/sl" + "/bar/001/16/9";

    //微课作业详情
    public final static String HTTP_GET_MATHOLYMPIAD_LESSON_DETAIL_413= "/hw" + "/mo/lesson/413";


    //vip新接口-----------------------
    public final static String HTTP_GET_VIP_INTRO = "/vip/service/intro";

    /**
     * The "/vip/..." entries in this group carry no numeric tail, while the "_N" group below ends
     * in 350, 413 or 414. Names that differ only by "_N", such as HTTP_VIP_CREATE_ORDER and
     * HTTP_VIP_CREATE_ORDER_N, resolve to different paths.
     */
    public final static String HTTP_VIP_GET_SERVICES = "/vip/services";
    public final static String HTTP_VIP_GET_SERVICE_DETAIL = "/vip/service";
    public final static String HTTP_VIP_CREATE_ORDER = "/vip/order/create";
    public final static String HTTP_VIP_QUERY_ORDER = "/vip/order/query";
    public final static String HTTP_VIP_BUY_NOTES = "/vip/orders";
    public final static String HTTP_VIP_EXPERIENCE= "/vip/experience/save";
    public final static String HTTP_VIP_BUY_CLICK= "/vip/service/click/gobuy";
    /**
     * Starts with "/report", not "/vip", despite sitting in the VIP group.
     */
    public final static String HTTP_VIP_EVENT_REPORT= "/report/event";

    /**
     * The five "_N" paths below end in "/350", "/413" or "/414", each fixed in its own literal, so
     * no shared field keeps them aligned.
     */
    public final static String HTTP_GET_VIP_SERVICE_LIST_N = "/vip/services/350";
    public final static String HTTP_GET_VIP_PRIVILEGE_LIST_N = "/vip/user/privileges/350";
    public final static String HTTP_GET_VIP_SERVICE_DETAIL_N = "/vip/service/413";
    public final static String HTTP_GET_VIP_MAX_COUPON_N = "/vip/maxCoupon/350";
    public final static String HTTP_GET_VIP_COUPON_LIST_N = "/vip/user/coupons/414";
    //二期：
    public final static String HTTP_CREATE_MEMBER_SHIP_ORDER = "/membership/order/create/410";
    /**
     * Resolves to "/membership/services/413". The order entry above ends in "/410" and the person
     * entry below ends in "/413".
     */
    public final static String HTTP_GET_MEMBER_SHIP_PRIVILEGE_LIST = "/membership/services/413";
    public final static String HTTP_GET_MEMBER_SHIP_PERSON = "/membership/personInfo/413";


    /**
     * The check and save paths share "/vip/experience/" and both end in "/410".
     * HTTP_VIP_EXPERIENCE is the save path without that tail.
     */
    public final static String HTTP_GET_VIP_EXPERIENCE_CHECK = "/vip/experience/check/410";
    public final static String HTTP_SAVE_VIP_EXPERIENCE_COUNT = "/vip/experience/save/410";

    /**
     * Equals HTTP_GET_VIP_PRIVILEGE_LIST_N without its trailing "/350".
     */
    public final static String HTTP_VIP_CHILD_INFO = "/vip/user/privileges";


    /**
     * Unprefixed path "/001/07/1".
     */
    public  final static String HTTP_ACTIVITY_NOTICE = "/001/07/1";

    /**
     * Written with the literal "/um", so it does not follow USER_MODULE. The same holds for the
     * student check, join and search paths below.
     */
    public final static String HTTP_CLASS_CONTACTS_NEW = "/um/class/contacts/new";

    /** *  查询学生是否已在班级  */
    public final static String HTTP_STUDENT_IN_CLASS_CHECK = "/um/student/in/class/check";
    /** *  学生加入班级  */
    public final static String HTTP_STUDENT_JOIN_CLASS = "/um/student/join/class";
    /**
     * Resolves to "/um/class/search".
     */
    public final static String HTTP_CLASS_SEARCH = "/um/class/search";
    /** *  学生通过短信验证码加入班级  */
    public final static String HTTP_STUDENT_JOIN_CLASS_WITH_SMS_CODE = "/um/student/join/class/with/sms/code";
    //申请加入班级根据码
    public final static String HTTP_REGISTER_BINDING_STUDENT = USER_MODULE + "/03/6/0";
    //判断是否为签到学生
    public final static String HTTP_STUDENT_SIGN = USER_MODULE + "/04/student/sign";

    //判断该班级有么有签到
    public final static String HTTP_STUDENT_SIGN_HISTORY = USER_MODULE + "/04/student/sign/index";

    /**
     * A literal path under "/sl/va/" that is not composed from any prefix field.
     */
    public final static String HTTP_GET_SINGSOUND_LOGIN_TOKEN = "/sl/va/singsound/login/token";

    //英语点读
    public final static String SL_EN_CLICK_BAR_AUDIO_LIST = "/sl/en/click/bar/audioList";
    public final static String SL_EN_CLICK_BAR_BATCHSAVESCORE = "/sl/en/click/bar/batchSaveScore";
    public final static String SL_EN_CLICK_BAR_CONTENTS_INFO = "/sl/en/click/bar/contents/info";
    public final static String SL_EN_CLICK_BAR_CORRECTIONLIST = "/sl/en/click/bar/correctionList";
    public final static String SL_EN_CLICK_BAR_GETSCORE = "/sl/en/click/bar/getScore";
    public final static String SL_EN_CLICK_BAR_OTHERS_AUDIO = "/sl/en/click/bar/othersAudio";
    public final static String SL_EN_CLICK_BAR_RANK = "/sl/en/click/bar/rank";
    public final static String SL_EN_CLICK_BAR_SAVEFLOWERS = "/sl/en/click/bar/saveFlowers";
    public final static String SL_EN_CLICK_BAR_SAVESCORE = "/sl/en/click/bar/saveScore";
    public final static String SL_EN_CLICK_BAR_UNITS_INFO = "/sl/en/click/bar/units/info";
    /**
     * The book entries divide on singular and plural: "/sl/en/click/books" here, while
     * "book/resource" and "book/units" follow.
     */
    public final static String SL_EN_CLICK_BOOKS = "/sl/en/click/books";
    public final static String SL_EN_CLICK_BOOK_RESOURCE = "/sl/en/click/book/resource";
    public final static String SL_EN_CLICK_BOOK_UNITS = "/sl/en/click/book/units";
    public final static String SL_EN_CLICK_GET_DAY_AWARD = "/sl/en/click/get/day/award";
    public final static String SL_EN_CLICK_INDEX = "/sl/en/click/index";
    public final static String SL_EN_CLICK_PAGE_BUBBLES = "/sl/en/click/page/bubbles";
    public final static String SL_EN_CLICK_SAVE_CLICK_COUNT = "/sl/en/click/save/click/count";
    /**
     * Resolves to "/sl/en/click/save/last/lesson", a sibling of the "save/click/count" path above
     * under "/sl/en/click/save/".
     */
    public final static String SL_EN_CLICK_SAVE_LAST_LESSON = "/sl/en/click/save/last/lesson";
    public final static String SL_EN_CLICK_WORDS = "/sl/en/click/words";

}
