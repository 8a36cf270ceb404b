// Stand-in for the speech SDK's result XML parser: reads the rec_paper element's scores, its
// sentences and their words into a Result.
package com.iflytek.ise.result.xml;

import android.util.Xml;

import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.entity.Sentence;
import com.iflytek.ise.result.entity.Word;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XmlResultParser {

    /**
     * 解析评测结果；无法解析时返回 except_info 为 "-1"、没有句子的结果。
     */
    public Result parse(String xml) {
        Result result = new Result();
        result.except_info = "-1";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            boolean inPaper = false;
            boolean paperRead = false;
            Sentence sentence = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && "rec_paper".equals(parser.getName())) {
                    inPaper = false;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("rec_paper".equals(tag)) {
                    inPaper = true;
                } else if (inPaper && !paperRead) {
                    // rec_paper 下的第一个元素（read_chapter / read_sentence / read_word）是总分
                    paperRead = true;
                    result.content = parser.getAttributeValue(null, "content");
                    result.except_info = value(parser.getAttributeValue(null, "except_info"), "0");
                    result.total_score = toFloat(parser.getAttributeValue(null, "total_score"));
                } else if (inPaper && "sentence".equals(tag)) {
                    sentence = new Sentence();
                    sentence.content = parser.getAttributeValue(null, "content");
                    sentence.total_score = toFloat(parser.getAttributeValue(null, "total_score"));
                    result.sentences.add(sentence);
                } else if (inPaper && "word".equals(tag)) {
                    if (sentence == null) {
                        sentence = new Sentence();
                        sentence.content = result.content;
                        sentence.total_score = result.total_score;
                        result.sentences.add(sentence);
                    }
                    Word word = new Word();
                    word.content = parser.getAttributeValue(null, "content");
                    word.total_score = toFloat(parser.getAttributeValue(null, "total_score"));
                    word.dp_message = (int) toFloat(parser.getAttributeValue(null, "dp_message"));
                    sentence.words.add(word);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String value(String s, String def) {
        return s == null ? def : s;
    }

    private static float toFloat(String s) {
        try {
            return s == null ? 0f : Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
