/*
 * Turns one scoring result into a single JSON string shaped like ScoreListCnBean: reference text,
 * record id, and a result block with accuracy, integrity, overall, rank, per-item details, fluency
 * and a tip id. Each static method takes a different source (SingSoundResultBean, an iflytek
 * Result, a bare word list, or ChivoxResultBean). It copies what that source provides, fills the
 * gaps with fixed defaults, and serializes the bean with fastjson. The methods share no state and
 * can be called in any order.
 */
package com.up360.student.android.activity.ui.homework2.read;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.entity.Sentence;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.ScoreListCnBean;
import com.up360.student.android.bean.SingSoundResultBean;

import java.util.ArrayList;

/**
 * Holds only static converters, and each call builds a fresh bean tree, so two returned strings
 * never come from shared objects.
 */
public class ReadEntity {

    /**
     * The sex argument is passed unchanged to getOverall, while the engine's accuracy, integrity
     * and rank are copied as given.
     */
    public static String getSingSoundScoreList(SingSoundResultBean singSoundResultBean, int sex) {
        ScoreListCnBean scoreListCnBean = new ScoreListCnBean();
        scoreListCnBean.setRefText(singSoundResultBean.getRefText());
        scoreListCnBean.setRecordId(singSoundResultBean.getRecordId());
        ScoreListCnBean.ResultBean resultBean = new ScoreListCnBean.ResultBean();
        scoreListCnBean.setResult(resultBean);
        resultBean.setAccuracy(singSoundResultBean.getResult().getAccuracy());
        resultBean.setIntegrity(singSoundResultBean.getResult().getIntegrity());
        resultBean.setOverall(singSoundResultBean.getResult().getOverall(sex));
        resultBean.setRank(singSoundResultBean.getResult().getRank());
        ArrayList<ScoreListCnBean.DetailBean> detailBeanArrayList = new ArrayList<>();
        // getDetails() is read on every pass and must not be null; an empty list yields an empty
        // details array. Each entry's chn_char becomes the detail text.
        for (int i = 0; i < singSoundResultBean.getResult().getDetails().size(); i++) {
            ScoreListCnBean.DetailBean detailBean = new ScoreListCnBean.DetailBean();
            detailBean.setText(singSoundResultBean.getResult().getDetails().get(i).getChn_char());
            detailBean.setScore(singSoundResultBean.getResult().getDetails().get(i).getScore());
            // Here os receives the same per-item score as score, unlike the iflytek path, where
            // the two can differ.
            detailBean.setOs(singSoundResultBean.getResult().getDetails().get(i).getScore());
            detailBeanArrayList.add(detailBean);
        }
        resultBean.setDetails(detailBeanArrayList);

        ScoreListCnBean.FluencyBean fluencyBean = new ScoreListCnBean.FluencyBean();
        // A missing fluency block is reported as an overall of 100 rather than being left out.
        if (singSoundResultBean.getResult().getFluency() != null) {
            fluencyBean.setOverall(singSoundResultBean.getResult().getFluency().getOverall());
        } else {
            fluencyBean.setOverall(100);
        }
        resultBean.setFluency(fluencyBean);

        ScoreListCnBean.InfoBean infoBean = new ScoreListCnBean.InfoBean();
        // A missing info block gives tipId 0, the same value that the iflytek and word-list
        // converters always write.
        if (singSoundResultBean.getResult().getInfo() != null) {
            infoBean.setTipId(singSoundResultBean.getResult().getInfo().getTipId());
        } else {
            infoBean.setTipId(0);
        }
        resultBean.setInfo(infoBean);
        String jsonString = JSON.toJSONString(scoreListCnBean);
        return jsonString;
    }

    /**
     * Its input carries no reference text or record id, so it writes an empty string and "0".
     * Accuracy, integrity, rank and fluency are fixed at 100, and tipId at 0.
     */
    public static String getIflytekScoreList(Result result, int sex) {
        ScoreListCnBean scoreListCnBean = new ScoreListCnBean();
        scoreListCnBean.setRefText("");
        scoreListCnBean.setRecordId("0");
        ScoreListCnBean.ResultBean resultBean = new ScoreListCnBean.ResultBean();
        scoreListCnBean.setResult(resultBean);
        resultBean.setAccuracy(100);
        resultBean.setIntegrity(100);
        // Both the overall score and each sentence's score come from getScoreCn(sex), so sex
        // reaches every scored field of this output.
        resultBean.setOverall(result.getScoreCn(sex));
        resultBean.setRank(100);
        ArrayList<ScoreListCnBean.DetailBean> detailBeanArrayList = new ArrayList<>();
        // Each sentence in result.sentences becomes one detail, in list order, with its content as
        // the text.
        for (Sentence sentence : result.sentences) {
            ScoreListCnBean.DetailBean detailBean = new ScoreListCnBean.DetailBean();
            detailBean.setText(sentence.content);
            detailBean.setScore(sentence.getScoreCn(sex));
            // os keeps the raw total_score cast to int, which drops the fraction: 87.6 becomes 87.
            // Meanwhile score holds whatever getScoreCn(sex) returned.
            detailBean.setOs((int) sentence.total_score);
            detailBeanArrayList.add(detailBean);
        }
        resultBean.setDetails(detailBeanArrayList);

        ScoreListCnBean.FluencyBean fluencyBean = new ScoreListCnBean.FluencyBean();
        fluencyBean.setOverall(100);
        resultBean.setFluency(fluencyBean);

        ScoreListCnBean.InfoBean infoBean = new ScoreListCnBean.InfoBean();
        infoBean.setTipId(0);
        resultBean.setInfo(infoBean);
        String jsonString = JSON.toJSONString(scoreListCnBean);
        return jsonString;
    }

