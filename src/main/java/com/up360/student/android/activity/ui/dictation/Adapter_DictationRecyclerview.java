/*
 * Shows dictation questions as one scrolling list, built from sections that each hold questions.
 * bindDatas flattens the sections into mDataBeans as a title row, one row per question and a
 * spacer row, and getItemViewType and onBindViewHolder read that list by position. Question rows
 * parse JSON content into HTML, and the images in it are loaded from the local cache or downloaded
 * by URLImageParser and download. Each question row carries a check flag that taps toggle and that
 * getErrorDelList and getInspactList collect. One MediaPlayerManager and currPlayImgView track the
 * single speaker icon that is animating. setDomain, setImageLine and setStudentStatus should be
 * called before bindDatas, because binding and clicks read them.
 */
package com.up360.student.android.activity.ui.dictation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.util.MD5Util;
import com.up360.common.manager.MediaPlayerManager;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.character.ChineseUtil;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.DownloadThread;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so holders are cast by row type. mDataBeans is the only
 * source of positions and types.
 */
class Adapter_DictationRecyclerview  extends RecyclerView.Adapter {

    /**
     * Row type codes stored in DataBean.type and returned by getItemViewType. They must match the
     * cases in onCreateViewHolder, whose default case returns null.
     */
    private static final int TYPE_TILE = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_DIVIDER = 3;
    private Context mContext;
    private List<DataBean> mDataBeans = new ArrayList<>();
    private String TESTIMG = "test.png";
    /**
     * Fixed at construction. It picks the check icon pair and decides how bindDatas builds section
     * titles and sets the starting check flags.
     */
    private PageType mPageType;
    /**
     * Read only while binding to show or hide the check icon, so rows change only when the list is
     * refreshed.
     */
    private boolean isEdit;
    /**
     * Prefix joined to every relative audio and image path from the question data.
     */
    private String domain;
    /**
     * Path of the line image. Type 1 questions add it after the domain, and getDrawable looks for
     * it in a source to scale that image differently.
     */
    private String imageLine;
    private MediaPlayerManager mMediaPlayerManager;
    /**
     * Speaker icon that is currently animating, or null. Only one is kept: it is reset to the idle
     * icon on finish, on stop, and when another icon is tapped.
     */
    private ImageView currPlayImgView;
    private  ItemListenner mItemListenner;
    /**
     * Read only in bindDatas, and only for the result page.
     */
    private int studentStatus;//学生答题状态 0 未作答；1 作答

    enum PageType{
         PAGE_TYPE_MYERRORQUESTION,//错题本
         PAGE_TYPE_RESULT//语音报告单
    }

    /**
     * The media player is created here, so every adapter owns a player until release is called.
     */
    public Adapter_DictationRecyclerview(Context mContext, PageType pageType) {
        this.mContext = mContext;
        mPageType = pageType;
        initPlayerManager();
    }

