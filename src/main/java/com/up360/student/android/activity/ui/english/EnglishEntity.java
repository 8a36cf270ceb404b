/*
 * Turns speech-scoring results from three result types (the iFlytek Result, SingSoundResultBean
 * and ChivoxResultBean) into fastjson score-list strings for upload and into WordBean lists for
 * display. It also builds the record directory and upload audio paths, and styles scores and word
 * text on TextViews. Every member is static, and the only mutable shared state is the lazily
 * filled Typeface cache. Loops over an iFlytek Result drop filler tokens through selectContent,
 * while the SingSound and Chivox paths keep every detail entry.
 */
package com.up360.student.android.activity.ui.english;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.entity.Sentence;
import com.iflytek.ise.result.entity.Word;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.EnglishUploadScoreListBean;
import com.up360.student.android.bean.ScoreListEnBean;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class EnglishEntity {

    /**
     * Record directory under SystemConstants.APP_SDCARD_PATH, created on demand by getRecordDir.
     */
    private static final String PATH = SystemConstants.APP_SDCARD_PATH + "record/";

    /**
     * 录音的目录
     */
    public static String getRecordDir() {
        // File.mkdir creates only the last directory level, so the parent must already exist; PATH
        // is returned whether or not creation succeeded.
        File dir = new File(PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return PATH;
    }

    public static String getDataFileDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    public static String getFullName(Context context, String file) {
        return context.getFilesDir().getAbsolutePath() + "/" + file;
    }

    /**
     * Fixes the module to "english"; getReadUploadAudioFile instead fixes module "chineseread" and
     * type "2", so its names carry "_h_".
     */
    public static String getUploadAudioFile(String type, String id, long userId, long time) {
        return getUploadAudioFile("english", type, id, userId, time);
    }

    public static String getReadUploadAudioFile(String id, long userId, long time) {
        return getUploadAudioFile("chineseread", "2", id, userId, time);
    }

    public static String getUploadAudioFile(String module, String type, String id, long userId, long time) {
        // Type code to file-name marker: "1" "_b_", "2" "_h_", "3" "_s_", "4" "_st_", "5" "_c_";
        // any other code, null included, gives an empty marker.
        String typeName = "1".equals(type) ? "_b_" : "2".equals(type) ? "_h_" : "3"
                .equals(type) ? "_s_" : "4".equals(type) ? "_st_" : "5".equals(type) ? "_c_" : "";
        // Example: module "english", type "3", id "12", userId 7, time 1000 gives
        // upload/english/<TimeUtils.y_M_d of 1000>/12/s12_s_7_1000.mp3.
        return "upload/" + module + "/" + TimeUtils.y_M_d.format(new Date(time)) + "/" +
                id + "/s" + id + typeName + userId + "_" + time + ".mp3";
    }


    /**
     * 音频文件名字转id
     */
    public static String getId(String path) {
        // Keeps the text between the first and last underscore, then whatever follows its last
        // underscore: for "s12_s_7_1000.mp3" the middle is "s_7" and the result is "7".
        String str = path.substring(path.indexOf('_') + 1, path.lastIndexOf('_'));
        return str.substring(str.lastIndexOf('_') + 1);
    }


    /**
     * Returns null for a null result. Rank is fixed at 100, and integrity, overall, accuracy and
     * fluency overall all take the same result.getScore(index), so index decides which score the
     * whole record carries.
     */
    public static String getUploadScoreList(Result result, int index) {
        if (result != null) {
            EnglishUploadScoreListBean bean = new EnglishUploadScoreListBean();
            bean.setRefText(result.content);
            EnglishUploadScoreListBean.ResultBean resultBean = new EnglishUploadScoreListBean.ResultBean();
            bean.setResult(resultBean);
            resultBean.setRank(100);
            resultBean.setIntegrity(result.getScore(index));
            EnglishUploadScoreListBean.ResultBean.InfoBean infoBean = new EnglishUploadScoreListBean
                    .ResultBean.InfoBean();
            resultBean.setInfo(infoBean);
            // Integer.parseInt throws NumberFormatException when except_info is null or not a
            // decimal integer.
            infoBean.setTipId(Integer.parseInt(result.except_info));
            resultBean.setOverall(result.getScore(index));
            resultBean.setAccuracy(result.getScore(index));

            //单词集合
            ArrayList<EnglishUploadScoreListBean.ResultBean.DetailBean> words = new
                    ArrayList<>();
            for (Sentence sentence : result.sentences) {
                for (Word word : sentence.words) {
                    // Each detail kept holds the word, its score for the same index and its
                    // dp_message as state code.
                    if (selectContent(word.content)) continue;
                    EnglishUploadScoreListBean.ResultBean.DetailBean detailBean = new
                            EnglishUploadScoreListBean.ResultBean.DetailBean();
                    detailBean.setWord(word.content);
                    detailBean.setScore(word.getScore(index));
                    detailBean.setState_code(word.dp_message);
                    words.add(detailBean);
                }
            }
            resultBean.setDetails(words);

            EnglishUploadScoreListBean.ResultBean.FluencyBean fluencyBean = new
                    EnglishUploadScoreListBean.ResultBean.FluencyBean();
            resultBean.setFluency(fluencyBean);
            fluencyBean.setOverall(result.getScore(index));
            return JSON.toJSONString(bean);
        } else {
            return null;
        }
    }

    /**
     * Same word walk as getUploadScoreList, but producing display WordBeans; result must be
     * non-null here.
     */
    public static ArrayList<WordBean> getWordList(Result result, int index) {
        ArrayList<WordBean> words = new ArrayList<>();
        for (Sentence sentence : result.sentences) {
            for (Word word : sentence.words) {
                if (selectContent(word.content)) continue;
                WordBean streamSoundWord = new WordBean();
                streamSoundWord.setIntScore(word.getScore(index));
                streamSoundWord.setText(word.content);
                words.add(streamSoundWord);
            }
        }
        return words;
    }

    /**
     * Fills the same score-list fields from a SingSound result: accuracy, integrity and rank are
     * copied, overall is picked by index, and each detail gets state code 0, while fluency overall
     * and tipId are fixed at 0.
     */
    public static String getSingSoundScoreList(SingSoundResultBean result, int index) {
        ScoreListEnBean bean = new ScoreListEnBean();
        bean.setRefText(result.getRefText());
        bean.setRecordId(result.getRecordId());
        ScoreListEnBean.ResultBean resultBean = new ScoreListEnBean.ResultBean();
        bean.setResult(resultBean);
        resultBean.setAccuracy(result.getResult().getAccuracy());
        resultBean.setIntegrity(result.getResult().getIntegrity());
        resultBean.setOverall(result.getResult().getOverall(index));
        resultBean.setRank(result.getResult().getRank());
        ArrayList<ScoreListEnBean.ResultBean.DetailBean> datalBean = new
                ArrayList<>();
        for (int i = 0; i < result.getResult().getDetails().size(); i++) {
            ScoreListEnBean.ResultBean.DetailBean detailBean = new ScoreListEnBean.ResultBean.DetailBean();
            detailBean.setWord(result.getResult().getDetails().get(i).getChar());
            detailBean.setScore(result.getResult().getDetails().get(i).getScore(index));
            detailBean.setState_code(0);
            datalBean.add(detailBean);
        }
        resultBean.setDetails(datalBean);
        ScoreListEnBean.ResultBean.FluencyBean fluencyBean = new ScoreListEnBean.ResultBean
                .FluencyBean();
        fluencyBean.setOverall(0);
        resultBean.setFluency(fluencyBean);
        ScoreListEnBean.ResultBean.InfoBean info = new ScoreListEnBean.ResultBean.InfoBean();
        info.setTipId(0);
        resultBean.setInfo(info);
        return JSON.toJSONString(bean);
    }

    /**
     * One WordBean per detail entry, with no filler filtering, unlike the Result overload.
     */
    public static ArrayList<WordBean> getWordList(SingSoundResultBean result, int index) {
        ArrayList<WordBean> words = new ArrayList<>();
        for (SingSoundResultBean.ResultBean.DetailBean detailBean : result.getResult().getDetails()) {
            WordBean streamSoundWord = new WordBean();
            streamSoundWord.setIntScore(detailBean.getScore(index));
            streamSoundWord.setText(detailBean.getChar());
            words.add(streamSoundWord);
        }
        return words;
    }

    /**
     * Same mapping as getSingSoundScoreList, applied to a ChivoxResultBean.
     */
    public static String getChivoxScoreList(ChivoxResultBean result, int index) {
        ScoreListEnBean bean = new ScoreListEnBean();
        bean.setRefText(result.getRefText());
        bean.setRecordId(result.getRecordId());
        ScoreListEnBean.ResultBean resultBean = new ScoreListEnBean.ResultBean();
        bean.setResult(resultBean);
        resultBean.setAccuracy(result.getResult().getAccuracy());
        resultBean.setIntegrity(result.getResult().getIntegrity());
        resultBean.setOverall(result.getResult().getOverall(index));
        resultBean.setRank(result.getResult().getRank());
        ArrayList<ScoreListEnBean.ResultBean.DetailBean> datalBean = new ArrayList<>();
        for (int i = 0; i < result.getResult().getDetails().size(); i++) {
            ScoreListEnBean.ResultBean.DetailBean detailBean = new ScoreListEnBean.ResultBean.DetailBean();
            detailBean.setWord(result.getResult().getDetails().get(i).getChar());
            detailBean.setScore(result.getResult().getDetails().get(i).getScore(index));
            detailBean.setState_code(0);
            datalBean.add(detailBean);
        }
        resultBean.setDetails(datalBean);
        ScoreListEnBean.ResultBean.FluencyBean fluencyBean = new ScoreListEnBean.ResultBean
                .FluencyBean();
        fluencyBean.setOverall(0);
        resultBean.setFluency(fluencyBean);
        ScoreListEnBean.ResultBean.InfoBean info = new ScoreListEnBean.ResultBean.InfoBean();
        info.setTipId(0);
        resultBean.setInfo(info);
        return JSON.toJSONString(bean);
    }

    public static ArrayList<WordBean> getWordList(ChivoxResultBean result, int index) {
        ArrayList<WordBean> words = new ArrayList<>();
        for (ChivoxResultBean.ResultBean.DetailBean detailBean : result.getResult().getDetails()) {
            WordBean streamSoundWord = new WordBean();
            streamSoundWord.setIntScore(detailBean.getScore(index));
            streamSoundWord.setText(detailBean.getChar());
            words.add(streamSoundWord);
        }
        return words;
    }


    /**
     * Drops ASCII and full-width parentheses but keeps what they enclose: "go(ing)" becomes
     * "going".
     */
    public static String wipeOffSign(String str) {
        return str.replace("(", "").replace(")", "").replace("（", "").replace("）", "");
    }

    /**
     * True only for "sil", "silv" and "fil"; null gives false. The Result-based loops skip these
     * tokens.
     */
    public static boolean selectContent(String content) {
        return "sil".equals(content) || "silv".equals(content) || "fil".equals(content);
    }

    /**
     * Returns the Word objects themselves in sentence order, minus selectContent tokens.
     */
    public static ArrayList<Word> selectWordList(ArrayList<Sentence> sentences) {
        ArrayList<Word> words = new ArrayList<>();
        for (Sentence sentence : sentences) {
            ArrayList<Word> mWords = sentence.words;
            for (int i = 0; i < mWords.size(); i++) {
                if (selectContent(mWords.get(i).content)) continue;
                words.add(mWords.get(i));
            }
        }
        return words;
    }

    /**
     * MediaPlayer.create returns null when the file can't be opened, leaving 0; otherwise
     * getDuration gives milliseconds and the player is released at once.
     */
    public static int getDuration(Context context, String filePath) {
        int duration = 0;
        MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(filePath));
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        return duration;
    }

    /**
     * Process-wide font caches, each filled on first request by its getter.
     */
    private static Typeface typeFace_regular = null;
    private static Typeface typeFace_semibold = null;
    private static Typeface typeFace_bold = null;

    /**
     * Null views are ignored. 80 is the boundary: 79 gets the red_fb7970 background and 80 the
     * green_60b15c one.
     */
    public static void setScoreText(TextView text, int score) {
        if (text == null) return;
        if (score < 80) {
            text.setBackgroundResource(R.drawable.round_solid_red_fb7970);
        } else {
            text.setBackgroundResource(R.drawable.round_solid_green_60b15c);
        }
        text.setText(String.valueOf(score));
    }

    public static void setScoreText2(TextView text, int score) {
        if (text == null) return;
        if (score < 80) {
            text.setBackgroundResource(R.drawable.round_corner_solid_ff683e_stroke_no_radius_49);
        } else {
            text.setBackgroundResource(R.drawable.round_corner_green_solid_radius49);
        }
        text.setText(String.valueOf(score));
    }

    /**
     * Wraps the score in a font tag, with the same 80-point split as setScoreText.
     */
    public static Spanned getScoreHtml(int score) {
        if (score < 80) {
            return Html.fromHtml("<font color =\"#fb7970\">" + score + "</font>");
        } else {
            return Html.fromHtml("<font color =\"#60b15c\">" + score + "</font>");
        }
    }

    /**
     * For type "1", the whole text takes one color from the score: 1–59 and 60–69 get their own
     * colors, and 0, negatives and 70 upward keep #333333. Types other than "1" or "2" leave the
     * view untouched.
     */
    public static void setWordTextColor(TextView text, WordBean dataBean) {
        if ("1".equals(dataBean.getType())) {
            if (dataBean.getScore() != 0) {
                if (dataBean.getScore() >= 0 && dataBean.getScore() <= 59) {
                    text.setText(Html.fromHtml("<font color=\"#fc6156\">" + dataBean.getText() + "</font>"));
                } else if (dataBean.getScore() >= 60 && dataBean.getScore() <= 69) {
                    text.setText(Html.fromHtml("<font color=\"#ff6200\">" + dataBean.getText() + "</font>"));
                } else {
                    text.setText(Html.fromHtml("<font color=\"#333333\">" + dataBean.getText() + "</font>"));
                }
            } else {
                text.setText(Html.fromHtml("<font color=\"#333333\">" + dataBean.getText() + "</font>"));
            }
        } else if ("2".equals(dataBean.getType())) {
            String[] split = text.getText().toString().split(" ");
            String result = "";
            ArrayList<WordBean> wordBeen = dataBean.getScoreList().getWordList();
            // Tokens and scores must match in count; otherwise both are logged and the text stays
            // as it was.
            if (wordBeen != null && wordBeen.size() > 0 && split.length > 0 && split.length == wordBeen.size()) {
                for (int i = 0; i < wordBeen.size(); i++) {
                    if (wordBeen.get(i).getScore() >= 0 && wordBeen.get(i).getScore() <= 59) {
                        result = result + "<font color=\"#fc6156\">" + split[i] + " </font>";
                    } else if (wordBeen.get(i).getScore() >= 60 && wordBeen.get(i).getScore() <= 69) {
                        result = result + "<font color=\"#ff6200\">" + split[i] + " </font>";
                    } else {
                        result = result + "<font color=\"#333333\">" + split[i] + " </font>";
                    }
                }
                text.setText(Html.fromHtml(result));
            } else {
                UPUtility.loge("speechdev", "split " + split.toString());
                if (wordBeen != null) {
                    UPUtility.loge("speechdev", "wordList " + wordBeen.toString());
                }
            }
        }
    }

    /**
     * Later calls return the cached face and ignore their context.
     */
    public static Typeface getNormalFont(Context context) {
        if (typeFace_regular == null) {
            typeFace_regular = Typeface.createFromAsset(context.getAssets(), "fonts/AvertaStd-Regular.ttf");
        }
        return typeFace_regular;
    }

    public static Typeface getSemiBoldFont(Context context) {
        if (typeFace_semibold == null) {
            typeFace_semibold = Typeface.createFromAsset(context.getAssets(), "fonts/AvertaStd-Semibold.ttf");
        }
        return typeFace_semibold;
    }

    public static Typeface getBoldFont(Context context) {
        if (typeFace_bold == null) {
            typeFace_bold = Typeface.createFromAsset(context.getAssets(), "fonts/AvertaStd-Bold.ttf");
        }
        return typeFace_bold;
    }

    /**
     * Bands: below 60 "Not so good", 60–69 "Good", 70–84 "Great", 85–99 "Excellent", exactly 100
     * "Perfect"; negatives and values above 100 give "". For example, 85 gives "Excellent".
     */
    public static String getScoreComment(int score) {
        String text = "";
        if (score >= 0 && score < 60) {
            text = "Not so good";
        } else if (score >= 60 && score < 70) {
            text = "Good";
        } else if (score >= 70 && score < 85) {
            text = "Great";
        } else if (score >= 85 && score < 100) {
            text = "Excellent";
        } else if (score == 100) {
            text = "Perfect";
        }
        return text;
    }
}