    /**
     * Builds a result with no per-item scoring: every word in text gets the given overall as both
     * score and os, and all other fields take the fixed defaults. For text ["a", "b"] and overall
     * 80, the details are two entries, each scoring 80; an empty list gives empty details.
     */
    public static String getScoreList(ArrayList<String> text, int overall) {
        ScoreListCnBean scoreListCnBean = new ScoreListCnBean();
        scoreListCnBean.setRefText("");
        scoreListCnBean.setRecordId("0");
        ScoreListCnBean.ResultBean resultBean = new ScoreListCnBean.ResultBean();
        scoreListCnBean.setResult(resultBean);
        resultBean.setAccuracy(100);
        resultBean.setIntegrity(100);
        resultBean.setOverall(overall);
        resultBean.setRank(100);
        ArrayList<ScoreListCnBean.DetailBean> detailBeanArrayList = new ArrayList<>();

        for (String word : text) {
            ScoreListCnBean.DetailBean detailBean = new ScoreListCnBean.DetailBean();
            detailBean.setText(word);
            detailBean.setScore(overall);
            detailBean.setOs(overall);
            detailBeanArrayList.add(detailBean);
        }
        resultBean.setDetails(detailBeanArrayList);

        ScoreListCnBean.FluencyBean fluencyBean = new ScoreListCnBean.FluencyBean();
        fluencyBean.setOverall(100);
        resultBean.setFluency(fluencyBean);

        ScoreListCnBean.InfoBean infoBean = new ScoreListCnBean.InfoBean();
        infoBean.setTipId(0);
        resultBean.setInfo(infoBean);
        String jsonString = JSON.toJSONString(scoreListCnBean);
        return jsonString;
    }

    /**
     * Follows the same steps as getSingSoundScoreList, except that the detail text may come from
     * either cnword or chn_char.
     */
    public static String getChivoxScoreList(ChivoxResultBean chivoxResultBean, int sex) {
        ScoreListCnBean scoreListCnBean = new ScoreListCnBean();
        scoreListCnBean.setRefText(chivoxResultBean.getRefText());
        scoreListCnBean.setRecordId(chivoxResultBean.getRecordId());
        ScoreListCnBean.ResultBean resultBean = new ScoreListCnBean.ResultBean();
        scoreListCnBean.setResult(resultBean);
        resultBean.setOverall(chivoxResultBean.getResult().getOverall(sex));
        resultBean.setRank(chivoxResultBean.getResult().getRank());
        ArrayList<ScoreListCnBean.DetailBean> detailBeanArrayList = new ArrayList<>();
        for (int i = 0; i < chivoxResultBean.getResult().getDetails().size(); i++) {
            ScoreListCnBean.DetailBean detailBean = new ScoreListCnBean.DetailBean();
            // Prefer the word, fall back to the single character
            if (!TextUtils.isEmpty(chivoxResultBean.getResult().getDetails().get(i).getCnword())) {
                detailBean.setText(chivoxResultBean.getResult().getDetails().get(i).getCnword());
            } else {
                if (!TextUtils.isEmpty(chivoxResultBean.getResult().getDetails().get(i).getChn_char())) {
                    detailBean.setText(chivoxResultBean.getResult().getDetails().get(i).getChn_char());
                } else {
                    // When both cnword and chn_char are empty, the text is set to an empty string
                    // instead of null, so every detail carries a text value.
                    detailBean.setText("");
                }
            }
            detailBean.setScore(chivoxResultBean.getResult().getDetails().get(i).getScore());
            // As in getSingSoundScoreList, score and os hold the same per-item value.
            detailBean.setOs(chivoxResultBean.getResult().getDetails().get(i).getScore());
            detailBeanArrayList.add(detailBean);
        }
        resultBean.setDetails(detailBeanArrayList);

        ScoreListCnBean.FluencyBean fluencyBean = new ScoreListCnBean.FluencyBean();
        // Uses the same defaults as the other converters: fluency is 100 when absent, and tipId is
        // 0 when info is absent.
        if (chivoxResultBean.getResult().getFluency() != null) {
            fluencyBean.setOverall(chivoxResultBean.getResult().getFluency().getOverall());
        } else {
            fluencyBean.setOverall(100);
        }
        resultBean.setFluency(fluencyBean);

        ScoreListCnBean.InfoBean infoBean = new ScoreListCnBean.InfoBean();
        if (chivoxResultBean.getResult().getInfo() != null) {
            infoBean.setTipId(chivoxResultBean.getResult().getInfo().getTipId());
        } else {
            infoBean.setTipId(0);
        }
        resultBean.setInfo(infoBean);
        String jsonString = JSON.toJSONString(scoreListCnBean);
        return jsonString;
    }
}