    /**
     * Only onFinish has a body. It puts the animating icon back to its idle image once playback
     * ends.
     */
    private void initPlayerManager(){
        mMediaPlayerManager = new MediaPlayerManager(mContext);
        mMediaPlayerManager.setPlayCallback(new MediaPlayerManager.PlayCallback() {
            @Override
            public void startPlay(int index) {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onCompletion(int index) {

            }

            @Override
            public void onFinish() {
                // The null check is needed because stop or another tap may already have cleared
                // the icon.
                if(currPlayImgView != null){
                    currPlayImgView.setImageResource(R.drawable.icon_dictation_spak_u);
                    currPlayImgView = null;
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        switch (type){
            case TYPE_CONTENT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_activity_myerrorquestion2,viewGroup,false);

                return new ContentViewHolder(view);
            case TYPE_TILE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_title_recycler_activity_myerrorquestion2,viewGroup,false);
                return new TitleViewHolder(view);
            case TYPE_DIVIDER:
                TextView textView = new TextView(mContext);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.height = DesUtils.dip2px(mContext,10);// 分隔线高度
                textView.setLayoutParams(lp);
                return new dividerViewHolder(textView);

            default:
                return null;
        }
    }


    //错题本数据
    public List<Bean_Submit> getErrorDelList(){
        // Returns null when the adapter has no rows, but an empty list when rows exist and none is
        // checked. Example: rows [title, q1 checked, q2, spacer] give one Bean_Submit with q1's id
        // and sub id.
        if(0 == getItemCount())return null;
        int itemCount = getItemCount();
        List<Bean_Submit> errorSubmitBeans = new ArrayList<>();
        for(int i = 0; i < itemCount; i++){
            DataBean dataBean = mDataBeans.get(i);
            // The instanceof check drops title rows, whose bean is a ContentsBean, and spacer
            // rows, whose bean is null.
            if(dataBean.isCheck &&( dataBean.getBean() instanceof Bean_Dictation.ContentsBean.QuestionsBean)){
                Bean_Dictation.ContentsBean.QuestionsBean questionsBean = (Bean_Dictation.ContentsBean.QuestionsBean) dataBean.getBean();
                errorSubmitBeans.add(new Bean_Submit(questionsBean.getQuestionId(),questionsBean.getQuestionSubId()));
            }
        }
        return  errorSubmitBeans;
    }

    //语音报告单提交的数据
    public List<Bean_Submit> getInspactList(){
        // The inverse of getErrorDelList: it collects question rows whose flag is false. On the
        // result page these are the rows showing the error icon.
        if(0 == getItemCount())return null;
        int itemCount = getItemCount();
        List<Bean_Submit> inspactSubmitBeans = new ArrayList<>();
        for(int i = 0; i < itemCount; i++){
            DataBean dataBean = mDataBeans.get(i);

            if(!dataBean.isCheck &&( dataBean.getBean() instanceof Bean_Dictation.ContentsBean.QuestionsBean)){
                Bean_Dictation.ContentsBean.QuestionsBean questionsBean = (Bean_Dictation.ContentsBean.QuestionsBean) dataBean.getBean();
                inspactSubmitBeans.add(new Bean_Submit(questionsBean.getQuestionId(),questionsBean.getQuestionSubId()));
            }
        }
        return inspactSubmitBeans;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read from the data rather than the holder. getItemViewType returns the same
        // value, so the cast below matches the holder created for this position.
        int type = mDataBeans.get(position).getType();
        switch (type){
            case TYPE_TILE:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                Bean_Dictation.ContentsBean contentsBean = (Bean_Dictation.ContentsBean) mDataBeans.get(position).getBean();
                titleViewHolder.text_title.setText(contentsBean.getTitle4Content());
                break;
            case TYPE_CONTENT:
                final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                final DataBean dataBean = mDataBeans.get(position);
                final Bean_Dictation.ContentsBean.QuestionsBean mQuestionsBean = (Bean_Dictation.ContentsBean.QuestionsBean) dataBean.getBean();

                // Hidden on every bind because holders are recycled, and only bindQuestionType3
                // shows it again.
                contentViewHolder.text_content.setVisibility(View.GONE);
                contentViewHolder.text_title.setTypeface(ChineseUtil.getPinYinFont(mContext));//设置拼音

                // For question types other than 1 to 4, text_title keeps whatever text the
                // recycled holder last had.
                switch (mQuestionsBean.getQuestionType()){
                    case 1://看图写拼音  txt+图片+br
                        bindQuestionType1(contentViewHolder, mQuestionsBean.getContent());
                        break;

                    case 2://根据读音写词语/短句子  txt+图片+br
                        bindQuestionType2(contentViewHolder, mQuestionsBean.getContent());
                        break;

                    case 3://看图写词语/短句子  txt+图片+br
                        bindQuestionType3(contentViewHolder, mQuestionsBean.getContent());
                        break;

                    case 4://根据阐述写词/短句子  txt+图片+br
                        bindQuestionType4(contentViewHolder, mQuestionsBean.getContent());
                        break;

                }

                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams)contentViewHolder.divider.getLayoutParams();
                // isShowDivider is false only for the last question of a section (set in
                // bindDatas). That line spans the full width, and the others are indented 15dp.
                if(mDataBeans.get(position).isShowDivider()){
                    params.leftMargin = DesUtils.dip2px(mContext,15);    // 左间隔
                }else {
                    params.leftMargin = DesUtils.dip2px(mContext,0);    // 左间隔
                }
                contentViewHolder.divider.setLayoutParams(params);

                if(isEdit){
                    contentViewHolder.img_check.setVisibility(View.VISIBLE);
                }else
                    contentViewHolder.img_check.setVisibility(View.INVISIBLE);

                // A new listener is set on every bind and captures this row's bean and holder.
                // Tapping a question with empty audio does nothing.
                contentViewHolder.img_horn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(!TextUtils.isEmpty(mQuestionsBean.getQuestionAudio())){
                            // The previous icon is reset before it is replaced, so only one
                            // speaker shows the animation.
                            if (currPlayImgView != null) {
                                currPlayImgView.setImageResource(R.drawable.icon_dictation_spak_u);
                                currPlayImgView = null;
                            }
                            currPlayImgView = contentViewHolder.img_horn;
                            playVoice(domain + mQuestionsBean.getQuestionAudio());
                        }
                    }
                });

                // Both page types toggle the same flag and differ only in which pair of icons
                // shows its state.
                switch (mPageType){
                    case PAGE_TYPE_MYERRORQUESTION://错题本
                        if(dataBean.isCheck){
                            contentViewHolder.img_check.setImageResource(R.drawable.dictation_check_checked);
                        }else
                            contentViewHolder.img_check.setImageResource(R.drawable.dictation_check_normal);

                        contentViewHolder.img_check.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The flag is flipped first, so the listener gets the new state.
                                // notifyDataSetChanged then rebinds every row so the icon matches.
                                dataBean.isCheck = !dataBean.isCheck;//取反
                                if(mItemListenner != null){
                                    mItemListenner.onItemCheck(mQuestionsBean,dataBean.isCheck);
                                }
                                notifyDataSetChanged();
                            }
                        });

                        break;

                    case PAGE_TYPE_RESULT://语音报告单
                        if(dataBean.isCheck){
                            contentViewHolder.img_check.setImageResource(R.drawable.dictation_result_check_ok);
                        }else
                            contentViewHolder.img_check.setImageResource(R.drawable.dictation_result_check_error);

                        contentViewHolder.img_check.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dataBean.isCheck = !dataBean.isCheck;//取反
                                if(mItemListenner != null){
                                    mItemListenner.onItemCheck(mQuestionsBean,dataBean.isCheck);
                                }
                                notifyDataSetChanged();
                            }
                        });
                        break;
                }

                break;
            case TYPE_DIVIDER:

                break;
        }
    }

    private void playVoice(String path){
        // The cache key is the MD5 of the full URL plus its last four characters. For example,
        // "…/a.mp3" gives MD5 + ".mp3" under the app files directory. A path shorter than four
        // characters throws here.
        String suffix = path.substring(path.length()-4);
        String audioKey = MD5Util.stringToMD5(path) + suffix;
        String localPath = mContext.getFilesDir().getAbsolutePath()+ "/" + audioKey;
        File file = new File(localPath);
        // currPlayImgView must be set before this method is called. The cast needs this drawable
        // resource to be an animation drawable.
        currPlayImgView.setImageResource(R.drawable.anim_dictation_speaker_play);
        AnimationDrawable animationDrawable = (AnimationDrawable)currPlayImgView.getDrawable();
        animationDrawable.start();

        // A cached copy in the files directory is played if present. Otherwise the URL is passed
        // to the player directly.
        if(file.exists()){
            mMediaPlayerManager.play(file.getAbsolutePath());
        }else {
            mMediaPlayerManager.play(path);
        }
    }

    public void stop(){
        // Playback is stopped only while playing, but the icon is reset in every case, so calling
        // this when idle still clears the animation.
        if(mMediaPlayerManager.getPlayStatus() == MediaPlayerManager.PlayStatus.PLAYIND){
            mMediaPlayerManager.stop();
        }

        if(currPlayImgView != null) {
            currPlayImgView.setImageResource(R.drawable.icon_dictation_spak_u);
            currPlayImgView = null;
        }
    }

    /**
     * Frees the player made in the constructor, and the adapter does not make another.
     */
    public void release(){
        mMediaPlayerManager.release();
    }


    //解析看图写拼音  txt+图片+br
    private void bindQuestionType1(ContentViewHolder contentViewHolder, String content){
        // Type 1 content has a left and a right part, joined with the line image between them.
        // Example: left "ba" and right empty give "ba" followed by the line image tag.
        Bean_QuestionContent.Content_1 mQuestionContent1 = JSONObject.parseObject(content,Bean_QuestionContent.Content_1.class);
        List<Bean_QuestionContent.ItemsBean> stemIvTextItemsList = mQuestionContent1.getLeft().getItems();
        List<Bean_QuestionContent.ItemsBean> extrenTextItemsList = mQuestionContent1.getRight().getItems();

        String stemIvText = parseQuestionInfos(stemIvTextItemsList);
        String extrenText = parseQuestionInfos(extrenTextItemsList);
        // The line image is placed between the left and right parts even when both are empty, so
        // the string always holds an img tag and always goes through Html.fromHtml. An empty part
        // adds no text.
        String question = stemIvText + "<img src=\"" + domain + imageLine + "\">" + extrenText;

        LogUtil.e("liangpingyy", "question  is " + question);
        if(question.contains("<img src=\""))
            contentViewHolder.text_title.setText(Html.fromHtml(question, new URLImageParser(contentViewHolder.text_title,question), null));
        else contentViewHolder.text_title.setText(question);
    }

    //解析根据读音写词语/短句子  txt+图片+br
    private void bindQuestionType2(ContentViewHolder contentViewHolder, String content){
        // Type 2 has a single content part, which goes into the title view.
        Bean_QuestionContent.Content_2 mQuestionContent2 = JSONObject.parseObject(content,Bean_QuestionContent.Content_2.class);
        List<Bean_QuestionContent.ItemsBean> contentItemsList = mQuestionContent2.getContent().getItems();
        String questionInfo = parseQuestionInfos(contentItemsList);
        LogUtil.e("liangpingyy", "contentInfo is " + questionInfo);
        if(questionInfo.contains("<img src=\""))
            contentViewHolder.text_title.setText(Html.fromHtml(questionInfo, new URLImageParser(contentViewHolder.text_title,questionInfo), null));
        else contentViewHolder.text_title.setText(questionInfo);
    }

    //解析看图写词语/短句子  txt+图片+br
    private void bindQuestionType3(ContentViewHolder contentViewHolder, String content){
        // Type 3 puts the content part in the title view and the explanation part in the second
        // text view, which is made visible here.
        Bean_QuestionContent.Content_3 mQuestionContent3 = JSONObject.parseObject(content,Bean_QuestionContent.Content_3.class);
        List<Bean_QuestionContent.ItemsBean> contentItemsList = mQuestionContent3.getContent().getItems();
        List<Bean_QuestionContent.ItemsBean> explanationItemsList = mQuestionContent3.getExplanation().getItems();

        String contentInfo = parseQuestionInfos(contentItemsList);
        String explainInfo = parseQuestionInfos(explanationItemsList);
        contentViewHolder.text_content.setVisibility(View.VISIBLE);

        LogUtil.e("liangpingyy", "contentInfo is " + contentInfo);
        LogUtil.e("liangpingyy", "explainInfo is " + explainInfo);

        if(contentInfo.contains("<img src=\""))
            contentViewHolder.text_title.setText(Html.fromHtml(contentInfo, new URLImageParser(contentViewHolder.text_title,contentInfo), null));
        else contentViewHolder.text_title.setText(contentInfo);

        if(explainInfo.contains("<img src=\""))
            contentViewHolder.text_content.setText(Html.fromHtml(explainInfo, new URLImageParser(contentViewHolder.text_content,explainInfo), null));
        else contentViewHolder.text_content.setText(explainInfo);


    }

    //解析根据阐述写词/短句子  txt+图片+br
    private void bindQuestionType4(ContentViewHolder contentViewHolder, String content){
        // Type 4 has a single content part, rendered like type 2.
        Bean_QuestionContent.Content_4 mQuestionContent4 = JSONObject.parseObject(content,Bean_QuestionContent.Content_4.class);
        List<Bean_QuestionContent.ItemsBean> contentItemsList = mQuestionContent4.getContent().getItems();

        String contentInfo = parseQuestionInfos(contentItemsList);
        LogUtil.e("liangpingyy", "content4 is " + contentInfo);

        if(contentInfo.contains("<img src=\""))
            contentViewHolder.text_title.setText(Html.fromHtml(contentInfo, new URLImageParser(contentViewHolder.text_title,contentInfo), null));
        else contentViewHolder.text_title.setText(contentInfo);

    }

    private String parseQuestionInfos(List<Bean_QuestionContent.ItemsBean> itemsBeanList){
        // Returns an empty string for a missing or empty list, so callers can call contains() on
        // it. Item types other than txt, img and br are dropped silently.
        if(itemsBeanList == null || itemsBeanList.size() == 0)
            return "";
        // Example with domain "D": items txt "hu", img "p/a.png", br, txt "ma" build the text
        // "hu", an img tag with source "Dp/a.png", a newline, then "ma".
        StringBuilder inforBuilder = new StringBuilder();
        int size = itemsBeanList.size();
        for (int i = 0; i < size; i++){
            if("txt".equals(itemsBeanList.get(i).getType()))
                inforBuilder.append(itemsBeanList.get(i).getValue());
            else if("img".equals(itemsBeanList.get(i).getType())){
                // Image values are relative paths, so the domain is added in front to form the
                // source that URLImageParser receives.
                inforBuilder.append("<img src=\"" + domain + itemsBeanList.get(i).getValue()+ "\">");
            }else if("br".equals(itemsBeanList.get(i).getType())){
                inforBuilder.append("\n");
            }
        }
        return inforBuilder.toString();
    }


    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Does not refresh the list, so the caller must notify the adapter for the check icons to
     * appear or hide.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Clears the flag on every row, including title and spacer rows that never read it, then
     * redraws so all check icons show the unchecked state.
     */
    public void clearChecked(){
        for( int i = 0; i < mDataBeans.size(); i++){
           mDataBeans.get(i).isCheck = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Html.ImageGetter for one TextView. It keeps the HTML it renders so a finished download can
     * render the same text again with the image.
     */
    public  class URLImageParser implements Html.ImageGetter {
        TextView mTextView;
        String htmlString;
        public URLImageParser(TextView mTextView,String htmlString) {
            this.mTextView = mTextView;
            this.htmlString = htmlString;
        }

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            // Sources of five characters or fewer are skipped and get a null drawable.
            if (!TextUtils.isEmpty(source) && source.length() > 5) {
                // Same key scheme as playVoice: the MD5 of the source URL plus its last four
                // characters.
                String suffix = source.substring(source.length()-4);
                String audioKey = MD5Util.stringToMD5(source) + suffix;
                // The database record decides between the cache and a download. If the record
                // exists but the file does not, null is returned and no download starts.
                if (EnglishSpeakDbHelper.getInstance(mContext).isAudioFileExist(audioKey)) {
                    String localPath = UPUtility.getFullName(mContext, audioKey);
                    File file = new File(localPath);
                    if(file.exists()){
                        drawable = Drawable.createFromPath(file.getAbsolutePath());
                        if(null != drawable){
                            // Bounds scale the image's own size by screen density. The line image
                            // uses density squared over 1.1 instead. At density 2.0, a 100x50
                            // image becomes 200x100, while the line image factor is about 3.64, so
                            // 100x50 becomes 363x181.
                            double density = DesUtils.getScreenDensity(mContext);
                            if(source.contains(imageLine))//线图
                                density = DesUtils.getScreenDensity(mContext) * DesUtils.getScreenDensity(mContext)/1.1;
                            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * density),(int) (drawable.getIntrinsicHeight() *density));
                        }
                    }
                } else {
                    // With no record, the download starts and null is returned, so the text first
                    // shows without this picture.
                    download(source, audioKey,htmlString,mTextView);
                }
            }
            return drawable;
        }
    }

    /**
     * Starts a DownloadThread with id -1. Only onFinished acts, and failures are ignored.
     */
    private void download(String url, final String md5,final String htmlString,final TextView tv){
        DownloadThread thread = new DownloadThread(mContext, -1, url, new DownloadThread.Listener() {

            @Override
            public void onStart(int id) {
            }

            @Override
            public void onFinished(int id) {
                String path = UPUtility.getFullName(mContext, md5);
                File file = new File(path);
                // The file is looked up at the same getFullName path that getDrawable reads, and
                // the text is rebuilt only if the file is there.
                if (file.exists()) {
                    // A new parser renders the whole HTML again, so getDrawable runs again for
                    // every image in this text.
                    tv.setText(Html.fromHtml(htmlString, new URLImageParser(tv,htmlString), null));//下载完成后重新加载
                }
            }

            @Override
            public void onFailed(int id, String error) {
            }
        });
        thread.start();
    }

    public void bindDatas(List<Bean_Dictation.ContentsBean> contentsBeans){
        // Sections whose questions are null or empty are dropped and add no rows. The others each
        // add a title row, one row per question, then a spacer row.
        mDataBeans.clear();
       for (int i = 0; i < contentsBeans.size(); i++){
            if(contentsBeans.get(i).getQuestions() != null && contentsBeans.get(i).getQuestions().size() > 0){

                StringBuilder builder = new StringBuilder();
                // Result page titles number sections by their index in the input list, so a
                // dropped section leaves a gap: if section 0 is empty, section 1 becomes
                // "2.title". Otherwise the title is the question count, then 个, then the title,
                // for example 5个词语.
                if(mPageType == PageType.PAGE_TYPE_RESULT)
                    builder.append((i+1) + "." +contentsBeans.get(i).getTitle());
                else
                builder.append( contentsBeans.get(i).getQuestions().size() + "个" + contentsBeans.get(i).getTitle());
                // The title is written back into the caller's section bean, which the title row
                // later displays.
                contentsBeans.get(i).setTitle4Content(builder.toString());
                DataBean<Bean_Dictation.ContentsBean> dataBean = new DataBean<>(TYPE_TILE,true,contentsBeans.get(i));
                mDataBeans.add(dataBean);

                List<Bean_Dictation.ContentsBean.QuestionsBean> questionsBeans = contentsBeans.get(i).getQuestions();
                for(int j = 0; j < questionsBeans.size(); j++){
                    // Every question row starts with its divider indent. Only the last question of
                    // the section turns it off.
                    DataBean<Bean_Dictation.ContentsBean.QuestionsBean> dataBean_qb = new DataBean<>(TYPE_CONTENT,true,questionsBeans.get(j));
                    if(j == (questionsBeans.size()-1))
                        dataBean_qb.setShowDivider(false);

                    // On the error page, flags keep their default of false. On the result page,
                    // status 0 marks all rows checked; otherwise a row is checked only when
                    // studentResult is 1.
                    if(mPageType == PageType.PAGE_TYPE_RESULT){
                        if(studentStatus == 0){
                            dataBean_qb.isCheck = true;
                        }else {
                            dataBean_qb.isCheck = questionsBeans.get(j).getStudentResult() == 1;
                        }

                    }
                    mDataBeans.add(dataBean_qb);
                }

                // The spacer row carries a null bean, which the submit lists skip.
                DataBean<Bean_Dictation.ContentsBean.QuestionsBean> dataBean_div = new DataBean<>(TYPE_DIVIDER,true,null);
                mDataBeans.add(dataBean_div);

            }
        }
        // One full refresh after the list is rebuilt, since every position may have changed.
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }


    class TitleViewHolder extends RecyclerView.ViewHolder{
        TextView text_title;
        public TitleViewHolder(View itemView) {
            super(itemView);
            text_title = (TextView)itemView.findViewById(R.id.text_title);
        }
    }


    class ContentViewHolder extends RecyclerView.ViewHolder{
        ImageView img_horn,img_check;
        TextView text_title,text_content;
        View divider;
        public ContentViewHolder(View itemView) {
            super(itemView);
            img_horn = (ImageView)itemView.findViewById(R.id.img_horn);
            text_title = (TextView)itemView.findViewById(R.id.text_title);
            img_check = (ImageView)itemView.findViewById(R.id.img_check);
            text_content = (TextView)itemView.findViewById(R.id.text_content);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Comes from the row's stored type, so onCreateViewHolder and onBindViewHolder see the
        // same type for a position.
        return mDataBeans.get(position).getType();
    }

    /**
     * Read when a row is bound, when a speaker is tapped and when images are parsed, so it must be
     * set before rows are displayed.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setImageLine(String imageLine) {
        this.imageLine = imageLine;
    }

    class dividerViewHolder extends RecyclerView.ViewHolder {
        public dividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row wrapper holding the view type, the check flag, the divider flag and the section or
     * question bean. Click listeners write isCheck directly on the instance stored in mDataBeans.
     */
    class DataBean<T>{
        int type;
        boolean isCheck;
        boolean isShowDivider;
        T bean;

        /**
         * isCheck is not set here, so it starts false unless bindDatas sets it.
         */
        public DataBean(int type, boolean isShowDivider, T object) {
            this.type = type;
            this.isShowDivider = isShowDivider;
            this.bean = object;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public T getBean() {
            return bean;
        }

        public void setBean(T bean) {
            this.bean = bean;
        }

        public boolean isShowDivider() {
            return isShowDivider;
        }

        public void setShowDivider(boolean showDivider) {
            isShowDivider = showDivider;
        }
    }

    public ItemListenner getItemListenner() {
        return mItemListenner;
    }

    public void setItemListenner(ItemListenner mItemListenner) {
        this.mItemListenner = mItemListenner;
    }

    /**
     * Called after a check tap with the question and the flag's new value, before the list is
     * redrawn.
     */
    public interface ItemListenner{
        void onItemCheck(Bean_Dictation.ContentsBean.QuestionsBean mQuestionsBean,boolean isCheck);
    }

    /**
     * Takes effect only at the next bindDatas call, and only on the result page.
     */
    public void setStudentStatus(int status){
        this.studentStatus = status;
    }

}
