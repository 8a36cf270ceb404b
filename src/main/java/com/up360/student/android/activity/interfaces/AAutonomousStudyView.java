/*
 * Callback base for the English bar, reading machine and spoken English screens. Each method
 * receives one parsed result bean or list, or nothing when there is no data to pass. Every body is
 * empty, so a subclass overrides just the results it shows and the rest are ignored. onFail is the
 * general failure hook, and lesson content has its own failure hook.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.bean.AccomplishmentListBean;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.CorrectionListBean;
import com.up360.student.android.bean.EnglishBarBookBean;
import com.up360.student.android.bean.EnglishBarBoxBean;
import com.up360.student.android.bean.EnglishBarInfo;
import com.up360.student.android.bean.EnglishBarUnitBean;
import com.up360.student.android.bean.EnglishFollowReadSentenceBean;
import com.up360.student.android.bean.LessonBean;
import com.up360.student.android.bean.OthersAudioBean;
import com.up360.student.android.bean.RMScoreBean;
import com.up360.student.android.bean.ReadingMachineBooks;
import com.up360.student.android.bean.ReadingMachineDataBean;
import com.up360.student.android.bean.ReadingMachineHomeBean;
import com.up360.student.android.bean.ReadingMachineResourceBean;
import com.up360.student.android.bean.SpokenEnglishUnitsBean;
import com.up360.student.android.bean.StrengthenBean;
import com.up360.student.android.bean.TalentInfoBean;
import com.up360.student.android.bean.UnitBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.bean.WordListBean;

import java.util.ArrayList;

/**
 * Declared abstract without any abstract method, so it cannot be created directly, but an
 * anonymous subclass may override any subset of hooks, including none.
 * onGetReadingMachineSaveClickCount, onGetReadingMachineBatchSaveScore and
 * onSubmitReadingMachineLastLesson take no argument, so an override receives no returned data.
 * onGetReadingMachineDayAward and onGetReadingMachineSaveFlowers both take OthersAudioBean, so the
 * method that is called, not the argument type, tells which request the data answers.
 */
public abstract class AAutonomousStudyView {
    /**
     * 网络请求失败
     */
    public void onFail(){

    }

    /**
     * 英语吧首页
     * @param data
     */
    public void onGetEnglishBarInfo(EnglishBarInfo data){

    }


    /**
     * 获取英语吧宝箱
     * @param data
     */
    public void onGetEnglishBarBoxInfo(EnglishBarBoxBean data){

    }

    /**
     * 获取成就排行榜列表
     * @param data
     */
    public void onGetAccomplishmentRank(AccomplishmentListBean data){

    }

    /**
     * 获取英语吧才华信息
     * @param data
     */
    public void onGetEnglishBarTalentInfo(TalentInfoBean data){

    }

    /**
     * 获取英语吧强化列表
     * @param data
     */
    public void onGetEnglishBarStrengthenList(StrengthenBean data){

    }


    /**
     * 获取点读机家长寄语
     * @param data
     */
    public void onGetReadingMachineDayAward(OthersAudioBean data){

    }

    /**
     * 获取点读机家长鼓励
     * @param data
     */
    public void onGetReadingMachineSaveFlowers(OthersAudioBean data){

    }


    /**
     * 获取英语吧单元列表
     * @param data
     */
    public void onGetEnglishBarBookUnitsSuccess(ArrayList<EnglishBarUnitBean> data){

    }

    /**
     * 获取英语吧书籍列表
     * @param data
     */
    public void onGetEnglishBarBooksSuccess(ArrayList<EnglishBarBookBean> data){

    }

    /**
     * 获取点读机子版的单词列表
     * @param data
     */
    public void onGetReadingMachineData(ReadingMachineDataBean data){

    }

    /**
     * 保存点读机播放次数
     */
    public void onGetReadingMachineSaveClickCount(){
    }
    /**
     * 保存点读机发音评分次数
     */
    public void onGetReadingMachineBatchSaveScore(){
    }
    /**
     * 获取点读机记录状态
     * @param data
     */
    public void onGetReadingMachineScore(RMScoreBean data){

    }

    /**
     * 获取点读机课次
     * @param data
     */
    public void onGetReadingMachineBooks(ReadingMachineBooks data){

    }

    /**
     * 获取口语列表
     * @param data
     */
    public void onGetSpokenEnglishUnits(SpokenEnglishUnitsBean data){

    }

    /**
     * 获取口语单元列表的
     * @param data
     */
    public void onGetSpokenEnglishUnitLessonInfo(ArrayList<UnitBean> data){

    }

    /**
     * 获取各个版本口语列表
     * @param data
     */
    public void onGetSpokenEnglishLessons(ArrayList<LessonBean> data){

    }

    /**
     * 获取各个版本口语子版列表
     * @param data
     */
    public void onGetSpokenEnglishOtherAudioList(ArrayList<AudioBean> data){

    }

    /**
     * 获取各个版本口语音频跟读详细列表
     * @param data
     */
    public void onGetSpokenEnglishLessonContent(ArrayList<WordBean> data){

    }
    /**
     * Failure hook for the lesson content callback, independent of onFail: overriding one does not
     * change the other. The default does nothing, so a subclass that wants both must override
     * both.
     */
    public void onSpokenEnglishLessonContentFail(){

    }

    /**
     * 获取提交的最后学的课
     */
    public void onSubmitReadingMachineLastLesson(){

    }

    /**
     * 上传音频文件成功后
     */
    public void onUploadEnglishRecordFile(EnglishFollowReadSentenceBean data){

    }

    /**
     * 保存口语评分
     */
    public void onSaveSpokenEnglishScore(EnglishFollowReadSentenceBean data){

    }

    /**
     * 发音评分改进列表
     */
    public void onGetSpokenEnglishCorrectionList(CorrectionListBean data){

    }

    /**
     * 点读机资源
     */
    public void onGetReadingMachineResource(ReadingMachineResourceBean data){

    }

    /**
     * 点读机首页
     */
    public void onGetReadingMachineHome(ReadingMachineHomeBean data){

    }

    /**
     * 点读机单词列表
     */
    public void onGetReadingMachineWordList(WordListBean data){

    }



    /**
     * 口语列表
     */
    public void onGetSpokenEnglishOthersAudio(ArrayList<OthersAudioBean> data){

    }

}
